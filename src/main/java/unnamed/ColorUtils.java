package unnamed;

/**
 * Colour resources and alpha.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    public static int getColor(int colorRes) {
        return com.blankj.utilcode.util.ColorUtils.getColor(colorRes);
    }

    /**
     * The colour with its alpha replaced; alpha runs from 0 (transparent) to 1 (opaque).
     */
    public static int withAlpha(int color, float alpha) {
        return com.blankj.utilcode.util.ColorUtils.setAlphaComponent(color, alpha);
    }
}
