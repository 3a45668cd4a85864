/*
 * Shows a collection cover image as a scrollable header and can restore or report its scroll
 * offset as a percentage. loadCover fetches the bitmap with Glide and picks a container from the
 * image's aspect ratio. A tall image goes in the vertical NestedScrollView at full screen width. A
 * wide image goes in the HorizontalScrollView at a height of 0.6 screen width. The image sizes are
 * stored as scroll ranges, and getPosition reads the offset against those same ranges, so it
 * depends on a cover having loaded. showOverlay and showTitle only toggle child visibility.
 */
package com.zenmetix.androidapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import com.zenmetix.androidapp.R;

import unnamed.ScreenUtils;
import unnamed.Logger;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class CollectionTopCoverView extends RelativeLayout {
    /**
     * Screen width is read once, when the view is constructed.
     */
    private int viewWidth = ScreenUtils.getScreenWidth();
    private ImageView tallCoverImage;
    private ImageView wideCoverImage;
    private HorizontalScrollView horizontalScrollView;
    private NestedScrollView scrollView;
    private ImageView overlayView;
    private TextView titleView;
    private TextView subtitleView;
    /**
     * Both ranges hold the displayed image size in pixels. They stay 0 until a cover loads.
     */
    private int scrollRangeX;
    private int scrollRangeY;
    /**
     * Tells getPosition which scroll container holds the cover.
     */
    private boolean isWideCover;

    public CollectionTopCoverView(Context context) {
        super(context);
        initViews();
    }

    public CollectionTopCoverView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CollectionTopCoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Attaching to this makes the layout's children direct content of this view.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_collection_top_cover, this, true);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontal_scroll);
        wideCoverImage = (ImageView) findViewById(R.id.iv_wide_cover);
        tallCoverImage = (ImageView) findViewById(R.id.iv_tall_cover);
        overlayView = (ImageView) findViewById(R.id.picture_overlay);
        titleView = (TextView) findViewById(R.id.tv_title);
        subtitleView = (TextView) findViewById(R.id.tv_subtitle);
    }

    // Current scroll offset as a percentage of the cover's scroll range.
    public int getPosition() {
        // For a wide cover 2000 px wide scrolled to x=500, this gives 25. Before any load both the
        // range and offset are 0, so the float result is NaN and the cast returns 0.
        float position = isWideCover ? 1.0f * horizontalScrollView.getScrollX() / scrollRangeX * 100
                : 1.0f * scrollView.getScrollY() / scrollRangeY * 100;
        Logger.tag("CollectionTopCoverView").debug("getPosition: %s", position);
        return (int) (position);
    }

    /**
     * The position is a percentage of the image's size along its scroll axis, the same unit
     * getPosition returns.
     */
    public void loadCover(String url, final int position) {
        Glide.with(getContext()).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // For example, a 1000x800 image has ratio 1.25, below 10/6 (about 1.667), so with
                // viewWidth 1080 it is shown 1080 wide and 864 tall.
                float ratio = 1.0f * resource.getWidth() / resource.getHeight();
                // Narrower than 10:6 scrolls vertically, wider scrolls horizontally.
                if (ratio < 1.0 * 10 / 6) {
                    scrollRangeX = viewWidth;
                    scrollRangeY = (int) (viewWidth / ratio);
                    layoutParams.height = scrollRangeY;
                    layoutParams.width = scrollRangeX;
                    isWideCover = false;
                    tallCoverImage.setImageBitmap(resource);
                    tallCoverImage.setLayoutParams(layoutParams);
                    // Posting defers the scroll until after the new layout params are laid out.
                    scrollView.post(() -> scrollVertically(position));
                } else {
                    // For example, a 1920x1080 image (ratio about 1.78) with viewWidth 1080 gets a
                    // height of 648 and a width of 1152.
                    scrollRangeY = (int) (viewWidth * 0.6);
                    scrollRangeX = (int) (scrollRangeY * ratio);
                    layoutParams.height = scrollRangeY;
                    layoutParams.width = scrollRangeX;
                    isWideCover = true;
                    wideCoverImage.setImageBitmap(resource);
                    wideCoverImage.setLayoutParams(layoutParams);
                    horizontalScrollView.post(() -> scrollHorizontally(position));
                }
            }

            private void scrollVertically(int position) {
                // Integer math truncates, e.g. range 864 at 25 percent scrolls to y=216.
                scrollView.scrollTo(0, scrollRangeY * position / 100);
                scrollView.setEnabled(true);
            }

            private void scrollHorizontally(int position) {
                horizontalScrollView.scrollTo(scrollRangeX * position / 100, 0);
                horizontalScrollView.setEnabled(true);
            }
        });
    }

    /**
     * Delegates directly to loadCover with the same arguments.
     */
    public void showCover(String url, int position) {
        loadCover(url, position);
    }

    public void showOverlay() {
        overlayView.setVisibility(VISIBLE);
        // Showing the overlay also hides the subtitle. Neither this method nor showTitle hides
        // anything else.
        subtitleView.setVisibility(GONE);
    }

    public void showTitle() {
        titleView.setVisibility(VISIBLE);
    }
}
