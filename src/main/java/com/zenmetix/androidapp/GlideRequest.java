/*
 * Builds one image load with Glide's fluent API while keeping the chained calls overridden here
 * typed as GlideRequest, so a chain started from GlideRequests does not fall back to the plain
 * RequestBuilder type. Most option methods call the parent and cast its result back. The cast
 * holds only while the parent returns this builder or a copy of the same runtime class; otherwise
 * it throws ClassCastException. The transition, listener and load overrides call the parent and
 * then return this.
 */
package com.zenmetix.androidapp;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.Key;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private, so builders are created by code in this package; GlideRequests.as creates
     * them, passing itself as the request manager.
     */
    GlideRequest( Glide glide,  RequestManager requestManager,
                 Class<TranscodeType> transcodeClass,  Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override public  GlideRequest<TranscodeType> centerCrop() {
        return (GlideRequest) super.centerCrop();
    }

    @Override public  GlideRequest<TranscodeType> centerInside() {
        return (GlideRequest) super.centerInside();
    }

    @Override public  GlideRequest<TranscodeType> circleCrop() {
        return (GlideRequest) super.circleCrop();
    }

    @Override public  GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
        return (GlideRequest) super.skipMemoryCache(skip);
    }

    @Override public  GlideRequest<TranscodeType> timeout(int timeout) {
        return (GlideRequest) super.timeout(timeout);
    }

    /**
     * Gives an independent copy of the same runtime class, so a configured builder can serve as a
     * template: options added to the copy leave the original untouched.
     */
    @Override public  GlideRequest<TranscodeType> clone() {
        return (GlideRequest) super.clone();
    }

    /**
     * Same as the library's dontAnimate() call, but returning this type.
     */
    public  GlideRequest<TranscodeType> dontTransition() {
        return (GlideRequest) super.dontAnimate();
    }

    /**
     * Takes a listener, not transition options, and attaches it through addListener, which keeps
     * listeners added earlier; listener() below replaces them instead. A TransitionOptions
     * argument resolves to the other transition overload.
     */
    public  GlideRequest<TranscodeType> transition( RequestListener<TranscodeType> transitionOptions) {
        return (GlideRequest) super.addListener(transitionOptions);
    }

    @Override public  GlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return (GlideRequest) super.sizeMultiplier(sizeMultiplier);
    }

    @Override public  GlideRequest<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequest) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override public  GlideRequest<TranscodeType> priority(Priority priority) {
        return (GlideRequest) super.priority(priority);
    }

    @Override public  GlideRequest<TranscodeType> placeholder(int resourceId) {
        return (GlideRequest) super.placeholder(resourceId);
    }

    @Override public  GlideRequest<TranscodeType> onlyRetrieveFromCache(
            boolean onlyRetrieveFromCache) {
        return (GlideRequest) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    /**
     * Width and height are pixel sizes used in place of the target's own size.
     */
    @Override public  GlideRequest<TranscodeType> override(int width, int height) {
        return (GlideRequest) super.override(width, height);
    }

    @Override public  GlideRequest<TranscodeType> signature( Key signature) {
        return (GlideRequest) super.signature(signature);
    }

    /**
     * The type parameter ties the value to its option key, so a mismatched value fails at compile
     * time.
     */
    @Override public <Y> GlideRequest<TranscodeType> set( Option<Y> key, Y value) {
        return (GlideRequest) super.set(key, value);
    }

    @Override public  GlideRequest<TranscodeType> decode( Class<?> decodeClass) {
        return (GlideRequest) super.decode(decodeClass);
    }

    @Override public  GlideRequest<TranscodeType> format( DecodeFormat format) {
        return (GlideRequest) super.format(format);
    }

    @Override public  GlideRequest<TranscodeType> transform(
            Transformation<Bitmap> transformation) {
        return (GlideRequest) super.transform(transformation);
    }

    /**
     * Merges the given options into this request's options; values set in the argument take over
     * ones already set here.
     */
    @Override public  GlideRequest<TranscodeType> apply( BaseRequestOptions<?> options) {
        return (GlideRequest) super.apply(options);
    }

    /**
     * Calls the parent for its effect on this builder and returns this, so the chain keeps the
     * GlideRequest type without a cast.
     */
    @Override public  GlideRequest<TranscodeType> transition
            ( TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        super.transition(transitionOptions);
        return this;
    }

    @Override public  GlideRequest<TranscodeType> listener( RequestListener<TranscodeType> listener) {
        super.listener(listener);
        return this;
    }

    @Override public  GlideRequest<TranscodeType> load( Object model) {
        super.load(model);
        return this;
    }

    @Override public  GlideRequest<TranscodeType> load( String string) {
        super.load(string);
        return this;
    }
}
