package com.zenmetix.androidapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;

/**
 * The type Sticky scroll view.
 */
public class StickyScrollView extends NestedScrollView {
    private ArrayList<View> stickyViews;
    private View stickyView;
    private float stickyOffset;

    private boolean clipToPadding, clipToPaddingSet, needScroll = true;
    private int stickyLeft;
    private int marginTop;

    /**
     * The Touch on sticky.
     */
    private boolean touchOnSticky;

    /**
     * The Total dy.
     */
    private float totalDy;
    /**
     * The Total dx.
     */
    private float totalDx;
    /**
     * The Last x.
     */
    private float lastX;
    /**
     * The Last y.
     */
    private float lastY;
    /**
     * Whether the next touch event has to be preceded by a synthetic ACTION_DOWN.
     **/
    private boolean passDownToChildren = true;

    /**
     * The Scroll listener.
     */
    private OnScrollViewListener scrollListener = null;

    /**
     * Posted when a view is pinned, this reposts itself every 16 ms to invalidate the pinned
     * view's area. Only clearStickyView removes it.
     */
    private final Runnable invalidateRunnable = new Runnable() {
        @Override
        public void run() {
            if (stickyView != null) {
                int l = getLeftInRoot(stickyView);
                int t = getBottomInRoot(stickyView);
                int r = getRightInRoot(stickyView);
                int b = (int) (getScrollY() + (stickyView.getHeight() + stickyOffset));
                invalidate(l, t, r, b);
            }
            postDelayed(this, 16);
        }
    };

    /**
     * The interface On scroll view listener.
     */
    public interface OnScrollViewListener {
        /**
         * On scroll changed.
         *
         * @param scrollView the scroll view
         * @param x          the x
         * @param y          the y
         * @param oldx       the oldx
         * @param oldy       the oldy
         */
        void onScrolled(StickyScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    /**
     * Instantiates a new Sticky scroll view.
     *
     * @param context the context
     */
    public StickyScrollView(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new Sticky scroll view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public StickyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    /**
     * Instantiates a new Sticky scroll view.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    public StickyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStickyViews();
    }

    /**
     * Chooses which tagged view is pinned and how far it is pushed up. Positions are in visible
     * coordinates: content top minus scroll, plus top padding when padding is not clipped.
     */
    private void updateStickyView() {
        View newStickyView = null;

        // We extend the "sticky area" by a virtual top.
        // Pixels < 0 would not appear on screen, therefore we do not have to adjust anything
        // else.
        View newBelow = null;

        for (View child : stickyViews) {
            int childTop = getTopInRoot(child) - getScrollY() +
                    (clipToPadding ? 0 : getPaddingTop());

            // The sticky area is everything at or above marginTop. Of the views inside it, the
            // lowest one wins.
            if (childTop <= (0 + marginTop)) {
                // Child is in the "sticky area".
                // Sticky view should be the bottom-most sticky view
                if (newStickyView == null || childTop >
                        (getTopInRoot(newStickyView) - getScrollY() +
                                (clipToPadding ? 0 : getPaddingTop()))) {
                    newStickyView = child;
                }
            } else {
                // Child is below the "sticky area". We find the top-most view below the "sticky
                // area"
                if (newBelow == null || childTop < (getTopInRoot(newBelow) - getScrollY() +
                        (clipToPadding ? 0 : getPaddingTop()))) {
                    newBelow = child;
                }
            }
        }

        if (newStickyView != null) {
            // Pushes the pinned view up as the next sticky view reaches it. With the next one at
            // 30 px and the pinned view 50 px high, the offset is -20; at 80 px it is 0.
            stickyOffset = newBelow == null ? 0
                    : Math.min(0, getTopInRoot(newBelow) - getScrollY() +
                    (clipToPadding ? 0 : getPaddingTop()) - newStickyView.getHeight());

            // A different view replaces the old one only through clearStickyView, which also
            // cancels the repeating invalidation.
            if (newStickyView != stickyView) {
                if (stickyView != null) {
                    clearStickyView();
                }
                stickyLeft = getLeftInRoot(newStickyView);
                setStickyView(newStickyView);
            }
        } else if (stickyView != null) {
            clearStickyView();
        }
    }

    /**
     * A child whose tag text contains "sticky" is collected, and its descendants are not searched.
     * Untagged groups are searched recursively. A ViewGroup passed in is never tested itself.
     */
    private void collectStickyViews(View v) {
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                String tag = getTagText(vg.getChildAt(i));
                if ((tag != null) && (tag.contains("sticky"))) {
                    stickyViews.add(vg.getChildAt(i));
                } else if (vg.getChildAt(i) instanceof ViewGroup) {
                    collectStickyViews(vg.getChildAt(i));
                }
            }
        } else {
            String tag = (String) v.getTag();
            if ((tag != null) && (tag.contains("sticky"))) {
                stickyViews.add(v);
            }
        }

    }

    /**
     * String.valueOf turns a null tag into "null", so untagged views never match. Non-String tags
     * are compared by their toString().
     */
    private String getTagText(View v) {
        return String.valueOf(v.getTag());
    }

    /**
     * Bottom position of a view relative to the ScrollView it's currently attached to. We need
     * this to get newly attached views are translated correctly.
     */
    private int getBottomInRoot(View v) {
        int bottom = v.getBottom();
        View p = v;
        while (p.getParent() != getChildAt(0)) {
            p = (View) p.getParent();
            bottom += p.getTop();
        }
        return bottom;
    }

    /**
     * Top position of a view relative to the ScrollView it's currently attached to. We need this
     * to get newly attached views are translated correctly.
     */
    private int getTopInRoot(View v) {
        int top = v.getTop();
        View p = v;
        while (p.getParent() != getChildAt(0)) {
            p = (View) p.getParent();
            top += p.getTop();
        }
        return top;
    }

    /**
     * Left position of a view relative to the ScrollView it's currently attached to. We need this
     * to get newly attached views are translated correctly.
     */
    private int getLeftInRoot(View v) {
        int left = v.getLeft();
        View p = v;
        // Walks up until it reaches the scroll view's single child, so v must be a descendant of
        // getChildAt(0).
        while (p.getParent() != getChildAt(0)) {
            p = (View) p.getParent();
            left = left + p.getLeft();
        }
        return left;
    }

    /**
     * Right position of a view relative to the ScrollView it's currently attached to. We need
     * this to get newly attached views are translated correctly.
     */
    private int getRightInRoot(View v) {
        int right = v.getRight();
        View p = v;
        while (p.getParent() != getChildAt(0)) {
            p = (View) p.getParent();
            right += p.getLeft();
        }
        return right;
    }

    private void refreshStickyViews() {
        // If child views of the ScrollView are changing we need to remove cached sticky views
        // and clear references
        if (stickyView != null) {
            clearStickyView();
        }

        // Rebuilt from scratch on each layout, which also drops anything addView collected twice.
        // A scroll view with no child yet has nothing to collect.
        stickyViews.clear();
        if (getChildCount() > 0) collectStickyViews(getChildAt(0));

        updateStickyView();
        invalidate();
    }

    private void setStickyView(View v) {
        this.stickyView = v;
        post(invalidateRunnable);
    }

    private void clearStickyView() {
        this.stickyView = null;
        removeCallbacks(invalidateRunnable);
    }

    /**
     * Init sticky views.
     */
    public void initStickyViews() {
        stickyViews = new ArrayList<>();
    }

    /**
     * Collects tagged views as soon as a child is added. onLayout rescans the whole tree anyway.
     */
    @Override
    public void addView(View child) {
        super.addView(child);
        this.collectStickyViews(child);
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        this.collectStickyViews(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        this.collectStickyViews(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        this.collectStickyViews(child);
    }

    @Override
    public void addView(View child, int width, int height) {
        super.addView(child, width, height);
        this.collectStickyViews(child);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the pinned copy covers the content scrolled beneath it.
        super.dispatchDraw(canvas);
        if (stickyView != null) {
            canvas.save();

            // The offsets here are to account for what the getXInRoot() methods return, which
            // is position relative to the root window rather than the parent view/canvas.
            int l = getPaddingLeft() + stickyLeft;
            // Adding getScrollY keeps the copy at the top of the visible area. A negative
            // stickyOffset slides it up.
            float t = marginTop +
                    getScrollY() +
                    stickyOffset +
                    (clipToPadding ? getPaddingTop() : 0);
            canvas.translate(l, t);

            // Clip the Sticky View so we don't draw outside of our parent view; the height
            // gets 1px extra.
            canvas.clipRect(0,
                    clipToPadding ? -stickyOffset : 0,
                    getWidth() - stickyLeft, stickyView.getHeight() + 1);
            stickyView.draw(canvas);

            canvas.restore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Every gesture starts as a candidate sticky touch, and the checks below narrow it.
            touchOnSticky = true;
        }

        if (touchOnSticky) {
            touchOnSticky = (stickyView != null);

            // if touched inside of sticky view, shift the event location by the sticky offset
            // so clicks on the sticky view will operate properly
            if (touchOnSticky) {
                // Stays true only while the pointer is within the pinned view's height and
                // horizontal span, so a drag that leaves it stops being redirected.
                touchOnSticky = (ev.getY() <= (stickyView.getHeight() + stickyOffset + marginTop)) &&
                        (ev.getX() >= getLeftInRoot(stickyView)) &&
                        (ev.getX() <= getRightInRoot(stickyView));
            }
        } else if (stickyView == null) {
            touchOnSticky = false;
        }


        if (touchOnSticky) {
            // Moves the event to where the sticky view really sits in the content. With scrollY
            // 600, sticky top 400, and zero offset and margin, y 10 becomes -190, which maps to
            // content y 410.
            ev.offsetLocation(0, (getScrollY() + stickyOffset + marginTop -
                    getTopInRoot(stickyView)) * -1);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalDy = totalDx = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = ev.getX();
                float curY = ev.getY();

                totalDx += Math.abs(curX - lastX);
                totalDy += Math.abs(curY - lastY);

                lastX = curX;
                lastY = curY;

                // Mostly horizontal gestures stay with the children. The test uses total travel so
                // far, not the last step.
                if (totalDx > totalDy) {
                    // pass horizontal move to children, it means return false
                    return false;
                }

                // Returning true on a vertical move takes the rest of the gesture from the
                // children.
                if (needScroll) {
                    return true;
                } else {
                    return false;
                }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Padding is treated as clipping unless setClipToPadding was called.
        if (!clipToPaddingSet) {
            clipToPadding = true;
        }

        refreshStickyViews();
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        updateStickyView();

        // callback
        if (scrollListener != null) {
            scrollListener.onScrolled(this, x, y, oldx, oldy);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (touchOnSticky) {
            // move the event back from the sticky view's drawing position
            ev.offsetLocation(0, getScrollY() + stickyOffset - getTopInRoot(stickyView));
        }

        // a real ACTION_DOWN needs no synthetic one
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            passDownToChildren = false;
        }

        // the stream began without an ACTION_DOWN here: feed one to the scroll view first
        if (passDownToChildren) {
            // Interception can hand over a gesture mid-stream, so the scroll view may never have
            // seen its down event. A synthetic one copied from this event starts its drag state
            // first.
            MotionEvent down = MotionEvent.obtain(ev);
            down.setAction(MotionEvent.ACTION_DOWN);
            super.onTouchEvent(down);
            passDownToChildren = false;
        }

        // recover flag
        if (ev.getAction() == MotionEvent.ACTION_UP ||
                ev.getAction() == MotionEvent.ACTION_CANCEL) {
            passDownToChildren = true;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public void setClipToPadding(boolean clipToPadding) {
        super.setClipToPadding(clipToPadding);
        this.clipToPadding = clipToPadding;
        this.clipToPaddingSet = true;
    }

    /**
     * Sets marginTop.
     *
     * @param marginTop the marginTop
     */
    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    /**
     * Sets scroll listener.
     *
     * @param scrollViewListener the scroll view listener
     */
    public void setScrollViewListener(OnScrollViewListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    /**
     * Sets need scroll.
     *
     * @param need the need
     */
    public void setNeedScroll(boolean need) {
        // When false, vertical moves are no longer intercepted and go to the children.
        this.needScroll = need;
    }
}
