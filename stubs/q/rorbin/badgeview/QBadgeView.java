// Stand-in for BadgeView by qstumn (q.rorbin.badgeview.QBadgeView): draws a count badge over the top right
// corner of a target view.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * {@link Badge} drawn into the overlay of its target view, so the target keeps its place in the
 * layout. Numbers above 99 show as "99+"; 0 shows nothing; a negative number shows a dot.
 */
public class QBadgeView extends View implements Badge {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final float density;
    private final BadgeDrawable badgeDrawable = new BadgeDrawable();
    private View target;
    private int badgeNumber;
    private boolean showShadow = true;

    public QBadgeView(Context context) {
        this(context, null);
    }

    public QBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        backgroundPaint.setColor(0xFFE84E40);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * density);
    }

    /**
     * The badge is drawn into the target's overlay and the target stays where it is; the library
     * instead takes the target out of its parent and puts it, with the badge view, into a new
     * container in the same place.
     */
    @Override
    public Badge bindTarget(View targetView) {
        if (target != null) {
            target.getOverlay().remove(badgeDrawable);
        }
        target = targetView;
        badgeDrawable.setBounds(0, 0, targetView.getWidth(), targetView.getHeight());
        targetView.getOverlay().add(badgeDrawable);
        targetView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            if (v == target) {
                badgeDrawable.setBounds(0, 0, r - l, b - t);
            }
        });
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        this.badgeNumber = badgeNumber;
        refresh();
        return this;
    }

    public int getBadgeNumber() {
        return badgeNumber;
    }

    /**
     * animate is ignored and the badge just disappears; the library can play a dismissal animation
     * when animate is true.
     */
    @Override
    public void hide(boolean animate) {
        setBadgeNumber(0);
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        textPaint.setTextSize(isSpValue
                ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics())
                : size);
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        refresh();
        return this;
    }

    private void refresh() {
        badgeDrawable.invalidateSelf();
        if (target != null) {
            target.invalidate();
        }
    }

    private void drawBadge(Canvas canvas, float width) {
        if (badgeNumber == 0) {
            return;
        }
        if (showShadow) {
            backgroundPaint.setShadowLayer(density, 0, density, 0x33000000);
        } else {
            backgroundPaint.clearShadowLayer();
        }
        float right = width - density;
        float top = density;
        if (badgeNumber < 0) {
            float r = 4 * density;
            canvas.drawCircle(right - r, top + r, r, backgroundPaint);
            return;
        }
        String text = badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float height = fm.descent - fm.ascent + 2 * density;
        float badgeWidth = Math.max(height, textPaint.measureText(text) + height / 2);
        bounds.set(right - badgeWidth, top, right, top + height);
        canvas.drawRoundRect(bounds, height / 2, height / 2, backgroundPaint);
        canvas.drawText(text, bounds.centerX(), bounds.centerY() - (fm.ascent + fm.descent) / 2, textPaint);
    }

    /** Draws the badge in the target's overlay, over the target's top right corner. */
    private class BadgeDrawable extends Drawable {
        @Override
        public void draw(Canvas canvas) {
            drawBadge(canvas, getBounds().width());
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
