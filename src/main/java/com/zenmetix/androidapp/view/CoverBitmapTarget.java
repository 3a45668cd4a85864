/*
 * Sizes a delivered cover bitmap from the screen width and shows it in either the vertical or the
 * horizontal image view of the shared cover view, then posts a runnable that scrolls the matching
 * scroll view. It writes coverWidth, coverHeight and horizontal on that view, and the runnables
 * read those values afterward.
 */
package com.zenmetix.androidapp.view;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import unnamed.BitmapTarget;
import unnamed.kl;

class CoverBitmapTarget extends BitmapTarget<Bitmap> {
    final CollectionTopCoverView coverView;
    final int position;

    CoverBitmapTarget(CollectionTopCoverView coverView, int position) {
        this.coverView = coverView;
        this.position = position;
    }

    @Override
    public void onResourceReady(Bitmap resource, kl<? super Bitmap> transition) {
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 1f keeps the division in floating point, so a 1200x900 bitmap gives 1.333 instead of
        // a truncated integer.
        float ratio = 1f * resource.getWidth() / resource.getHeight();
        // Images narrower than 5:3 fill the screen width and scroll vertically; wider ones scroll horizontally.
        if (ratio < 5.0 / 3) {
            coverView.coverWidth = coverView.screenWidth;
            // Screen width 1080 and ratio 0.75 give height 1440.
            coverView.coverHeight = (int) (coverView.screenWidth / ratio);
            layoutParams.height = coverView.coverHeight;
            layoutParams.width = coverView.coverWidth;
            coverView.horizontal = false;
            coverView.verticalCoverImage.setImageBitmap(resource);
            coverView.verticalCoverImage.setLayoutParams(layoutParams);
            // Posting defers the scroll until after these layout params are set.
            coverView.verticalScrollView.post(new VerticalScrollRunnable(this));
        } else {
            // Height is 0.6 of screen width, so screen 1080 and ratio 2 give 648 by 1296.
            coverView.coverHeight = (int) (coverView.screenWidth * 0.6);
            coverView.coverWidth = (int) (coverView.coverHeight * ratio);
            layoutParams.height = coverView.coverHeight;
            layoutParams.width = coverView.coverWidth;
            coverView.horizontal = true;
            coverView.horizontalCoverImage.setImageBitmap(resource);
            coverView.horizontalCoverImage.setLayoutParams(layoutParams);
            coverView.horizontalScrollView.post(new HorizontalScrollRunnable(this));
        }
    }

}
