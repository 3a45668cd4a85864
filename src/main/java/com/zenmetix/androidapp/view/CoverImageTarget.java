package com.zenmetix.androidapp.view;

import android.graphics.Bitmap;
import android.widget.LinearLayout;

import unnamed.ef;
import unnamed.lf;

/**
 * Scales a loaded bitmap to the screen width of a CollectionTopCoverView, puts it in the vertical
 * or horizontal cover, and posts a runnable that scrolls to position percent of its size.
 */
class CoverImageTarget extends ef<Bitmap> {

    final CollectionTopCoverView view;
    final int position;

    CoverImageTarget(CollectionTopCoverView view, int position) {
        this.view = view;
        this.position = position;
    }

    @Override
    public void a(Bitmap resource, lf<? super Bitmap> glideAnimation) {

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Keeps the aspect ratio, e.g. a 1000x2000 bitmap on a 1080-wide screen gets a height of
        // 2160.
        lp.height = (int) (view.screenWidth * 1f / resource.getWidth() * resource.getHeight());
        lp.width = view.screenWidth;
        view.verticalHeight = lp.height;
        view.horizontalWidth = lp.width;
        // A height-to-width ratio above 0.35 counts as vertical; a 1000x300 image (0.3) goes
        // horizontal.
        if (resource.getHeight() * 1f / resource.getWidth() > 0.35f) {
            //竖图
            view.isHorizontal = false;
            view.verticalCover.setImageBitmap(resource);
            view.verticalCover.setLayoutParams(lp);

            // Posting defers the scroll until after setLayoutParams has requested a new layout.
            view.verticalScroll.post(new CoverVerticalScroll(this));

        } else {
            //横图
            view.isHorizontal = true;
            view.horizontalCover.setImageBitmap(resource);
            view.horizontalCover.setLayoutParams(lp);
            view.horizontalScroll.post(new CoverHorizontalScroll(this));

        }
    }


}
