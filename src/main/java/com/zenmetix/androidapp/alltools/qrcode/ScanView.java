/*
 * Draws a scanning overlay: a translucent mask over everything except a square window, with white
 * L-shaped markers just outside the window's four corners. The window rectangle is fixed once in
 * initialize from the screen size, and onMeasure sizes the view to the full screen. onDraw paints
 * the mask bands from the view's own width and height, and the corner shapes from frameRect.
 */
package com.zenmetix.androidapp.alltools.qrcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.ScreenUtils;

public class ScanView extends View {

    private int maskColor;
    private Paint cornerPaint;
    private Path cornerPath;

    private Rect frameRect;
    /**
     * Thickness of each corner bar; the bars sit entirely outside frameRect.
     */
    private int cornerLength = 10;
    /**
     * Length of each corner bar along the window edge, measured from the corner.
     */
    private int cornerSize = 100;
    private Paint maskPaint;
    /**
     * Window edges in view pixels, used only to build frameRect.
     */
    private int frameRight;
    private int frameBottom;
    private int frameLeft;
    private int frameTop;

    /**
     * All three constructors end in initialize, so the paints, frameRect and path exist before the
     * first draw.
     */
    public ScanView(Context context) {
        super(context);

        initialize();
    }

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize();
    }

    public ScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initialize();
    }

    /**
     * 初始化...
     */
    private void initialize() {
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskColor = Color.parseColor("#60000000");

        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerPaint.setColor(Color.WHITE);

        // The frame is computed once from ScreenUtils.getScreenWidth() and ScreenUtils.getScreenHeight(), not from the view's own size. With
        // ScreenUtils.getScreenWidth() = 1080 and ScreenUtils.getScreenHeight() = 1920, the side is 810 and left is 135, which centers it
        // horizontally. Top is (1920 - 810) * 2 / 5 = 444 and bottom is 1254. Integer division
        // truncates.
        int frameSize = ScreenUtils.getScreenWidth() * 3 / 4;

        frameTop = (ScreenUtils.getScreenHeight() - frameSize) * 2 / 5;
        frameLeft = (ScreenUtils.getScreenWidth() / 8);

        frameRight = frameLeft + frameSize;
        frameBottom = frameTop + frameSize;

        frameRect = new Rect(frameLeft, frameTop, frameRight, frameBottom);

        cornerPath = new Path();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //画框框

        //获取视图的宽和高
        int width = getWidth();
        int height = getHeight();
        maskPaint.setColor(maskColor);
        // Four bands cover the view outside the window: a full-width band above, strips to the
        // left and right, and a full-width band below. The right and bottom bands start one pixel
        // past frameRect.right and frameRect.bottom. With frame 135,444,945,1254 on a view 1080
        // wide, the right strip spans x 946 to 1080 and the bottom band starts at y 1255.
        canvas.drawRect(0, 0, width, frameRect.top, maskPaint);
        canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom + 1, maskPaint);
        canvas.drawRect(frameRect.right + 1, frameRect.top, width, frameRect.bottom + 1, maskPaint);
        canvas.drawRect(0, frameRect.bottom + 1, width, height, maskPaint);

        // Each triangle fills the square notch left between a corner's two bars. At the top-left
        // corner 135,444 with cornerLength 10, the bars leave the square x 125 to 135, y 434 to
        // 444 uncovered. The triangle 135,444 / 135,434 / 125,444 fills its lower-right half.
        cornerPath.moveTo(this.frameRect.left, this.frameRect.top);
        cornerPath.lineTo(this.frameRect.left, this.frameRect.top - cornerLength);
        cornerPath.lineTo(this.frameRect.left - cornerLength, this.frameRect.top);
        cornerPath.close();
        canvas.drawPath(cornerPath, cornerPaint);

        cornerPath.moveTo(this.frameRect.right, this.frameRect.top);
        cornerPath.lineTo(this.frameRect.right, this.frameRect.top - cornerLength);
        cornerPath.lineTo(this.frameRect.right + cornerLength, this.frameRect.top);
        cornerPath.close();
        canvas.drawPath(cornerPath, cornerPaint);

        cornerPath.moveTo(this.frameRect.left, this.frameRect.bottom);
        cornerPath.lineTo(this.frameRect.left, this.frameRect.bottom + cornerLength);
        cornerPath.lineTo(this.frameRect.left - cornerLength, this.frameRect.bottom);
        cornerPath.close();
        canvas.drawPath(cornerPath, cornerPaint);

        canvas.drawPath(cornerPath, cornerPaint);
        cornerPath.moveTo(this.frameRect.right, this.frameRect.bottom);
        cornerPath.lineTo(this.frameRect.right, this.frameRect.bottom + cornerLength);
        cornerPath.lineTo(this.frameRect.right + cornerLength, this.frameRect.bottom);
        cornerPath.close();
        canvas.drawPath(cornerPath, cornerPaint);

        // Two bars per corner, each cornerLength thick and cornerSize long, placed outside the
        // window so they frame it without covering it. For a frame whose top-left is 135,444, the
        // first two bars span x 125 to 135, y 444 to 544 and x 135 to 235, y 434 to 444.
        canvas.drawRect(this.frameRect.left - cornerLength, this.frameRect.top, this.frameRect.left, this.frameRect.top + cornerSize, cornerPaint);
        canvas.drawRect(this.frameRect.left, this.frameRect.top - cornerLength, this.frameRect.left + cornerSize, this.frameRect.top, cornerPaint);
        canvas.drawRect(this.frameRect.left - cornerLength, this.frameRect.bottom - cornerSize, this.frameRect.left, this.frameRect.bottom, cornerPaint);
        canvas.drawRect(this.frameRect.left, this.frameRect.bottom, this.frameRect.left + cornerSize, this.frameRect.bottom + cornerLength, cornerPaint);
        canvas.drawRect(this.frameRect.right, this.frameRect.top, this.frameRect.right + cornerLength, this.frameRect.top + cornerSize, cornerPaint);
        canvas.drawRect(this.frameRect.right - cornerSize, this.frameRect.top - cornerLength, this.frameRect.right, this.frameRect.top, cornerPaint);
        canvas.drawRect(this.frameRect.right, this.frameRect.bottom - cornerSize, this.frameRect.right + cornerLength, this.frameRect.bottom, cornerPaint);
        canvas.drawRect(this.frameRect.right - cornerSize, this.frameRect.bottom, this.frameRect.right, this.frameRect.bottom + cornerLength, cornerPaint);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always sizes itself to ScreenUtils.getScreenWidth() by ScreenUtils.getScreenHeight() and ignores the specs from the parent.
        setMeasuredDimension(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
    }
}
