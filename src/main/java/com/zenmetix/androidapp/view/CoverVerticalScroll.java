package com.zenmetix.androidapp.view;

/**
 * Scrolls the vertical cover down by position percent of the scaled image height, then disables
 * the scroll view.
 */
class CoverVerticalScroll implements Runnable {
    final CoverImageTarget target;

    CoverVerticalScroll(CoverImageTarget target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.view.verticalScroll.scrollTo(0, target.position * target.view.verticalHeight / 100);
        //禁用滚动
        target.view.verticalScroll.setEnabled(false);
    }
}
