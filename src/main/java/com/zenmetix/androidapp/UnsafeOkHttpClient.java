/*
 * Builds a new OkHttpClient on each call, with 20-second connect and read timeouts and every other
 * builder setting at OkHttp's default.
 */
package com.zenmetix.androidapp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class UnsafeOkHttpClient {

    public static OkHttpClient create() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.connectTimeout(20, TimeUnit.SECONDS);
        builder.readTimeout(20, TimeUnit.SECONDS);

        OkHttpClient okHttpClient = builder.build();



        return okHttpClient;
    }
}
