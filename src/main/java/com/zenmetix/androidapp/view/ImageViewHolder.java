package com.zenmetix.androidapp.view;

import android.view.View;
import android.widget.ImageView;

import com.zenmetix.androidapp.R;

import unnamed.BaseHolder;
import unnamed.ImageOptions;

/**
 * The type Image view holder.
 */
public class ImageViewHolder extends BaseHolder<String> {
    private ImageView imageView;

    /**
     * Instantiates a new Image view holder.
     *
     * @param itemView the item view
     */
    public ImageViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindViews(View itemView) {
        imageView = itemView.findViewById(R.id.item_image);
    }

    @Override
    public void bindData(String data) {
        // Relies on imageView from bindViews, so bindViews must have run first. The request is
        // built on imageView's context.
        com.bumptech.glide.c.t(imageView.getContext())
                .r(data)
                .I0(ImageOptions.defaultOptions())
                .A0(imageView);
    }
}
