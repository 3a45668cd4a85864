/*
 * Banner page holder that loads a string image source into the item_image view with Glide,
 * applying the shared ImageLoadOptions defaults; initView must have found the view before bindData
 * runs, because bindData reads the context from imageView.
 */
package com.zenmetix.androidapp.view;

import android.view.View;
import android.widget.ImageView;

import com.zenmetix.androidapp.R;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;

import unnamed.ImageLoadOptions;

/**
 * The type Image view holder.
 */
public class ImageViewHolder extends Holder<String> {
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
    protected void initView(View itemView) {
        imageView = itemView.findViewById(R.id.item_image);
    }

    @Override
    public void bindData(String data) {
        Glide.with(imageView.getContext())
                .load(data)
                .apply(ImageLoadOptions.defaultOptions())
                .into(imageView);
    }
}
