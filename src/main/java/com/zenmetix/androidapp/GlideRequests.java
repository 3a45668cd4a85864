package com.zenmetix.androidapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import unnamed.Lifecycle;
import unnamed.RequestManagerTreeNode;
import unnamed.RequestOptions;

/**
 * Request manager whose builders and options use the GlideRequest types, so callers need no casts.
 */
public class GlideRequests extends RequestManager {
    public GlideRequests( Glide glide,  Lifecycle lifecycle,
                         RequestManagerTreeNode treeNode,  Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override public  GlideRequest<Bitmap> b() {
        return (GlideRequest) super.b();
    }

    @Override public  GlideRequest<Drawable> c() {
        return (GlideRequest) super.c();
    }

    @Override
    public <ResourceType> GlideRequest<ResourceType> a(Class<ResourceType> resourceClass) {
        // Creates the subclass directly rather than calling super, so builders made here are
        // always GlideRequest.
        return new GlideRequest<ResourceType>(a, this, resourceClass, b);
    }

    @Override public  GlideRequest<Drawable> a( String string) {
        return (GlideRequest) super.a(string);
    }

    @Override protected void a( RequestOptions requestOptions) {
        // Options already of the subclass are stored as given. Any others are copied into a new
        // GlideRequestOptions, so the stored options always have that type.
        if (requestOptions instanceof GlideRequestOptions) {
            super.a(requestOptions);
        } else {
            super.a(new GlideRequestOptions().a(requestOptions));
        }
    }
}
