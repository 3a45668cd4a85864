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
import com.bumptech.glide.load.g;

import unnamed.BaseRequestOptions;
import unnamed.CacheStrategy;
import unnamed.DecodeSetting;
import unnamed.RequestListener;

/**
 * Request builder whose chained calls return GlideRequest with the same TranscodeType. The casts
 * are raw, so the type argument is not checked at runtime. Each cast assumes super returned an
 * instance of this class.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private, so only code in this package, such as GlideRequests, creates these.
     */
    GlideRequest( Glide glide,  RequestManager requestManager,
                 Class<TranscodeType> transcodeClass,  Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override public  GlideRequest<TranscodeType> F() {
        return (GlideRequest) super.F();
    }

    @Override public  GlideRequest<TranscodeType> G() {
        return (GlideRequest) super.G();
    }

    @Override public  GlideRequest<TranscodeType> H() {
        return (GlideRequest) super.H();
    }

    @Override public  GlideRequest<TranscodeType> b(boolean skip) {
        return (GlideRequest) super.b(skip);
    }

    @Override public  GlideRequest<TranscodeType> b(int timeout) {
        return (GlideRequest) super.b(timeout);
    }

    @Override public  GlideRequest<TranscodeType> clone() {
        // Relies on super.clone keeping the runtime class. A clone changes independently of this
        // builder.
        return (GlideRequest) super.clone();
    }

    /**
     * Same as the library's b() call, but returning this type.
     */
    public  GlideRequest<TranscodeType> dontTransition() {
        return (GlideRequest) super.b();
    }

    public  GlideRequest<TranscodeType> transition( RequestListener<TranscodeType> transitionOptions) {
        return (GlideRequest) super.b(transitionOptions);
    }

    @Override public  GlideRequest<TranscodeType> a(float sizeMultiplier) {
        return (GlideRequest) super.a(sizeMultiplier);
    }

    @Override public  GlideRequest<TranscodeType> a(CacheStrategy diskCacheStrategy) {
        return (GlideRequest) super.a(diskCacheStrategy);
    }

    @Override public  GlideRequest<TranscodeType> a(Priority priority) {
        return (GlideRequest) super.a(priority);
    }

    @Override public  GlideRequest<TranscodeType> a(int resourceId) {
        return (GlideRequest) super.a(resourceId);
    }

    @Override public  GlideRequest<TranscodeType> a(
            boolean onlyRetrieveFromCache) {
        return (GlideRequest) super.a(onlyRetrieveFromCache);
    }

    @Override public  GlideRequest<TranscodeType> a(int width, int height) {
        return (GlideRequest) super.a(width, height);
    }

    @Override public  GlideRequest<TranscodeType> a( g signature) {
        return (GlideRequest) super.a(signature);
    }

    @Override public <Y> GlideRequest<TranscodeType> a( Option<Y> key, Y value) {
        return (GlideRequest) super.a(key, value);
    }

    @Override public  GlideRequest<TranscodeType> a( Class<?> decodeClass) {
        return (GlideRequest) super.a(decodeClass);
    }

    @Override public  GlideRequest<TranscodeType> a( DecodeSetting format) {
        return (GlideRequest) super.a(format);
    }

    @Override public  GlideRequest<TranscodeType> a(
            Transformation<Bitmap> transformation) {
        return (GlideRequest) super.a(transformation);
    }

    @Override public  GlideRequest<TranscodeType> a( BaseRequestOptions<?> options) {
        return (GlideRequest) super.a(options);
    }

    @Override public  GlideRequest<TranscodeType> a
            ( TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        // Here and in the overrides below, the result of super is ignored and this instance is
        // returned. Later calls therefore act on the same builder.
        super.a(transitionOptions);
        return this;
    }

    @Override public  GlideRequest<TranscodeType> a( RequestListener<TranscodeType> listener) {
        super.a(listener);
        return this;
    }

    @Override public  GlideRequest<TranscodeType> a( Object model) {
        // The model is stored on this builder, and the builder is returned for further chaining.
        super.a(model);
        return this;
    }

    @Override public  GlideRequest<TranscodeType> a( String string) {
        super.a(string);
        return this;
    }
}
