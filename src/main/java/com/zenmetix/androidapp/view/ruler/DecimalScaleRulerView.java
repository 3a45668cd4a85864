/*
 * Draws a horizontal ruler that the user drags or flings to pick a value in steps of tenths, and
 * reports the picked value to a listener. setRange must run first, because it sets the tick count,
 * the scroll bounds and the starting offset. onDraw places each tick relative to the view centre,
 * shifted by offset. Touch moves and Scroller frames both pass a horizontal delta to dragOffset,
 * which clamps offset and recomputes currentValue. Lifting the finger, or a fling reaching its
 * end, calls snapToTick, which rounds to the nearest tick.
 */
package com.zenmetix.androidapp.view.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.zenmetix.androidapp.R;

import unnamed.FontUtils;
import unnamed.ScaleUtils;

public class DecimalScaleRulerView extends View {

    public interface OnValueChangeListener {
        void onValueChanged(float value);
    }

    private float currentValue = 50f;
    private float maxValue = 100f;
    private float minValue = 0f;
    private int valueStep = 1; //1代表0.1

    /**
     * Kept from onSizeChanged only when the new size is positive, so it stays 0 until the first
     * real layout.
     */
    private int viewWidth;
    private int viewHeight;

    private int tickCount;//刻度总数
    private int tickSpacing;//刻度间距
    private int minOffset;//游标的最小偏移量 （负数）
    private float offset;//游标的偏移量
    private int majorStrokeWidth;
    private int minorStrokeWidth;
    private int longTickLength;
    private int mediumTickLength;
    private int shortTickLength;
    private int textTopPadding;
    private float textHeight;

    private Paint textPaint;
    private Paint linePaint;

    private OnValueChangeListener valueChangeListener;

    public DecimalScaleRulerView(Context context) {
        this(context, null);
    }

    public DecimalScaleRulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DecimalScaleRulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        tickSpacing = ScaleUtils.dpToPx(20);
        majorStrokeWidth = ScaleUtils.dpToPx(4);
        minorStrokeWidth = ScaleUtils.dpToPx(2);
        longTickLength = ScaleUtils.dpToPx(100);
        mediumTickLength = ScaleUtils.dpToPx(75);
        shortTickLength = ScaleUtils.dpToPx(50);
        textTopPadding = ScaleUtils.dpToPx(12);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(ScaleUtils.scaleValue(32));
        textPaint.setColor(getResources().getColor(R.color.ms_txt_black));
        textHeight = FontUtils.fontHeight(textPaint);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(majorStrokeWidth);
        linePaint.setColor(0x80222222);
    }

    /**
     * Values are used as raw pixels, not dp. minOffset is only derived in setRange, so call this
     * before setRange for a new spacing to affect the scroll bounds.
     */
    public void setParam(int tickSpac, int longTickLen, int mediumTickLen, int shortTickLen, int textTop, int textSize) {
        this.tickSpacing = tickSpac;
        this.longTickLength = longTickLen;
        this.mediumTickLength = mediumTickLen;
        this.shortTickLength = shortTickLen;
        this.textTopPadding = textTop;
        textPaint.setTextSize(textSize);
        textHeight = FontUtils.fontHeight(textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = widthMeasureSpec;
        // Room for the long tick, the label and padding above and below it.
        int height = (int) (longTickLength + textTopPadding * 2 + textHeight);
        setMeasuredDimension(width, height);
    }

    /**
     * Values are in tenths. For min 0, max 100, step 1, this gives (1000 - 0) / 1 + 1 = 1001
     * ticks. With 20px spacing, minOffset is -20000 and a default of 50 gives offset -10000. step
     * is an int divisor, so 0 throws ArithmeticException.
     */
    public void setRange(float defaultValue, float min, float max, int step) {
        currentValue = defaultValue;
        maxValue = max;
        minValue = min;
        valueStep = step;
        tickCount = (int) (max * 10 - min * 10) / valueStep + 1;
        minOffset = -(tickCount - 1) * tickSpacing;
        offset = (minValue - currentValue) / valueStep * tickSpacing * 10;
        invalidate();
        setVisibility(View.VISIBLE);
    }

    public void setValueChangeListener(OnValueChangeListener listener) {
        this.valueChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Ignores zero-size passes so the last usable width is kept.
        if (w > 0 && h > 0) {
            viewWidth = w;
            viewHeight = h;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int center = viewWidth / 2;
        for (int i = 0; i < tickCount; i++) {
            // offset is 0 at minValue and grows more negative toward maxValue, so the tick for the
            // current value sits at the centre.
            float x = center + offset + i * tickSpacing;
            float height;
            if (x < 0 || x > viewWidth) {
                continue;
            }
            if (i % 10 == 0) {
                height = longTickLength;
                linePaint.setStrokeWidth(majorStrokeWidth);
            } else if (i % 5 == 0) {
                height = mediumTickLength;
                linePaint.setStrokeWidth(majorStrokeWidth);
            } else {
                height = shortTickLength;
                linePaint.setStrokeWidth(minorStrokeWidth);
            }
            // Fades quadratically toward the edges. With centre 540 and x 270, a is 0.5 and alpha
            // is 255 * 0.25 = 63.
            float a = 1f - Math.abs(x - center) / center;
            int alpha = (int) (255 * a * a);
            linePaint.setAlpha(alpha);
            // Ticks grow upward from the bottom edge of the view.
            canvas.drawLine(x, getHeight(), x, getHeight() - height, linePaint);
            if (i % 10 == 0) {
                // valueStep * i / 10 is integer division, so with step 1 tick 10 labels minValue +
                // 1. The label is truncated to a whole number.
                String value = String.valueOf((int) (minValue + valueStep * i / 10));
                textPaint.setAlpha(alpha);
                canvas.drawText(value, x - textPaint.measureText(value) / 2f,
                        textTopPadding + textHeight - ScaleUtils.dpToPx(3), textPaint);
            }
        }
    }

    private Scroller scroller;
    private VelocityTracker velocityTracker;

    private int minFlingVelocity;

    /**
     * lastX is the previous finger or Scroller x. deltaX is the last move's distance, positive
     * when moving left.
     */
    private int lastX;
    private int deltaX;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);//每当prees或move就存储位移
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any fling in progress, so computeScroll stops feeding deltas.
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                }
                lastX = x;
                deltaX = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging left gives a positive delta, which lowers offset and raises the value.
                deltaX = lastX - x;
                dragOffset();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // snapToTick runs first and resets lastX to 0, which matches the x of 0 that the
                // fling starts from.
                snapToTick();
                startFling();
                return false;
        }
        lastX = x;
        return true;
    }

    /**
     * Velocity is in pixels per second. The fling range is unbounded because dragOffset clamps
     * offset and stops the Scroller at either end.
     */
    private void startFling() {
        velocityTracker.computeCurrentVelocity(1000);
        float xVelocity = velocityTracker.getXVelocity();
        if (Math.abs(xVelocity) > minFlingVelocity) {
            scroller.fling(0, 0, (int) xVelocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        }
    }

    /**
     * Applies the last delta, clamps, then rounds to a tick. With 20px spacing, offset -1034 gives
     * 51.7, which rounds to 52, so the value is minValue + 5.2 (step 1) and offset becomes exactly
     * -1040.
     */
    private void snapToTick() {
        offset -= deltaX;
        if (offset <= minOffset) {
            offset = minOffset;
        } else if (offset >= 0) {
            offset = 0;
        }
        lastX = 0;
        deltaX = 0;
        currentValue = minValue + (Math.round(Math.abs(offset) * 1.0f / tickSpacing) * valueStep) / 10f;
        offset = (minValue - currentValue) * 10 / valueStep * tickSpacing;
        notifyValueChanged();
        postInvalidate();
    }

    /**
     * Unlike snapToTick, this leaves offset between ticks during a drag and only rounds the
     * reported value. Hitting either bound zeroes deltaX and halts the fling.
     */
    private void dragOffset() {
        offset -= deltaX;
        if (offset <= minOffset) {
            offset = minOffset;
            deltaX = 0;
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
        } else if (offset >= 0) {
            offset = 0;
            deltaX = 0;
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
        }
        currentValue = minValue + (Math.round(Math.abs(offset) * 1.0f / tickSpacing) * valueStep) / 10f;
        notifyValueChanged();
        postInvalidate();
    }

    private void notifyValueChanged() {
        if (valueChangeListener != null) {
            valueChangeListener.onValueChanged(currentValue);
        }
    }

    /**
     * Called each frame while the Scroller runs. Each frame's change in currX is turned into a
     * drag delta, and reaching finalX snaps to a tick.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            if (scroller.getCurrX() == scroller.getFinalX()) {
                snapToTick();
            } else {
                int xPosition = scroller.getCurrX();
                deltaX = lastX - xPosition;
                dragOffset();
                lastX = xPosition;
            }
        }
    }
}
