/*
 * Loads an image from a Uri into an ImageView with Glide, resizing it through override before
 * display. Each method builds one request tied to the given Context; the methods differ only in
 * cropping, priority and placeholder.
 */
package com.zenmetix.androidapp.mainmodule.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import unnamed.ImageLoader;

public class GlideImageLoader implements ImageLoader {

  /**
   * Decodes at width by height and center-crops to fill the view, at HIGH priority.
   */
  @Override
  public void loadCenterCropImage(Context context, int width, int height, ImageView imageView, Uri imagePath) {
    Glide.with(context)
      .load(imagePath)
      .override(width,height)
      .priority(Priority.HIGH)
      .centerCrop()
      .into(imageView);

  }
  /**
   * Same request as loadCenterCropImage but with no centerCrop transformation.
   */
  @Override
  public void loadImage(Context context, int width, int height, ImageView imageView, Uri imagePath) {
    Glide.with(context)
      .load(imagePath)
      .override(width,height)
      .priority(Priority.HIGH)
      .into(imageView);

  }


  /**
   * radius is passed as both override dimensions, so the target is a square, radius by radius.
   */
  @Override
  public void loadPlaceholderImage(Context context, int radius,Drawable placeholder, ImageView imageView, Uri imagePath) {
    Glide.with(context)
      .load(imagePath)
      .placeholder(placeholder)
      .override(radius,radius)
      .centerCrop()
      .into(imageView);

  }

  /**
   * Builds the same request as loadPlaceholderImage.
   */
  @Override
  public void loadPlaceholderImageCenterCrop(Context context, int radius, Drawable placeholder, ImageView imageView, Uri imagePath) {
    Glide.with(context)
      .load(imagePath)
      .placeholder(placeholder)
      .override(radius,radius)
      .centerCrop()
      .into(imageView);
  }


}
