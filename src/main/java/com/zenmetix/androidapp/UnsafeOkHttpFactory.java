package com.zenmetix.androidapp;

import java.util.concurrent.TimeUnit;

import unnamed.OkHttpClient;

public class UnsafeOkHttpFactory
{
    /**
     * Builds a new client on every call.
     */
    public static OkHttpClient createUnsafeClient()
    {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // 20 second timeouts
            builder.a(20, TimeUnit.SECONDS);
            builder.b(20, TimeUnit.SECONDS);

            return  builder.a();
        }catch (Exception e) {
            // Wraps any exception in an unchecked one, so callers need no try/catch.
            throw new RuntimeException(e);
        }
    }
}
