/*
 * Custom view that draws a ring whose arc tracks a 0–100 progress value, with the percentage
 * centered inside and a status message below that ends in an animated dot pattern. setProgress
 * stores the value, redraws, and starts a java.util.Timer when none is running and the value is in
 * 0..99. The timer task runs advanceDots off the UI thread, which is why redraws go through
 * postInvalidate. The timer stops itself once progress leaves that range; detach cancels it, and
 * attach restarts it only if detach was what stopped it.
 */
package com.zenmetix.androidapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.StringUtils;
import com.zenmetix.androidapp.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The type Upload progress bar.
 */
public class UploadProgressBar extends View {

    private Paint strokePaint, percentPaint, messagePaint;
    private int ringColor, textColor;
    private float radius, strokeWidth, percentTextHeight, messageTextHeight;

    private int progress = 0;
    /**
     * Holds one of three three-character patterns, the only values advanceDots assigns.
     */
    private String dots = ".  ";
    private Timer timer;
    /**
     * Set only when detach cancelled a running timer, so attach restarts the animation only in
     * that case.
     */
    private boolean timerStoppedOnDetach;

    /**
     * Instantiates a new Upload progress bar.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public UploadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initPaints();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by index into the CircleProgressbar styleable, falling back to
        // radius 180 and stroke width 10 when absent.
        TypedArray arr = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.CircleProgressbar, 0, 0
        );

        radius = arr.getDimension(0, 180);
        strokeWidth = arr.getDimension(2, 10);
        ringColor = arr.getColor(1, 0xFFFFFF);
        textColor = arr.getColor(3, 0xFFFFFF);
        arr.recycle();
    }

    private void initPaints() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(ringColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setAlpha(225);

        percentPaint = new Paint();
        percentPaint.setAntiAlias(true);
        percentPaint.setStyle(Paint.Style.FILL);
        percentPaint.setColor(textColor);
        // Text sizes scale with the radius: the default 180 gives a 90 px percentage and a 36 px
        // message.
        percentPaint.setTextSize(radius / 2);
        percentPaint.setAlpha(225);
        Paint.FontMetrics fontMetrics = percentPaint.getFontMetrics();
        percentTextHeight = Math.abs(fontMetrics.ascent) + fontMetrics.descent;

        messagePaint = new Paint();
        messagePaint.setAntiAlias(true);
        messagePaint.setStyle(Paint.Style.FILL);
        messagePaint.setColor(textColor);
        messagePaint.setTextSize(radius / 5);
        messagePaint.setAlpha(225);
        fontMetrics = percentPaint.getFontMetrics();
        messageTextHeight = Math.abs(fontMetrics.ascent) + fontMetrics.descent;
    }

    /**
     * Gets status message.
     *
     * @return the status message
     */
    public String getStatusMessage() {
        return StringUtils.getString(R.string.upload_progress_uploading) + dots;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // A negative progress draws nothing at all.
        if (progress >= 0) {
            RectF rectF = new RectF(getWidth() / 2 - radius,
                    getHeight() / 2 - radius,
                    getWidth() / 2 + radius,
                    getHeight() / 2 + radius);

            canvas.drawArc(rectF, 0, 0, false, strokePaint);
            // The arc starts at -90 degrees, the top of the ring, and sweeps clockwise: progress
            // 25 gives 25 / 100 * 360 = 90 degrees, ending at the right side.
            canvas.drawArc(rectF, -90, (float) progress / 100 * 360, false, strokePaint);

            String title = progress + "%";

            float titleWidth = percentPaint.measureText(title, 0, title.length());
            // Centered by starting half the measured width left of center, with the baseline a
            // quarter of the text height below center.
            canvas.drawText(title,
                    getWidth() / 2 - titleWidth / 2,
                    getHeight() / 2 + percentTextHeight / 4,
                    percentPaint);

            String message = "";
            // Above 100 neither branch applies, so an empty message is drawn.
            if (progress < 100) {
                message = getStatusMessage();
            } else if (progress == 100) {
                message = StringUtils.getString(R.string.upload_progress_done);
            }
            float messageWidth = messagePaint.measureText(message, 0, message.length());
            canvas.drawText(message,
                    getWidth() / 2 - messageWidth / 2,
                    getHeight() / 2 + radius + messageTextHeight / 2,
                    messagePaint);
        }
    }

    /**
     * Sets progress.
     *
     * @param value the value
     */
    public void setProgress(int value) {
        this.progress = value;
        postInvalidate();
        // Only one timer runs at a time, and none is started once progress reaches 100 or while
        // it is negative.
        if (timer == null && progress >= 0 && progress < 100) {
            startTimer();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timerStoppedOnDetach) {
            timerStoppedOnDetach = false;
            if (timer == null && progress >= 0 && progress < 100) {
                startTimer();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The field is read once so that cancel and the null reset act on the same timer.
        Timer current = timer;
        if (current != null) {
            current.cancel();
            timer = null;
            timerStoppedOnDetach = true;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Runs on the timer thread. It cancels and releases its own timer when progress reaches 100
     * or is negative.
     * Otherwise it cycles the three dot patterns, each three characters long.
     */
    private void advanceDots() {
        // Leaving 0..99 ends the animation; timer is cleared so that a later in-range setProgress
        // can start a fresh one.
        if (progress >= 100 || progress < 0) {
            Timer current = timer;
            if (current != null) {
                current.cancel();
            }
            timer = null;
        } else {
            if (dots.equals(".  ")) {
                dots = ".. ";
            } else if (dots.equals(".. ")) {
                dots = "...";
            } else if (dots.equals("...")) {
                dots = ".  ";
            }
        }
        postInvalidate();
    }

    private void startTimer() {
        timer = new Timer();
        // First tick after 100 ms, then every 500 ms, so each dot pattern shows for half a second.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                advanceDots();
            }
        }, 100, 500);
    }

}
