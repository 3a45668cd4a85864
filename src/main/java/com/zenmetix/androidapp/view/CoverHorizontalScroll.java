package com.zenmetix.androidapp.view;

/**
 * Scrolls the horizontal cover by a percentage of its width, then disables the scroll view.
 */
class CoverHorizontalScroll implements Runnable {
    final CoverImageTarget target;

    CoverHorizontalScroll(CoverImageTarget target) {
        this.target = target;
    }

    @Override
    public void run() {
        // Integer math, e.g. position 50 with a width of 1080 scrolls to x 540.
        target.view.horizontalScroll.scrollTo(target.position * target.view.horizontalWidth / 100, 0);
        //禁用滚动
        target.view.horizontalScroll.setEnabled(false);
    }
}
