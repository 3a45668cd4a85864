// Stand-in for chrisbanes PhotoView (com.github.chrisbanes.photoview.OnPhotoTapListener): tap on the shown photo.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/**
 * Told where a tap lands on the photo, as fractions (0..1) of the shown image's width and height.
 */
public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
