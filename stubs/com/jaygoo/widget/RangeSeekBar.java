// Stand-in for RangeSeekBar by Jay-Goo (com.jaygoo.widget.RangeSeekBar): a slider over a float range with one
// thumb, or two thumbs that pick a sub-range.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;

/**
 * Slider over [min, max]. It shows one thumb (the left one) until code asks for the right thumb
 * ({@link #getRightSeekBar()} or {@link #setProgress(float, float)}), then two thumbs that keep at
 * least the minimum interval apart. Dragging a thumb reports to the {@link OnRangeChangedListener};
 * so does every value set from code. Tick marks and the text above each thumb are drawn as set.
 */
public class RangeSeekBar extends View {

    private final SeekBar leftSeekBar = new SeekBar(this);
    private final SeekBar rightSeekBar = new SeekBar(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float minValue = 0f;
    private float maxValue = 100f;
    private float minInterval = 0f;
    private boolean rangeMode;
    private int tickMarkNumber;
    private CharSequence[] tickMarkTextArray;
    private OnRangeChangedListener listener;
    private SeekBar touched;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        // The attribute set only goes to View. The library reads its rsb_ attributes, such as mode
        // and range, from XML, but this stub always starts at 0 to 100 with one thumb.
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        rightSeekBar.value = maxValue;
        paint.setTextSize(12 * density);
    }

    public void setRange(float min, float max) {
        setRange(min, max, minInterval);
    }

    public void setRange(float min, float max, float minInterval) {
        minValue = Math.min(min, max);
        maxValue = Math.max(min, max);
        this.minInterval = Math.max(0f, Math.min(minInterval, maxValue - minValue));
        applyProgress(leftSeekBar.value, rightSeekBar.value);
    }

    /** Sets the left thumb; the right thumb, when shown, keeps its value. */
    public void setProgress(float value) {
        applyProgress(value, rightSeekBar.value);
    }

    /** Sets both thumbs, and shows the right one. */
    public void setProgress(float leftValue, float rightValue) {
        rangeMode = true;
        applyProgress(leftValue, rightValue);
    }

    /** Same as {@link #setProgress(float)}. */
    public void setValue(float value) {
        setProgress(value);
    }

    public void setTickMarkNumber(int number) {
        tickMarkNumber = number;
        invalidate();
    }

    public void setTickMarkTextArray(CharSequence[] texts) {
        tickMarkTextArray = texts;
        invalidate();
    }

    /** Sets the {@link DecimalFormat} pattern of the value shown above each thumb. */
    public void setIndicatorTextDecimalFormat(String pattern) {
        DecimalFormat format = new DecimalFormat(pattern);
        leftSeekBar.decimalFormat = format;
        rightSeekBar.decimalFormat = format;
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public SeekBar getRightSeekBar() {
        // Asking for the right thumb switches this stub to two thumbs, and setProgress(float,
        // float) does the same. In the library, the mode comes only from setSeekBarMode or the
        // rsb_mode attribute.
        rangeMode = true;
        return rightSeekBar;
    }

    private void applyProgress(float left, float right) {
        float l = clamp(left);
        float r = clamp(right);
        if (rangeMode) {
            if (r - l < minInterval) {
                r = Math.min(maxValue, l + minInterval);
                l = r - minInterval;
            }
        }
        leftSeekBar.value = l;
        rightSeekBar.value = r;
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, l, r, false);
        }
    }

    private float clamp(float value) {
        return Math.max(minValue, Math.min(maxValue, value));
    }

    private float radius() {
        return 10 * density;
    }

    private float textHeight() {
        return paint.getFontSpacing();
    }

    private float trackY() {
        return getPaddingTop() + textHeight() + radius() * 1.5f;
    }

    private float xOf(float value) {
        float start = getPaddingLeft() + radius();
        float length = getWidth() - getPaddingRight() - radius() - start;
        float span = maxValue - minValue;
        return start + (span == 0 ? 0 : (value - minValue) / span * length);
    }

    private float valueAt(float x) {
        float start = getPaddingLeft() + radius();
        float length = getWidth() - getPaddingRight() - radius() - start;
        float fraction = length <= 0 ? 0 : (x - start) / length;
        return clamp(minValue + fraction * (maxValue - minValue));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) Math.ceil(trackY() + radius() * 1.5f + textHeight() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = trackY();
        float start = xOf(minValue);
        float end = xOf(maxValue);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(start, y, end, y, paint);
        paint.setColor(Color.DKGRAY);
        float from = rangeMode ? xOf(leftSeekBar.value) : start;
        float to = rangeMode ? xOf(rightSeekBar.value) : xOf(leftSeekBar.value);
        canvas.drawLine(from, y, to, y, paint);

        int ticks = tickMarkTextArray != null ? tickMarkTextArray.length : tickMarkNumber;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; ticks > 1 && i < ticks; i++) {
            float x = start + (end - start) * i / (ticks - 1);
            canvas.drawCircle(x, y, 2 * density, paint);
            if (tickMarkTextArray != null && tickMarkTextArray[i] != null) {
                canvas.drawText(tickMarkTextArray[i].toString(), x, y + radius() + textHeight(), paint);
            }
        }
        drawThumb(canvas, leftSeekBar, y);
        if (rangeMode) {
            drawThumb(canvas, rightSeekBar, y);
        }
    }

    private void drawThumb(Canvas canvas, SeekBar seekBar, float y) {
        float x = xOf(seekBar.value);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, radius(), paint);
        paint.setColor(Color.DKGRAY);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(x, y, radius(), paint);
        paint.setStyle(Paint.Style.FILL);
        String text = seekBar.getShownText();
        if (text != null && !text.isEmpty()) {
            canvas.drawText(text, x, y - radius() * 1.5f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float value = valueAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = leftSeekBar;
                if (rangeMode && Math.abs(value - rightSeekBar.value) < Math.abs(value - leftSeekBar.value)) {
                    touched = rightSeekBar;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, touched == leftSeekBar);
                }
                moveTouched(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touched != null) {
                    moveTouched(value);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touched != null) {
                    boolean isLeft = touched == leftSeekBar;
                    touched = null;
                    if (listener != null) {
                        listener.onStopTrackingTouch(this, isLeft);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTouched(float value) {
        if (rangeMode && touched == leftSeekBar) {
            value = Math.min(value, rightSeekBar.value - minInterval);
        } else if (rangeMode) {
            value = Math.max(value, leftSeekBar.value + minInterval);
        }
        touched.value = clamp(value);
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftSeekBar.value, rightSeekBar.value, true);
        }
    }
}
