/*
 * Draws a product tag as a custom view: a pulsing dot on the tag's anchor point, connector lines,
 * and the tag's title with an optional price, in one of eight layouts chosen by the tag's product
 * id (10 to 13 show the title only, 20 to 23 show title and price). The constructors measure the
 * text and start an endless pulse whose radius and color updates invalidate the view on every
 * frame. onMeasure sizes the view from the text and paddings, and onDraw moves the view so the dot
 * lands on the tag's stored x and y before drawing the chosen layout. setCircle switches to the
 * animated layout and runs a one-shot line animation that feeds lineEndX and the offset fields; it
 * sets animationDone at the end, so the text appears only once the lines are complete. In edit
 * mode touches drag, rotate and report the tag; otherwise they report brand and link taps to the
 * TagCallback.
 */
package com.zenmetix.androidapp.view.looksview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zenmetix.androidapp.R;

import unnamed.ColorUtils;
import unnamed.Logger;
import unnamed.ScreenUtils;
import unnamed.TagCallback;
import unnamed.TextMeasure;

/**
 * Only the constructor that takes a tag gives a view that measures and draws a full layout. The
 * other two never assign tag, so onDraw returns early and onMeasure reports a padding * 2 square.
 */
public class TagView extends View {
    /**
     * padding is both the dot's inset from the view edge and the pulse's largest radius, and
     * innerRadius is the fixed white core drawn on top. circleRadius and circleColor are written
     * by the pulse listeners and read by drawDot.
     */
    private int padding, innerRadius, lineWidth, circleRadius, circleColor;
    private int animDuration;
    private int horizontalPadding, verticalPadding;
    private long touchDownTime;
    private Paint dotPaint, innerDotPaint, linePaint, textPaint;
    /**
     * Animated geometry for the circleLayout branches. lineEndX is an absolute x or a length
     * depending on the style, and horizontalOffset and verticalOffset grow the connectors away
     * from the dot. All stay 0 until setCircle starts an animation.
     */
    private int lineEndX, horizontalOffset, verticalOffset;
    /**
     * Length of the price underline in styles 20 to 23, animated from 0 to textGap * 2 +
     * subtitleWidth.
     */
    private int textEndOffset;
    /**
     * Set by the end listener of the line animation; while false, the animated branches draw lines
     * but no text.
     */
    private boolean animationDone;
    private TagCallback callback;
    private TagVo tag;
    /**
     * Down position used only outside edit mode, to accept a tap only when the finger moved less
     * than 10 px.
     */
    private float tapDownX, tapDownY;
    private int titleWidth, titleHeight, subtitleWidth, subtitleHeight;
    /**
     * True after setCircle, which selects the animated branch in every drawStyle method; while
     * false they draw the finished static layout.
     */
    private boolean circleLayout = false;
    /**
     * Down position in edit mode; each move offsets the view by the finger's distance from this
     * point.
     */
    private float touchDownX, touchDownY;
    /**
     * Set by any edit-mode ACTION_MOVE so ACTION_UP can tell a drag from a tap, and cleared once
     * the drag is saved.
     */
    private boolean dragging;
    private boolean editable;
    /**
     * Display width and height in pixels, captured on each edit-mode ACTION_DOWN and used to keep
     * a drag on screen.
     */
    private int screenBounds[];
    private int screenWidth;
    /**
     * While true, onDraw places the view from the tag coordinates and pulls those coordinates back
     * onto the screen. A drag clears it so the view follows the finger instead of snapping back.
     */
    private boolean autoAdjust;
    /**
     * When true, onDraw draws only the top-left dot on the anchor, and taps outside edit mode are
     * ignored.
     */
    private boolean circleFixed;
    private int textMargin, textGap;
    /**
     * Kept so onDetachedFromWindow can cancel the endless pulse and onAttachedToWindow can start
     * it again.
     */
    private AnimatorSet pulseAnimator;

    /**
     * Builds paints and the pulse without a tag, so every frame returns from onDraw before drawing
     * anything.
     */
    public TagView(Context context) {
        super(context);
        circleFixed = false;
        autoAdjust = true;
        lineWidth = (int) getResources().getDimension(R.dimen.normal_border_width);
        innerRadius = 10;
        padding = 30;
        animDuration = 1000;
        screenWidth = ScreenUtils.getScreenWidth();
        textMargin = 20;
        textGap = 20;
        // Both paddings derive from padding (60 with the default 30) and set the length of the
        // diagonal and vertical connectors. They must be assigned before onMeasure or any
        // animation reads them.
        horizontalPadding = padding * 2;
        verticalPadding = padding * 2;
        animationDone = false;
        editable = false;
        initPaints();
        startAnimators();
    }

    /**
     * Main constructor. The tag is stored first so that loadTagText, run last, can measure its
     * title and price.
     */
    public TagView(Context context, TagVo tag) {
        super(context);
        circleFixed = false;
        autoAdjust = true;
        lineWidth = (int) getResources().getDimension(R.dimen.normal_border_width);
        innerRadius = 10;
        padding = 30;
        animDuration = 1000;
        screenWidth = ScreenUtils.getScreenWidth();
        textMargin = 20;
        textGap = 20;
        horizontalPadding = padding * 2;
        verticalPadding = padding * 2;
        animationDone = false;
        editable = false;
        this.tag = tag;
        initPaints();
        startAnimators();
        // Measuring must follow initPaints because the sizes come from textPaint's text size;
        // onMeasure and every drawStyle method read them.
        loadTagText();
    }

    /**
     * Inflation path that sets only the numeric defaults: no paints, no pulse and no tag, so
     * onDraw returns before touching any paint.
     */
    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circleFixed = false;
        autoAdjust = true;
        lineWidth = (int) getResources().getDimension(R.dimen.normal_border_width);
        innerRadius = 10;
        padding = 30;
        animDuration = 1000;
        screenWidth = ScreenUtils.getScreenWidth();
        textMargin = 20;
        textGap = 20;
        horizontalPadding = padding * 2;
        verticalPadding = padding * 2;
        animationDone = false;
        editable = false;
    }

    //Draw topLeft padding dot
    private void drawTopLeftDot(Canvas canvas) {
        drawDot(canvas, padding, padding);
    }

    //Draw bottomLeft padding dot
    private void drawBottomLeftDot(Canvas canvas) {
        drawDot(canvas, padding, getHeight() - padding);
    }

    //Draw bottomRight padding dot
    private void drawBottomRightDot(Canvas canvas) {
        drawDot(canvas, getWidth() - padding, getHeight() - padding);
    }

    //Draw left horizontalPadding dot
    private void drawLeftDotLow(Canvas canvas) {
        drawDot(canvas, padding, getHeight() - horizontalPadding);
    }

    //Draw right horizontalPadding dot
    private void drawRightDotLow(Canvas canvas) {
        drawDot(canvas, getWidth() - padding, getHeight() - horizontalPadding);
    }

    //Draw left horizontalPadding dot
    private void drawLeftDot(Canvas canvas) {
        drawDot(canvas, padding, getHeight() - horizontalPadding);
    }

    //Draw right horizontalPadding dot
    private void drawRightDot(Canvas canvas) {
        drawDot(canvas, getWidth() - padding, getHeight() - horizontalPadding);
    }

    //Draw left verticalPadding dot
    private void drawLeftDotMid(Canvas canvas) {
        drawDot(canvas, padding, getHeight() - verticalPadding);
    }

    //Draw right verticalPadding dot
    private void drawRightDotMid(Canvas canvas) {
        drawDot(canvas, getWidth() - padding, getHeight() - verticalPadding);
    }

    //Draw a intact dot in [cx,cy]
    private void drawDot(Canvas canvas, float cx, float cy) {
        dotPaint.setColor(circleColor);
        canvas.drawCircle(cx, cy, circleRadius, dotPaint);
        canvas.drawCircle(cx, cy, innerRadius, innerDotPaint);
    }

    /**
     * The round cap on linePaint lets separately drawn diagonal and horizontal segments meet
     * without a notch at their shared corner. The text size comes from a dimension resource, so
     * the measured text widths scale with screen density.
     */
    private void initPaints() {
        innerDotPaint = new Paint();
        dotPaint = new Paint();
        linePaint = new Paint();
        textPaint = new Paint();
        innerDotPaint.setColor(Color.WHITE);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setShadowLayer(5, 5, 5, Color.BLACK);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(getResources().getDimension(R.dimen.link_text_size));
        textPaint.setStrokeWidth(8);
        textPaint.setShadowLayer(10, 10, 10, Color.BLACK);
        innerDotPaint.setAntiAlias(true);
        dotPaint.setAntiAlias(true);
        linePaint.setAntiAlias(true);
        textPaint.setAntiAlias(true);
    }

    private void startAnimators() {
        // The radius rises from 0 to padding in each cycle and then restarts from 0, since the
        // repeat mode is left at the default restart.
        ValueAnimator circleRadiusAnim = ValueAnimator.ofFloat(0F, padding);
        circleRadiusAnim.addUpdateListener(this::onRadiusUpdate);
        // -1 is ValueAnimator.INFINITE. The pulse runs while the view is attached, and both update
        // listeners invalidate on every frame.
        circleRadiusAnim.setRepeatCount(-1);
        ValueAnimator colorAnim = ValueAnimator.ofInt(Color.parseColor("#1C1C1C"), ColorUtils.getColor(R.color.windowBlueBackground));
        // ArgbEvaluator blends each color channel separately; interpolating the packed int
        // directly would pass through unrelated colors.
        colorAnim.setEvaluator(new ArgbEvaluator());
        colorAnim.addUpdateListener(this::onColorUpdate);
        colorAnim.setRepeatCount(-1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        // The set's duration and linear interpolator apply to both children, 2000 ms by default,
        // which keeps radius and color in phase.
        animatorSet.setDuration(animDuration * 2);
        animatorSet.playTogether(circleRadiusAnim, colorAnim);
        pulseAnimator = animatorSet;
        animatorSet.start();
    }

    /**
     * Measures the title and the price through TextMeasure with textPaint. When the price is
     * empty, subtitleWidth and subtitleHeight stay 0, so the Math.max widths in onMeasure fall
     * back to the title width.
     */
    private void loadTagText() {
        titleWidth = TextMeasure.INSTANCE.measureWidth(textPaint, tag.getTitle());
        titleHeight = TextMeasure.INSTANCE.measureHeight(textPaint, tag.getTitle());
        if (!TextUtils.isEmpty(tag.getPrice())) {
            subtitleWidth = TextMeasure.INSTANCE.measureWidth(textPaint, tag.getPrice());
            subtitleHeight = TextMeasure.INSTANCE.measureHeight(textPaint, tag.getPrice());
        }
    }

    private void onRadiusUpdate(ValueAnimator animation) {
        // Rounds the float radius to whole pixels. The invalidate here and in onColorUpdate is
        // what redraws the view on every pulse frame.
        circleRadius = Math.round((float) animation.getAnimatedValue());
        invalidate();
    }

    private void onColorUpdate(ValueAnimator valueAnimator) {
        circleColor = (int) valueAnimator.getAnimatedValue();
        invalidate();
    }

    // Update line EndXValue
    private void setLineEndX(ValueAnimator animation) {
        // Only stores the value. The line animators have no invalidate of their own and rely on
        // the pulse listeners redrawing each frame.
        lineEndX =(int) animation.getAnimatedValue();
    }

    private void setHorizontalOffset(ValueAnimator animation) {
        // Like the other setters here, stores one animated value and leaves the redraw to the
        // pulse.
        horizontalOffset =(int) animation.getAnimatedValue();
    }

    private void setLineEndXReverse(ValueAnimator animation) {
        // Writes the same lineEndX as setLineEndX; for styles 12 and 13 it runs from padding +
        // horizontalPadding to the view width.
        lineEndX  =(int) animation.getAnimatedValue();
    }

    private void setHorizontalOffsetReverse(ValueAnimator animation) {
        horizontalOffset =(int) animation.getAnimatedValue();
    }

    private void setTextEndOffset(ValueAnimator animation) {
        textEndOffset =(int) animation.getAnimatedValue();
    }

    private void setLineEndXCircle(ValueAnimator animation) {
        // For styles 20 and 21, lineEndX is the length of the title underline measured from the
        // corner, not an absolute x.
        lineEndX =(int) animation.getAnimatedValue();
    }

    private void setLineEndXBottom(ValueAnimator animation) {
        // Same role as setLineEndXCircle, for styles 22 and 23.
        lineEndX =(int) animation.getAnimatedValue();
    }

    private void setVerticalOffset(ValueAnimator animation) {
        verticalOffset =(int) animation.getAnimatedValue();
    }

    private void setLineEndYOffset(ValueAnimator animation) {
        // Writes textEndOffset, the price underline length, for styles 22 and 23.
        textEndOffset =(int) animation.getAnimatedValue();
    }

    //Line animation for styles 10 and 11
    private void animateTopEdge() {
        // The end value is read from getWidth() at call time, so the view must already be laid
        // out. lineEndX then runs from padding to the full width over 1.5 times animDuration, 1500
        // ms by default.
        ValueAnimator lineAnim = ValueAnimator.ofInt(padding, getWidth());
        lineAnim.setDuration((int) ((double) animDuration * 1.5));
        lineAnim.setInterpolator(new LinearInterpolator());
        lineAnim.addUpdateListener(this::setLineEndX);
        lineAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only after this flag flips do styles 10 and 11 draw their title.
                animationDone = true;
            }
        });
        lineAnim.start();
    }

    //Line animation for styles 12 and 13
    private void animateLeftCorner() {
        // First leg: horizontalOffset goes from 0 to horizontalPadding in half of animDuration and
        // draws the diagonal from the dot to the bottom corner.
        ValueAnimator horizontalOffsetAnim = ValueAnimator.ofInt(0, horizontalPadding);
        horizontalOffsetAnim.setDuration(animDuration / 2);
        horizontalOffsetAnim.setInterpolator(new LinearInterpolator());
        horizontalOffsetAnim.addUpdateListener(this::setHorizontalOffset);
        ValueAnimator lineAnim = ValueAnimator.ofInt(padding + horizontalPadding, getWidth());
        lineAnim.setDuration(animDuration);
        lineAnim.setInterpolator(new LinearInterpolator());
        lineAnim.addUpdateListener(this::setLineEndXReverse);
        AnimatorSet lineAnimatorSet = new AnimatorSet();
        // The horizontal line waits for the diagonal here. The drawStyle methods also hide it
        // until horizontalOffset equals horizontalPadding exactly, which the integer animator
        // reaches on its last frame.
        lineAnimatorSet.play(lineAnim).after(horizontalOffsetAnim);
        lineAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animationDone = true;
            }
        });
        lineAnimatorSet.start();
    }

    //Line animation for styles 20 and 21
    private void animateTopRightCorner() {
        ValueAnimator horizontalOffsetAnim = ValueAnimator.ofInt(0, horizontalPadding);
        horizontalOffsetAnim.setDuration(animDuration / 2);
        horizontalOffsetAnim.setInterpolator(new LinearInterpolator());
        horizontalOffsetAnim.addUpdateListener(this::setHorizontalOffsetReverse);
        // Price underline length: the measured price width plus two text gaps.
        ValueAnimator textEndOffsetAnim = ValueAnimator.ofInt(0, textGap * 2 + subtitleWidth);
        textEndOffsetAnim.setDuration(animDuration);
        textEndOffsetAnim.setInterpolator(new LinearInterpolator());
        textEndOffsetAnim.addUpdateListener(this::setTextEndOffset);
        ValueAnimator lineAnim = ValueAnimator.ofInt(0, textGap * 2 + titleWidth);
        lineAnim.setDuration(animDuration);
        lineAnim.setInterpolator(new LinearInterpolator());
        lineAnim.addUpdateListener(this::setLineEndXCircle);
        AnimatorSet lineAnimatorSet = new AnimatorSet();
        // Both underlines grow together after the diagonals finish; the set's end listener fires
        // only when all three animators are done.
        lineAnimatorSet.play(textEndOffsetAnim).with(lineAnim).after(horizontalOffsetAnim);
        lineAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animationDone = true;
            }
        });
        lineAnimatorSet.start();
    }

    //Line animation for styles 22 and 23
    private void animateBottomCorner() {
        // For styles 22 and 23 the connectors are vertical, growing up and down from the dot by
        // verticalOffset before the underlines start.
        ValueAnimator verticalOffsetAnim = ValueAnimator.ofInt(0, verticalPadding);
        verticalOffsetAnim.setDuration(animDuration / 2);
        verticalOffsetAnim.setInterpolator(new LinearInterpolator());
        verticalOffsetAnim.addUpdateListener(this::setVerticalOffset);
        ValueAnimator textEndOffsetAnim = ValueAnimator.ofInt(0, textGap * 2 + subtitleWidth);
        textEndOffsetAnim.setDuration(animDuration);
        textEndOffsetAnim.setInterpolator(new LinearInterpolator());
        textEndOffsetAnim.addUpdateListener(this::setLineEndYOffset);
        ValueAnimator lineAnim = ValueAnimator.ofInt(0, textGap * 2 + titleWidth);
        lineAnim.setDuration(animDuration);
        lineAnim.setInterpolator(new LinearInterpolator());
        lineAnim.addUpdateListener(this::setLineEndXBottom);
        AnimatorSet lineAnimatorSet = new AnimatorSet();
        lineAnimatorSet.play(textEndOffsetAnim).with(lineAnim).after(verticalOffsetAnim);
        lineAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animationDone = true;
            }
        });
        lineAnimatorSet.start();
    }

    // Rotate the tags positions within the styles of its category
    private void rotateDirection() {
        // Category 1 cycles 10, 11, 12, 13 and back to 10; any other category cycles 20 to 23. An
        // id outside its category's ring is left unchanged, but the view is still relaid out and
        // redrawn.
        if (tag.getCategoryId() == 1) {
            switch (tag.getProductId()) {
                case 10:
                    tag.setProductId(11);
                    break;
                case 11:
                    tag.setProductId(12);
                    break;
                case 12:
                    tag.setProductId(13);
                    break;
                case 13:
                    tag.setProductId(10);
                    break;
                default:
                    break;
            }
        } else {
            switch (tag.getProductId()) {
                case 20:
                    tag.setProductId(21);
                    break;
                case 21:
                    tag.setProductId(22);
                    break;
                case 22:
                    tag.setProductId(23);
                    break;
                case 23:
                    tag.setProductId(20);
                    break;
                default:
                    break;
            }
        }
        // Size depends on the style, so a new measure pass is needed as well as a redraw. onDraw
        // then places the view from the same tag x and y using the new style's dot offset.
        requestLayout();
        postInvalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tag == null) {
            return;
        }
        if (circleFixed) {
            // The top-left dot is at (padding, padding) inside the view, so offsetting by padding
            // centers it on the anchor; a tag at (500, 400) gives a view origin of (470, 370).
            setX(tag.getX() - padding);
            setY(tag.getY() - padding);
            drawTopLeftDot(canvas);
        } else {
            switch (tag.getProductId()) {
                case 10:
                    if (autoAdjust) {
                        // The dot is at the bottom-left, (padding, height - padding), so the
                        // origin is raised by the view height less padding.
                        setX(tag.getX() - padding);
                        setY(tag.getY() - getHeight() + padding);
                        // Keeps the right edge within screenWidth by moving the stored anchor. For
                        // example, with a 1080 screen and a 300 view, x 900 becomes 780.
                        if (tag.getX() + getWidth() > screenWidth) {
                            tag.setX(screenWidth - getWidth());
                        }
                        // An anchor nearer the top than the view is tall would push the view above
                        // zero, so the tag's Y is moved to the view height instead.
                        if (tag.getY() < getHeight()) {
                            tag.setY(getHeight());
                        }
                    }
                    drawStyle10(canvas);
                    break;
                case 11:
                    if (autoAdjust) {
                        // Mirror of style 10 with the dot at the bottom-right. An anchor x below
                        // the view width is raised to that width so the left edge stays at padding
                        // or more: with width 300, x 100 becomes 300, giving a view x of 30.
                        setX(tag.getX() - getWidth() + padding);
                        setY(tag.getY() - getHeight() + padding);
                        if (tag.getY() < getHeight()) {
                            tag.setY(getHeight());
                        }
                        if (tag.getX() < getWidth()) {
                            tag.setX(getWidth());
                        }
                    }
                    drawStyle11(canvas);
                    break;
                case 12:
                    if (autoAdjust) {
                        // Style 12 clamps only the right edge; no vertical check is made.
                        setX(tag.getX() - padding);
                        setY(tag.getY() - padding);
                        if (tag.getX() + getWidth() > screenWidth) {
                            tag.setX(screenWidth - getWidth());
                        }
                    }
                    drawStyle12(canvas);
                    break;
                case 13:
                    if (autoAdjust) {

                        setX(tag.getX() - getWidth() + padding);
                        setY(tag.getY() - padding);
                        if (tag.getX() < getWidth()) {
                            tag.setX(getWidth());
                        }
                    }
                    drawStyle13(canvas);
                    break;
                case 20:
                    if (autoAdjust) {
                        setX(tag.getX() - padding);
                        // In styles 20 and 21 the dot sits horizontalPadding above the bottom, so
                        // the origin is raised by the height less that amount.
                        setY(tag.getY() - getHeight() + horizontalPadding);
                        if (tag.getX() + getWidth() > screenWidth) {
                            tag.setX(screenWidth - getWidth());
                        }
                        if (tag.getY() < getHeight()) {
                            tag.setY(getHeight());
                        }
                    }
                    drawStyle20(canvas);
                    break;
                case 21:
                    if (autoAdjust) {

                        setX(tag.getX() - getWidth() + padding);
                        setY(tag.getY() - getHeight() + horizontalPadding);
                        if (tag.getX() < getWidth()) {
                            tag.setX(getWidth());
                        }
                        if (tag.getY() < getHeight()) {
                            tag.setY(getHeight());
                        }
                    }
                    drawStyle21(canvas);
                    break;
                case 22:
                    if (autoAdjust) {
                        setX(tag.getX() - padding);
                        // Styles 22 and 23 use verticalPadding for the same offset, matching
                        // drawLeftDotMid and drawRightDotMid.
                        setY(tag.getY() - getHeight() + verticalPadding);
                        if (tag.getX() + getWidth() > screenWidth) {
                            tag.setX(screenWidth - getWidth());
                        }
                        if (tag.getY() < getHeight()) {
                            tag.setY(getHeight());
                        }
                    }

                    drawStyle22(canvas);
                    break;
                case 23:
                    if (autoAdjust) {
                        setX(tag.getX() - getWidth() + padding);
                        setY(tag.getY() - getHeight() + verticalPadding);
                        if (tag.getX() < getWidth()) {
                            tag.setX(getWidth());
                        }
                        if (tag.getY() < getHeight()) {
                            tag.setY(getHeight());
                        }
                    }
                    drawStyle23(canvas);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are not applied: super's result is replaced by a size built
        // only from the paddings, the text metrics and the line width of the current style. For
        // style 10 with titleWidth 200, titleHeight 40 and lineWidth 3, the height is 30 + 40 + 40
        // + 3 + 1 = 114 and the width is 60 + 40 + 200 = 300.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width;
        int height;
        if (tag != null) {
            if (tag.getProductId() == 10 || tag.getProductId() == 11) {
                height = padding + textGap * 2 + titleHeight + lineWidth;
                width = padding * 2 + textMargin * 2 + titleWidth;
            } else {
                if (tag.getProductId() == 12 || tag.getProductId() == 13) {
                    // Tall enough for whichever is larger, the diagonal (padding +
                    // horizontalPadding) or the title band, plus one more lineWidth for the bottom
                    // stroke.
                    height = Math.max(padding + horizontalPadding, titleHeight + textGap * 2 + lineWidth) + lineWidth;
                    width = padding + horizontalPadding + textMargin * 2 + titleWidth;
                } else {
                    if (tag.getProductId() == 20 || tag.getProductId() == 21) {
                        // Room for a diagonal above and one below the dot, the title band and two
                        // strokes; the width uses the wider of title and price.
                        height = horizontalPadding * 2 + textGap * 2 + titleHeight + lineWidth * 2;
                        width = padding + horizontalPadding + textMargin * 2 + Math.max(subtitleWidth, titleWidth);
                    } else {
                        height = verticalPadding * 2 + textGap * 2 + titleHeight + lineWidth * 2;
                        width = padding * 2 + textMargin * 2 + Math.max(subtitleWidth, titleWidth);
                    }
                }
            }
            height = height + 1;
        } else {
            // A padding * 2 square just holds the top-left dot at its largest pulse radius.
            height = width = padding * 2;
        }
        setMeasuredDimension(width, height);
    }

    //Style 10
    private void drawStyle10(Canvas canvas) {
        drawBottomLeftDot(canvas);
        // The line and the dot share y = height - padding, and the title baseline sits textGap
        // above it, starting at padding * 2 + textMargin.
        int startY = getHeight() - padding;
        int startX = padding;
        if (circleLayout) {
            Logger.tag("TagView").msg("draw11: START X" + padding + "START Y" + startY + "STOP X" + lineEndX);
            // Grows from the dot to lineEndX as the top-edge animation runs; at the end lineEndX
            // equals the width, matching the static line.
            canvas.drawLine(startX, startY, lineEndX, startY, linePaint);
            if (animationDone) {
                try {
                    canvas.drawText(tag.getTitle(), startX * 2 + textMargin, startY - textGap, textPaint);
                } catch (NullPointerException npe) {
                    Logger.error("TAG VIEW-->" + npe.getMessage());
                }
            }
        } else {
            canvas.drawLine(startX, startY, getWidth(), startY, linePaint);
            canvas.drawText(tag.getTitle(), startX * 2 + textMargin, startY - textGap, textPaint);
        }

    }

    //Style 11
    private void drawStyle11(Canvas canvas) {
        drawBottomRightDot(canvas);
        int startY = getHeight() - padding;

        if (circleLayout) {
            Logger.tag("TagView").msg("draw12: START X" + (getWidth() - padding) + "START Y" + startY + "STOP X" + (getWidth() - lineEndX));
            // lineEndX runs from padding to the width, so the end x moves from width - padding (a
            // zero-length line at the dot) to 0, the same span as the static branch.
            canvas.drawLine(getWidth() - padding, startY, getWidth() - lineEndX, startY, linePaint);
            if (animationDone) {
                canvas.drawText(tag.getTitle(), textMargin, startY - textGap - lineWidth, textPaint);
            }
        } else {
            canvas.drawLine(0, startY, getWidth() - padding, startY, linePaint);
            canvas.drawText(tag.getTitle(), textMargin, startY - textGap - lineWidth, textPaint);
        }
    }

    //Style 12
    private void drawStyle12(Canvas canvas) {
        drawLeftDotLow(canvas);
        if (circleLayout) {
            // Diagonal from just above the dot, going down and right at 45 degrees. x and y both
            // grow by horizontalOffset until the line reaches the bottom stroke at x = padding +
            // horizontalPadding.
            canvas.drawLine(padding, getHeight() - horizontalPadding - lineWidth, padding + horizontalOffset, getHeight() - horizontalPadding - lineWidth + horizontalOffset, linePaint);
            if (horizontalPadding == horizontalOffset) {
                // Drawn only once the diagonal is at full length; lineEndX here is an absolute x
                // that runs to the view width.
                canvas.drawLine(padding + horizontalOffset, getHeight() - lineWidth, lineEndX, getHeight() - lineWidth, linePaint);
            }

            if (animationDone) {
                canvas.drawText(tag.getTitle(), padding + horizontalPadding + textMargin, getHeight() - textGap - lineWidth, textPaint);
            }
        } else {
            canvas.drawLine(padding, getHeight() - horizontalPadding - lineWidth, padding + horizontalPadding, getHeight() - lineWidth, linePaint);
            canvas.drawLine(padding + horizontalPadding, getHeight() - lineWidth, getWidth(), getHeight() - lineWidth, linePaint);
            canvas.drawText(tag.getTitle(), padding + horizontalPadding + textMargin, getHeight() - textGap - lineWidth, textPaint);
        }
    }

    //Style 13
    private void drawStyle13(Canvas canvas) {
        drawRightDotLow(canvas);
        if (circleLayout) {
            // Mirror of style 12, with the diagonal growing down and left from the right-hand dot.
            canvas.drawLine(getWidth() - padding, getHeight() - horizontalPadding - lineWidth, getWidth() - padding - horizontalOffset, getHeight() - horizontalPadding - lineWidth + horizontalOffset, linePaint);
            if (horizontalOffset == horizontalPadding) {
                // Here lineEndX is used as a length measured leftwards from the corner at width -
                // padding - horizontalPadding.
                canvas.drawLine(getWidth() - padding - horizontalPadding, getHeight() - lineWidth, getWidth() - padding - horizontalPadding - lineEndX, getHeight() - lineWidth, linePaint);
            }
            if (animationDone) {
                canvas.drawText(tag.getTitle(), textMargin, getHeight() - textGap - lineWidth, textPaint);
            }
        } else {
            canvas.drawLine(0, getHeight() - lineWidth, getWidth() - padding - horizontalPadding, getHeight() - lineWidth, linePaint);
            canvas.drawLine(getWidth() - padding - horizontalPadding, getHeight() - lineWidth, getWidth() - padding, getHeight() - horizontalPadding - lineWidth, linePaint);
            canvas.drawText(tag.getTitle(), textMargin, getHeight() - textGap - lineWidth, textPaint);
        }
    }

    //Style 20
    private void drawStyle20(Canvas canvas) {
        drawLeftDot(canvas);
        if (circleLayout) {
            // Two diagonals leave the dot: this one down to the price stroke at height -
            // lineWidth, and the next one up to the title stroke at textGap * 2 + titleHeight.
            // Both meet their strokes at x = padding + horizontalPadding once horizontalOffset
            // reaches horizontalPadding.
            canvas.drawLine(padding, getHeight() - horizontalPadding - lineWidth, padding + horizontalOffset, getHeight() - lineWidth - horizontalPadding + horizontalOffset, linePaint);
            canvas.drawLine(padding, getHeight() - horizontalPadding - lineWidth, padding + horizontalOffset, textGap * 2 + titleHeight + horizontalPadding - horizontalOffset, linePaint);
            if (horizontalOffset == horizontalPadding) {
                // Underlines grow right from the corner by lineEndX and textEndOffset and end
                // where the static underlines end, since each animated length is textGap * 2 plus
                // the text width.
                canvas.drawLine(padding + horizontalPadding, textGap * 2 + titleHeight, padding + horizontalPadding + lineEndX, textGap * 2 + titleHeight, linePaint);
                canvas.drawLine(padding + horizontalPadding, getHeight() - lineWidth, padding + horizontalPadding + textEndOffset, getHeight() - lineWidth, linePaint);
            }
            if (animationDone) {
                // The title baseline is textGap above its underline, and the price baseline is
                // textGap above the bottom stroke.
                canvas.drawText(tag.getTitle(), padding + horizontalPadding + textMargin, textGap + titleHeight, textPaint);
                canvas.drawText(tag.getPrice(), padding + horizontalPadding + textMargin, getHeight() - textGap - lineWidth, textPaint);
            }
        } else {
            canvas.drawLine(padding, getHeight() - horizontalPadding - lineWidth, padding + horizontalPadding, getHeight() - lineWidth, linePaint);
            canvas.drawLine(padding, getHeight() - horizontalPadding - lineWidth, padding + horizontalPadding, textGap * 2 + titleHeight, linePaint);
            canvas.drawLine(padding + horizontalPadding, textGap * 2 + titleHeight, padding + horizontalPadding + textGap * 2 + titleWidth, textGap * 2 + titleHeight, linePaint);
            canvas.drawLine(padding + horizontalPadding, getHeight() - lineWidth, padding + horizontalPadding + (textGap * 2 + subtitleWidth), getHeight() - lineWidth, linePaint);

            canvas.drawText(tag.getTitle(), padding + horizontalPadding + textMargin, textGap + titleHeight, textPaint);
            canvas.drawText(tag.getPrice(), padding + horizontalPadding + textMargin, getHeight() - textGap - lineWidth, textPaint);
        }
    }

    //Style 21
    private void drawStyle21(Canvas canvas) {
        drawRightDot(canvas);
        if (circleLayout) {
            canvas.drawLine(getWidth() - padding, getHeight() - horizontalPadding - lineWidth, getWidth() - padding - horizontalOffset, getHeight() - lineWidth - horizontalPadding + horizontalOffset, linePaint);
            canvas.drawLine(getWidth() - padding, getHeight() - horizontalPadding - lineWidth, getWidth() - padding - horizontalOffset, textGap * 2 + titleHeight + horizontalPadding - horizontalOffset, linePaint);
            if (horizontalOffset == horizontalPadding) {
                // Mirrored underlines: the left ends move left by lineEndX and textEndOffset while
                // the right ends stay at the corner.
                canvas.drawLine(getWidth() - horizontalPadding - padding - lineEndX, textGap * 2 + titleHeight, getWidth() - padding - horizontalPadding, textGap * 2 + titleHeight, linePaint);
                canvas.drawLine(getWidth() - horizontalPadding - padding - textEndOffset, getHeight() - lineWidth, getWidth() - padding - horizontalPadding, getHeight() - lineWidth, linePaint);
            }

            if (animationDone) {
                // Text is right-aligned by subtracting its measured width, so title and price end
                // textMargin before the corner.
                canvas.drawText(tag.getTitle(), getWidth() - textMargin - horizontalPadding - padding - titleWidth, textGap + titleHeight, textPaint);
                canvas.drawText(tag.getPrice(), getWidth() - textMargin - horizontalPadding - padding - subtitleWidth, getHeight() - textGap - lineWidth, textPaint);
            }
        } else {
            canvas.drawLine(getWidth() - padding, getHeight() - horizontalPadding - lineWidth, getWidth() - padding - horizontalPadding, getHeight() - lineWidth, linePaint);
            canvas.drawLine(getWidth() - padding, getHeight() - horizontalPadding - lineWidth, getWidth() - padding - horizontalPadding, textGap * 2 + titleHeight, linePaint);
            canvas.drawLine(getWidth() - textMargin * 2 - horizontalPadding - padding - titleWidth, textGap * 2 + titleHeight, getWidth() - padding - horizontalPadding, textGap * 2 + titleHeight, linePaint);
            canvas.drawLine(getWidth() - textMargin * 2 - horizontalPadding - padding - subtitleWidth, getHeight() - lineWidth, getWidth() - padding - horizontalPadding, getHeight() - lineWidth, linePaint);

            canvas.drawText(tag.getTitle(), getWidth() - textMargin - horizontalPadding - padding - titleWidth, textGap + titleHeight, textPaint);
            canvas.drawText(tag.getPrice(), getWidth() - textMargin - horizontalPadding - padding - subtitleWidth, getHeight() - textGap - lineWidth, textPaint);
        }
    }

    //Style 22
    private void drawStyle22(Canvas canvas) {
        drawLeftDotMid(canvas);
        if (circleLayout) {
            // Vertical connectors replace the diagonals. Both run along x = padding, one down to
            // the price stroke and one up to the title stroke, as verticalOffset reaches
            // verticalPadding.
            canvas.drawLine(padding, getHeight() - verticalPadding - lineWidth, padding, getHeight() - lineWidth - verticalPadding + verticalOffset, linePaint);
            canvas.drawLine(padding, getHeight() - verticalPadding - lineWidth, padding, textGap * 2 + titleHeight + verticalPadding - verticalOffset, linePaint);
            if (verticalPadding == verticalOffset) {
                // Underlines start at the connector and reach padding * 2 plus the animated
                // length.
                canvas.drawLine(padding, textGap * 2 + titleHeight, padding + padding + lineEndX, textGap * 2 + titleHeight, linePaint);
                canvas.drawLine(padding, getHeight() - lineWidth, padding + padding + textEndOffset, getHeight() - lineWidth, linePaint);
            }
            if (animationDone) {
                canvas.drawText(tag.getTitle(), padding * 2 + textMargin, textGap + titleHeight, textPaint);
                canvas.drawText(tag.getPrice(), padding * 2 + textMargin, getHeight() - textGap - lineWidth, textPaint);
            }
        } else {
            canvas.drawLine(padding, getHeight() - verticalPadding - lineWidth, padding, getHeight() - lineWidth, linePaint);
            canvas.drawLine(padding, getHeight() - verticalPadding - lineWidth, padding, textGap * 2 + titleHeight, linePaint);
            canvas.drawLine(padding, textGap * 2 + titleHeight, padding + padding + textGap * 2 + titleWidth, textGap * 2 + titleHeight, linePaint);
            canvas.drawLine(padding, getHeight() - lineWidth, padding + padding + textGap * 2 + subtitleWidth, getHeight() - lineWidth, linePaint);

            canvas.drawText(tag.getTitle(), padding * 2 + textMargin, textGap + titleHeight, textPaint);
            canvas.drawText(tag.getPrice(), padding * 2 + textMargin, getHeight() - textGap - lineWidth, textPaint);
        }
    }

    //Style 23
    private void drawStyle23(Canvas canvas) {
        drawRightDotMid(canvas);
        if (circleLayout) {
            canvas.drawLine(getWidth() - padding, getHeight() - verticalPadding - lineWidth, getWidth() - padding, getHeight() - lineWidth - verticalPadding + verticalOffset, linePaint);
            canvas.drawLine(getWidth() - padding, getHeight() - verticalPadding - lineWidth, getWidth() - padding, textGap * 2 + titleHeight + verticalPadding - verticalOffset, linePaint);
            if (verticalPadding == verticalOffset) {
                // Mirror of style 22: the left ends move left from width - padding * 2 by lineEndX
                // and textEndOffset.
                canvas.drawLine(getWidth() - padding * 2 - lineEndX, textGap * 2 + titleHeight, getWidth() - padding, textGap * 2 + titleHeight, linePaint);
                canvas.drawLine(getWidth() - padding * 2 - textEndOffset, getHeight() - lineWidth, getWidth() - padding, getHeight() - lineWidth, linePaint);
            }

            if (animationDone) {
                canvas.drawText(tag.getTitle(), getWidth() - textMargin - padding * 2 - titleWidth, textGap + titleHeight, textPaint);
                canvas.drawText(tag.getPrice(), getWidth() - textMargin - padding * 2 - subtitleWidth, getHeight() - textGap - lineWidth, textPaint);
            }
        } else {
            canvas.drawLine(getWidth() - padding, getHeight() - verticalPadding - lineWidth, getWidth() - padding, getHeight() - lineWidth, linePaint);
            canvas.drawLine(getWidth() - padding, getHeight() - verticalPadding - lineWidth, getWidth() - padding, textGap * 2 + titleHeight, linePaint);
            canvas.drawLine(getWidth() - padding * 2 - titleWidth - textGap * 2, textGap * 2 + titleHeight, getWidth() - padding, textGap * 2 + titleHeight, linePaint);
            canvas.drawLine(getWidth() - padding * 2 - subtitleWidth - textGap * 2, getHeight() - lineWidth, getWidth() - padding, getHeight() - lineWidth, linePaint);

            canvas.drawText(tag.getTitle(), getWidth() - textMargin - padding * 2 - titleWidth, textGap + titleHeight, textPaint);
            canvas.drawText(tag.getPrice(), getWidth() - textMargin - padding * 2 - subtitleWidth, getHeight() - textGap - lineWidth, textPaint);
        }
    }

    public void setCallback(TagCallback callback) {
        // Receives tag, brand and link events from onTouchEvent. With none set, an edit-mode quick
        // tap still rotates, and other taps are dropped.
        this.callback = callback;
    }

    // Set whether only the dot is drawn and start the line animation
    public void setCircle(boolean circle) {
        // circleFixed takes the argument, but every call sets circleLayout to true. The tag must
        // already be set, and animateTopEdge and animateLeftCorner read getWidth() here, so the
        // view should already be laid out.
        this.circleFixed = circle;
        this.circleLayout = true;
        // The four checks cover disjoint id pairs, so at most one line animation starts; any other
        // id starts none and animationDone stays false.
        if (tag.getProductId() == 10 || tag.getProductId() == 11) {
            animateTopEdge();
        }
        if (tag.getProductId() == 12 || tag.getProductId() == 13) {
            animateLeftCorner();
        }
        if (tag.getProductId() == 20 || tag.getProductId() == 21) {
            animateTopRightCorner();
        }
        if (tag.getProductId() == 22 || tag.getProductId() == 23) {
            animateBottomCorner();
        }
        postInvalidate();
    }

    // Set if edit mode
    public void setEdit(boolean isEdit) {
        // Switches onTouchEvent between drag, rotate and tag-click handling and the plain brand
        // and link taps.
        this.editable = isEdit;
    }


    public void setHeight(int height) {
        // Writes into the existing layout params, so the view must already have params or
        // getLayoutParams() returns null.
        getLayoutParams().height = height;
        requestLayout();
    }

    public void setWidth(int width) {
        getLayoutParams().width = width;
        requestLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor's pulse is already running at the first attach. cancel in
        // onDetachedFromWindow leaves the set not started, so it restarts here after a reattach.
        if (pulseAnimator != null && !pulseAnimator.isStarted()) {
            pulseAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (pulseAnimator != null) {
            // Stops the endless pulse so its listeners stop invalidating a view that is no longer
            // attached.
            pulseAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so the view keeps receiving move and up events after a down. Edit
        // mode handles dragging, quick-tap rotation and tag clicks; otherwise only short, still
        // taps become brand or link callbacks.
        super.onTouchEvent(event);
        if (editable) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    screenBounds = new int[]{getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels};
                    touchDownTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    if (!dragging) {
                        // A release within 300 ms rotates the style; a longer press without
                        // movement reports the whole tag.
                        if (System.currentTimeMillis() - touchDownTime < 300) {
                            // Rotate to the next position
                            rotateDirection();
                        } else {
                            if (callback != null) {
                                callback.onTagClick(tag);
                            }
                        }
                    } else {
                        // Save the dot position after dragging
                        switch (tag.getProductId()) {
                            case 10:
                                // Each case reverses the onDraw placement for its style, turning
                                // the view's new origin back into the dot's anchor. For example,
                                // style 10 at view (470, 200) with height 114 stores (500, 284).
                                tag.setX(getX() + padding);
                                tag.setY(getY() + getHeight() - padding);
                                break;
                            case 11:
                                tag.setX(getX() + getWidth() - padding);
                                tag.setY(getY() + getHeight() - padding);
                                break;
                            case 12:
                                tag.setX(getX() + padding);
                                tag.setY(getY() + padding);
                                break;
                            case 13:
                                tag.setX(getX() + getWidth() - padding);
                                tag.setY(getY() + padding);
                                break;
                            case 20:
                                tag.setX(getX() + padding);
                                tag.setY(getY() + getHeight() - horizontalPadding);
                                break;
                            case 21:
                                tag.setX(getX() + getWidth() - padding);
                                tag.setY(getY() + getHeight() - horizontalPadding);
                                break;
                            case 22:
                                tag.setX(getX() + padding);
                                tag.setY(getY() + getHeight() - verticalPadding);
                                break;
                            case 23:
                                tag.setX(getX() + getWidth() - padding);
                                tag.setY(getY() + getHeight() - verticalPadding);
                                break;
                            default:
                                break;
                        }
                        // With autoAdjust back on, onDraw places the view from the saved anchor,
                        // which matches where the drag left it apart from any screen clamp.
                        dragging = false;
                        autoAdjust = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move is applied only while the view would stay at least one pixel inside
                    // screenBounds on every side. Index 0 is the width and index 1 the height.
                    // screenBounds is taken from the display on ACTION_DOWN.
                    if ((!(getX() + (event.getX() - touchDownX) < 1)) && ((!(getX() + (event.getX() - touchDownX) + getWidth() + 1 > screenBounds[0])) && (!(getY() + (event.getY() - touchDownY) < 1)) && ((!(getY() + (event.getY() - touchDownY) + getHeight() + 1 > screenBounds[1]))))) {
                        // With a 1080-pixel-wide screen and a 300-pixel-wide view, new x values
                        // from 1 to 779 pass the check.
                        setTranslationX(getX() + (event.getX() - touchDownX));
                        setTranslationY(getY() + (event.getY() - touchDownY));
                    }
                    // Set even when the move was rejected at the screen edge, so the next
                    // ACTION_UP saves the position rather than counting a tap.
                    dragging = true;
                    autoAdjust = false;
                    break;
                default:
                    break;
            }
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    tapDownX = event.getX();
                    tapDownY = event.getY();
                    touchDownTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap counts only if it is released within 500 ms, within 10 px of the down
                    // point on both axes, and not in fixed-dot mode.
                    if (callback != null
                            && System.currentTimeMillis() - touchDownTime < 500 && Math.abs(event.getX() - tapDownX) < 10 && Math.abs(event.getY() - tapDownY) < 10 && !circleFixed) {
                        if (!TextUtils.isEmpty(tag.getPrice())) {
                            // With a price present, the lower part of the view opens the link and
                            // the upper part the brand. With height 200 the split is at y = 200 /
                            // 2 - 20 = 80.
                            if (event.getY() > getHeight() / 2 - textGap) {
                                callback.onLinkClick(tag.getLink());
                            } else {
                                callback.onBrandClick(tag.getBrand());
                            }
                        } else {
                            // Without a price, only the brand is reported, and only when the tag
                            // has one.
                            if (tag.getBrand() != null) {
                                callback.onBrandClick(tag.getBrand());
                            }
                        }
                    }
                    break;
                default:
                    break;

            }
        }
        return true;
    }
}
