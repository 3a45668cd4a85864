/*
 * Request manager whose builders are GlideRequest instances, so loads started from it keep the
 * typed chain; GlideApp.with casts Glide's manager to this class.
 */
package com.zenmetix.androidapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequests extends RequestManager {
    public GlideRequests( Glide glide,  Lifecycle lifecycle,
                         RequestManagerTreeNode treeNode,  Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override public  GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest) super.asBitmap();
    }

    @Override public  GlideRequest<Drawable> asDrawable() {
        return (GlideRequest) super.asDrawable();
    }

    @Override
    public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
        // The casts in asBitmap and asDrawable hold when the parent builds those requests through
        // this override.
        return new GlideRequest<ResourceType>(glide, this, resourceClass, context);
    }

    @Override public  GlideRequest<Drawable> load( String string) {
        return (GlideRequest) super.load(string);
    }

    /**
     * Wraps a plain RequestOptions by applying it onto a new GlideRequestOptions, so stored
     * defaults always have this subtype; an instance of that type is stored as is.
     */
    @Override protected void setRequestOptions( RequestOptions requestOptions) {
        if (requestOptions instanceof GlideRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new GlideRequestOptions().apply(requestOptions));
        }
    }
}
