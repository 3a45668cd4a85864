package com.zenmetix.androidapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.k;

import unnamed.ak;
import unnamed.tk;
import unnamed.vi;
import unnamed.vj;

/**
 * Request manager that hands out {@link GlideRequestBuilder} instances.
 */
public class GlideRequestManager extends k {

    public GlideRequestManager(com.bumptech.glide.c glide, vj treeNode, ak lifecycle, Context context) {
        super(glide, treeNode, lifecycle, context);
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> d(Class<ResourceType> resourceClass) {
        // The casts in the methods below hold only while the parent builds its requests through
        // this method.
        return new GlideRequestBuilder<>(a, this, resourceClass, b);
    }

    @Override
    public GlideRequestBuilder<Bitmap> f() {
        return (GlideRequestBuilder<Bitmap>) super.f();
    }

    @Override
    public GlideRequestBuilder<Drawable> k() {
        return (GlideRequestBuilder<Drawable>) super.k();
    }

    @Override
    public GlideRequestBuilder<vi> l() {
        return (GlideRequestBuilder<vi>) super.l();
    }

    @Override
    public GlideRequestBuilder<Drawable> q(Uri uri) {
        return (GlideRequestBuilder<Drawable>) super.q(uri);
    }

    @Override
    public GlideRequestBuilder<Drawable> r(String string) {
        return (GlideRequestBuilder<Drawable>) super.r(string);
    }

    // Options of another type are copied into GlideRequestOptions first
    @Override
    protected void w(tk toSet) {
        // A GlideRequestOptions is stored as given; anything else is merged into a fresh one, so
        // the stored options are always of this type.
        if (toSet instanceof GlideRequestOptions) {
            super.w(toSet);
        } else {
            super.w(new GlideRequestOptions().b(toSet));
        }
    }
}
