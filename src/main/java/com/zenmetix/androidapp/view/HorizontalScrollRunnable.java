/*
 * Scrolls the horizontal cover to the target's position, read as a percent of coverWidth, then
 * enables the scroll view.
 */
package com.zenmetix.androidapp.view;

import android.widget.HorizontalScrollView;

class HorizontalScrollRunnable implements Runnable {
    final CoverBitmapTarget target;

    HorizontalScrollRunnable(CoverBitmapTarget target) {
        this.target = target;
    }

    @Override
    public void run() {
        HorizontalScrollView scrollView = target.coverView.horizontalScrollView;
        // Multiplying before dividing keeps integer precision: position 40 and width 1296 give
        // x=518.
        scrollView.scrollTo(target.position * target.coverView.coverWidth / 100, 0);
        target.coverView.horizontalScrollView.setEnabled(true);
    }
}
