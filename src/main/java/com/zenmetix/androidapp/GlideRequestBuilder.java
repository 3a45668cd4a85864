package com.zenmetix.androidapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.h;
import com.bumptech.glide.j;
import com.bumptech.glide.k;
import com.bumptech.glide.l;
import com.bumptech.glide.load.g;
import com.bumptech.glide.load.m;

import unnamed.je;
import unnamed.ok;
import unnamed.sh;
import unnamed.sk;

/**
 * Request builder whose chained calls keep returning this type.
 *
 * @param <TranscodeType> The type of resource that will be delivered.
 */
public class GlideRequestBuilder<TranscodeType> extends j<TranscodeType> implements Cloneable {
    /**
     * Package-private, so instances come from GlideRequestManager.d, which passes in that
     * manager's glide and context.
     */
    GlideRequestBuilder(com.bumptech.glide.c glide, k requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> p0(sk<TranscodeType> requestListener) {
        // At runtime these casts check only the raw class; the type argument is never checked
        // because of erasure.
        return (GlideRequestBuilder<TranscodeType>) super.p0(requestListener);
    }



    @Override
    public GlideRequestBuilder<TranscodeType> b(ok<?> options) {
        return (GlideRequestBuilder<TranscodeType>) super.b(options);
    }



    @Override
    public GlideRequestBuilder<TranscodeType> e() {
        return (GlideRequestBuilder<TranscodeType>) super.e();
    }

    /**
     * The cast is unchecked, so the result still claims the builder's TranscodeType whatever f()
     * changes. Callers must pick a target that matches bitmap results.
     */
    public GlideRequestBuilder<TranscodeType> asBitmap() {
        return (GlideRequestBuilder<TranscodeType>) super.f();
    }


    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }


    @Override
    public GlideRequestBuilder<TranscodeType> i(Class<?> resourceClass) {
        return (GlideRequestBuilder<TranscodeType>) super.i(resourceClass);
    }


    @Override
    public GlideRequestBuilder<TranscodeType> j(je strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.j(strategy);
    }


    @Override
    public GlideRequestBuilder<TranscodeType> k(sh strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.k(strategy);
    }


    @Override
    public GlideRequestBuilder<TranscodeType> m(int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.m(resourceId);
    }

 
    @Override
    public GlideRequestBuilder<TranscodeType> n() {
        return (GlideRequestBuilder<TranscodeType>) super.n();
    }


    @Override
    public GlideRequestBuilder<TranscodeType> C0(sk<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.C0(requestListener);
    }


    @Override
    public GlideRequestBuilder<TranscodeType> D0(Uri uri) {
        // Each load-source overload keeps the narrowed return type, so more options can be chained
        // after the model is set.
        return (GlideRequestBuilder<TranscodeType>) super.D0(uri);
    }


    @Override
    public GlideRequestBuilder<TranscodeType> E0(Object object) {
        return (GlideRequestBuilder<TranscodeType>) super.E0(object);
    }


    @Override
    public GlideRequestBuilder<TranscodeType> F0(String string) {
        return (GlideRequestBuilder<TranscodeType>) super.F0(string);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> S() {
        // This drops the parent's result and always returns the receiver itself.
        super.S();
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> T() {
        return (GlideRequestBuilder<TranscodeType>) super.T();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> U() {
        return (GlideRequestBuilder<TranscodeType>) super.U();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> V() {
        return (GlideRequestBuilder<TranscodeType>) super.V();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> Y(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.Y(width, height);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> Z(int size) {
        return (GlideRequestBuilder<TranscodeType>) super.Z(size);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a0(Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.a0(drawable);
    }

    @Override
    public GlideRequestBuilder<TranscodeType>
    b0(h p) {
        return (GlideRequestBuilder<TranscodeType>) super.b0(p);
    }

    @Override
    public <Y> GlideRequestBuilder<TranscodeType> g0(com.bumptech.glide.load.h<Y> option, Y t) {
        return (GlideRequestBuilder<TranscodeType>) super.g0(option, t);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> h0(g signature) {
        return (GlideRequestBuilder<TranscodeType>) super.h0(signature);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> i0(float v) {
        return (GlideRequestBuilder<TranscodeType>) super.i0(v);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> j0(boolean b) {
        return (GlideRequestBuilder<TranscodeType>) super.j0(b);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> k0(m<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.k0(transformation);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> I0(l<?, ? super TranscodeType> p) {
        // The transition options must accept TranscodeType or one of its supertypes.
        return (GlideRequestBuilder<TranscodeType>) super.I0(p);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> o0(boolean b) {
        return (GlideRequestBuilder<TranscodeType>) super.o0(b);
    }
}
