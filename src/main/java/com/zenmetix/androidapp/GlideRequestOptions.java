/*
 * Holds per-request image options while keeping each overridden call typed as GlideRequestOptions,
 * so chained option calls do not fall back to the parent type. Each method delegates to
 * RequestOptions and casts the result. The cast holds while the parent returns this object or a
 * clone, because a clone keeps the runtime class. GlideRequests converts plain RequestOptions into
 * this class through apply before storing them as defaults.
 */
package com.zenmetix.androidapp;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.Key;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    /**
     * After locking, the library rejects further changes to this instance unless autoClone is on;
     * returns this, the instance just locked.
     */
    @Override public  GlideRequestOptions lock() {
        super.lock();
        return this;
    }

    @Override public  GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @Override public  GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @Override public  GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    @Override public  GlideRequestOptions skipMemoryCache(boolean skip) {
        return (GlideRequestOptions) super.skipMemoryCache(skip);
    }

    /**
     * The copy is unlocked and can be changed even when this instance is locked.
     */
    @Override public  GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override public  GlideRequestOptions timeout(int timeout) {
        return (GlideRequestOptions) super.timeout(timeout);
    }

    @Override public  GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override public  GlideRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override public  GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override public  GlideRequestOptions placeholder(int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    @Override public  GlideRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (GlideRequestOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @Override public  GlideRequestOptions override( int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    @Override public  GlideRequestOptions signature(Key signature) {
        return (GlideRequestOptions) super.signature(signature);
    }

    @Override public <Y> GlideRequestOptions set(Option<Y> key, Y value) {
        return (GlideRequestOptions) super.set(key, value);
    }

    @Override public  GlideRequestOptions decode(Class<?> decodeClass) {
        return (GlideRequestOptions) super.decode(decodeClass);
    }

    @Override public  GlideRequestOptions format(DecodeFormat format) {
        return (GlideRequestOptions) super.format(format);
    }

    @Override public  GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    /**
     * Copies the options set on the argument onto this instance, overriding values it already had;
     * GlideRequests relies on this to turn a plain RequestOptions into this type.
     */
    @Override public  GlideRequestOptions apply(BaseRequestOptions<?> options) {
        return (GlideRequestOptions) super.apply(options);
    }

    /**
     * Marks the options so that changes made after locking go to a copy instead of failing,
     * leaving the locked original as it was.
     */
    @Override public  GlideRequestOptions autoClone() {
        return (GlideRequestOptions) super.autoClone();
    }
}
