/*
 * Builds a fresh OkHttp client with 20-second connect and read timeouts on each call, rethrowing
 * any exception from building wrapped in an unchecked RuntimeException.
 */
package com.zenmetix.androidapp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class UnsafeOkHttpFactory
{
    public static OkHttpClient createUnsafeClient()
    {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // 20 second timeouts
            builder.connectTimeout(20, TimeUnit.SECONDS);
            builder.readTimeout(20, TimeUnit.SECONDS);

            return  builder.build();
        }catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
