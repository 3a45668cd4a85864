package com.zenmetix.androidapp;

import java.util.concurrent.TimeUnit;

import unnamed.hp0;

public class UnsafeOkHttpClient {

    public static hp0 create() {
        hp0.a builder = new hp0.a();

        // Both timeouts are 20 seconds, and no other builder setting is changed.
        builder.f(20, TimeUnit.SECONDS);
        builder.L(20, TimeUnit.SECONDS);

        hp0 okHttpClient = builder.d();



        return okHttpClient;
    }
}
