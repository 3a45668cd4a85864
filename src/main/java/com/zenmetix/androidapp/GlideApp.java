package com.zenmetix.androidapp;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideApp {
    /**
     * Throws ClassCastException if Glide.with returns any other manager type.
     */
    public static GlideRequests with( Context context)
    {
        return (GlideRequests) Glide.with(context);
    }
}
