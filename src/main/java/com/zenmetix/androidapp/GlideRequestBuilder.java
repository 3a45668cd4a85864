/*
 * Narrows the return type of Glide's RequestBuilder so a chain of option calls keeps yielding this
 * subclass. Each override hands its argument to the superclass and casts the result back, and the
 * class holds no fields, so all request state stays in RequestBuilder. Instances come from
 * GlideRequestManager.as. Each cast holds only while the superclass returns an object of this
 * runtime type; otherwise Java throws ClassCastException at that call.
 */
package com.zenmetix.androidapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Request builder whose chained calls keep returning this type.
 *
 * @param <TranscodeType> The type of resource that will be delivered.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private, so instances come from GlideRequestManager.as, which passes in that
     * manager's glide and context.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> requestListener) {
        // Unlike listener further down, which replaces whatever listeners were set, this keeps the
        // earlier listeners and adds one more.
        return (GlideRequestBuilder<TranscodeType>) super.addListener(requestListener);
    }



    @Override
    public GlideRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> options) {
        // Merges the given options into this builder's options, so later calls in the chain can
        // still override what they set.
        return (GlideRequestBuilder<TranscodeType>) super.apply(options);
    }



    @Override
    public GlideRequestBuilder<TranscodeType> circleCrop() {
        return (GlideRequestBuilder<TranscodeType>) super.circleCrop();
    }

    /**
     * The cast is unchecked, so the result still claims the builder's TranscodeType whatever dontAnimate()
     * changes. Callers must pick a target that matches bitmap results.
     */
    public GlideRequestBuilder<TranscodeType> asBitmap() {
        // decode is dispatched on whatever dontAnimate returned, so when that object is a
        // GlideRequestBuilder it runs through the decode override below.
        return (GlideRequestBuilder<TranscodeType>) super.dontAnimate().decode(Bitmap.class);
    }


    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        // Take a clone to vary options for one request without changing the builder it was copied
        // from.
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }


    @Override
    public GlideRequestBuilder<TranscodeType> decode(Class<?> resourceClass) {
        return (GlideRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }


    @Override
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }


    @Override
    public GlideRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.downsample(strategy);
    }


    @Override
    public GlideRequestBuilder<TranscodeType> placeholder(int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.placeholder(resourceId);
    }

 
    @Override
    public GlideRequestBuilder<TranscodeType> centerCrop() {
        return (GlideRequestBuilder<TranscodeType>) super.centerCrop();
    }


    @Override
    public GlideRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.listener(requestListener);
    }


    @Override
    public GlideRequestBuilder<TranscodeType> load(Uri uri) {
        return (GlideRequestBuilder<TranscodeType>) super.load(uri);
    }


    @Override
    public GlideRequestBuilder<TranscodeType> load(Object object) {
        // Java picks an overload by the argument's static type, so a String or Uri held in an
        // Object variable comes here, not to the typed overloads.
        return (GlideRequestBuilder<TranscodeType>) super.load(object);
    }


    @Override
    public GlideRequestBuilder<TranscodeType> load(String string) {
        return (GlideRequestBuilder<TranscodeType>) super.load(string);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> lock() {
        // Returns this rather than casting the superclass result, so the caller gets back exactly
        // the object it locked.
        super.lock();
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> centerInside() {
        return (GlideRequestBuilder<TranscodeType>) super.centerInside();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> fitCenter() {
        return (GlideRequestBuilder<TranscodeType>) super.fitCenter();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> dontTransform() {
        return (GlideRequestBuilder<TranscodeType>) super.dontTransform();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> override(int size) {
        // One number sets both sides: override(300) asks for the same size as override(300, 300).
        return (GlideRequestBuilder<TranscodeType>) super.override(size);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.placeholder(drawable);
    }

    @Override
    public GlideRequestBuilder<TranscodeType>
    priority(Priority p) {
        return (GlideRequestBuilder<TranscodeType>) super.priority(p);
    }

    @Override
    public <Y> GlideRequestBuilder<TranscodeType> set(Option<Y> option, Y t) {
        // The shared type parameter Y makes the compiler reject a value whose type does not match
        // the option's.
        return (GlideRequestBuilder<TranscodeType>) super.set(option, t);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> signature(Key signature) {
        return (GlideRequestBuilder<TranscodeType>) super.signature(signature);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> sizeMultiplier(float v) {
        // Glide accepts only values from 0 to 1 and throws IllegalArgumentException otherwise;
        // with 0.5, a 200x100 target loads at 100x50.
        return (GlideRequestBuilder<TranscodeType>) super.sizeMultiplier(v);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean b) {
        // Passing true skips the memory cache only; the disk cache still follows
        // diskCacheStrategy.
        return (GlideRequestBuilder<TranscodeType>) super.skipMemoryCache(b);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        // Only Bitmap transformations are accepted here, so this suits loads that decode to
        // bitmaps.
        return (GlideRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> p) {
        // The lower-bounded wildcard lets transition options written for a supertype of
        // TranscodeType be used as well.
        return (GlideRequestBuilder<TranscodeType>) super.transition(p);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean b) {
        // With true, the request fails instead of fetching when the resource is not already
        // cached.
        return (GlideRequestBuilder<TranscodeType>) super.onlyRetrieveFromCache(b);
    }
}
