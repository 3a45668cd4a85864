/*
 * Glide module that replaces the registered loader for GlideUrl models read as InputStream with an
 * OkHttpUrlLoader factory, so Glide's URL image downloads go through a client built by
 * UnsafeOkHttpFactory.
 */
package com.zenmetix.androidapp;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;

import java.io.InputStream;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import okhttp3.OkHttpClient;

public final class OkHttpAppGlideModule extends AppGlideModule {
    @Override
    public void registerComponents( Context context,  Glide glide,  Registry registry)
    {
        OkHttpClient okClient = UnsafeOkHttpFactory.createUnsafeClient();
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okClient));
    }
}
