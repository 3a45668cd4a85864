/*
 * Scrolls the vertical cover to the target's position, read as a percent of coverHeight, then
 * enables the scroll view.
 */
package com.zenmetix.androidapp.view;

import android.widget.ScrollView;

class VerticalScrollRunnable implements Runnable {
    final CoverBitmapTarget target;

    VerticalScrollRunnable(CoverBitmapTarget target) {
        this.target = target;
    }

    @Override
    public void run() {
        ScrollView scrollView = target.coverView.verticalScrollView;
        // Position 25 and height 1440 give y=360.
        scrollView.scrollTo(0, target.position * target.coverView.coverHeight / 100);
        target.coverView.verticalScrollView.setEnabled(true);
    }
}
