/*
 * Builds its IndexBar in code and registers itself as the bar's host, so the bar's touches drive
 * showIndex and hideIndex. The bar's height is set from heightRatio whenever this layout's size
 * changes. The bubble is drawn after the children, so it sits on top of them.
 */
package com.zenmetix.androidapp.view.indexview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Overlay that puts an {@link IndexBar} on the right edge, vertically centred at a share of the
 * layout's height, and while a letter is touched draws it in a circle in the middle.
 */
public class IndexLayout extends FrameLayout {

    private final IndexBar indexBar;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float heightRatio = 1f;
    private float circleRadius = 70f;
    private String shownIndex;

    public IndexLayout(Context context) {
        this(context, null);
    }

    public IndexLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        circlePaint.setColor(Color.GRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The circle's text size and radius are raw pixels, not scaled by density as the bar's
        // width is.
        textPaint.setTextSize(60);
        indexBar = new IndexBar(context);
        indexBar.setHost(this);
        // 24dp in pixels, e.g. 72 at density 3.
        int width = (int) (24 * getResources().getDisplayMetrics().density);
        addView(indexBar, new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public IndexBar getIndexBar() {
        return indexBar;
    }

    /** The bar's height as a share of this layout's height, e.g. 0.9f. */
    public void setIndexBarHeightRatio(float ratio) {
        // heightRatio is read only in onSizeChanged, so a change takes effect at the next size
        // change.
        heightRatio = ratio;
        requestLayout();
    }

    public void setCircleTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setCircleRadius(float radius) {
        // No invalidate here; the new radius shows at the next draw.
        circleRadius = radius;
    }

    public void setCirCleTextSize(int size) {
        textPaint.setTextSize(size);
    }

    public void setCircleColor(int color) {
        circlePaint.setColor(color);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LayoutParams params = (LayoutParams) indexBar.getLayoutParams();
        // For example, a height of 1000 with ratio 0.9 gives a 900-pixel bar.
        int barHeight = (int) (h * heightRatio);
        if (params.height != barHeight) {
            params.height = barHeight;
            // Posted so the bar's new params are applied after this layout pass rather than during
            // it.
            post(() -> indexBar.setLayoutParams(params));
        }
    }

    void showIndex(String index) {
        shownIndex = index;
        invalidate();
    }

    void hideIndex() {
        shownIndex = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the circle covers both the content and the bar.
        super.dispatchDraw(canvas);
        if (shownIndex != null) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            canvas.drawCircle(cx, cy, circleRadius, circlePaint);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // Subtracting half of ascent plus descent centres the glyphs on cy rather than putting
            // their baseline there.
            canvas.drawText(shownIndex, cx, cy - (metrics.ascent + metrics.descent) / 2, textPaint);
        }
    }
}
