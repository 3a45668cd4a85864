package com.zenmetix.androidapp;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.g;

import unnamed.BaseRequestOptions;
import unnamed.CacheStrategy;
import unnamed.DecodeSetting;
import unnamed.RequestOptions;

/**
 * Overrides each chained option to return GlideRequestOptions, so chains keep this type without
 * casts at call sites. Each cast assumes super returns an instance of this class.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    @Override public  GlideRequestOptions E() {
        // The result of super is ignored, so this always returns this instance.
        super.E();
        return this;
    }

    @Override public  GlideRequestOptions F() {
        return (GlideRequestOptions) super.F();
    }

    @Override public  GlideRequestOptions G() {
        return (GlideRequestOptions) super.G();
    }

    @Override public  GlideRequestOptions H() {
        return (GlideRequestOptions) super.H();
    }

    @Override public  GlideRequestOptions b(boolean skip) {
        return (GlideRequestOptions) super.b(skip);
    }

    /**
     * Relies on super.clone keeping the runtime class, as Object.clone does.
     */
    @Override public  GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override public  GlideRequestOptions b(int timeout) {
        return (GlideRequestOptions) super.b(timeout);
    }

    @Override public  GlideRequestOptions a(float sizeMultiplier) {
        return (GlideRequestOptions) super.a(sizeMultiplier);
    }

    @Override public  GlideRequestOptions a(CacheStrategy diskCacheStrategy) {
        return (GlideRequestOptions) super.a(diskCacheStrategy);
    }

    @Override public  GlideRequestOptions a(Priority priority) {
        return (GlideRequestOptions) super.a(priority);
    }

    @Override public  GlideRequestOptions a(int resourceId) {
        return (GlideRequestOptions) super.a(resourceId);
    }

    @Override public  GlideRequestOptions a(boolean onlyRetrieveFromCache) {
        return (GlideRequestOptions) super.a(onlyRetrieveFromCache);
    }

    @Override public  GlideRequestOptions a( int width, int height) {
        return (GlideRequestOptions) super.a(width, height);
    }

    @Override public  GlideRequestOptions a(g signature) {
        return (GlideRequestOptions) super.a(signature);
    }

    @Override public <Y> GlideRequestOptions a(Option<Y> key, Y value) {
        return (GlideRequestOptions) super.a(key, value);
    }

    @Override public  GlideRequestOptions a(Class<?> decodeClass) {
        return (GlideRequestOptions) super.a(decodeClass);
    }

    @Override public  GlideRequestOptions a(DecodeSetting format) {
        return (GlideRequestOptions) super.a(format);
    }

    @Override public  GlideRequestOptions a(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    /**
     * GlideRequests uses this to copy plain RequestOptions into an instance of this class.
     */
    @Override public  GlideRequestOptions a(BaseRequestOptions<?> options) {
        return (GlideRequestOptions) super.a(options);
    }

    @Override public  GlideRequestOptions a() {
        return (GlideRequestOptions) super.a();
    }
}
