package unnamed;

import android.graphics.Paint;

/**
 * Measures of text drawn with a Paint.
 */
public final class FontUtils {

    private FontUtils() {
    }

    /**
     * The height of one line in the paint's font, from the top of the ascent to the bottom of the
     * descent, rounded up.
     */
    public static int fontHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return (int) Math.ceil(metrics.descent - metrics.ascent);
    }
}
