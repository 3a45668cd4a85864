/*
 * Gives Retrofit a converter that turns each response body into the requested type through
 * ResponseConverter, sharing one Gson instance.
 */
package com.zenmetix.androidapp.alltools.retrofitservice.netcore;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Convert
 */
public class ConverterFactory extends Converter.Factory {

    private final Gson gson;

    public static ConverterFactory create() {
        return createWithGson(new Gson());
    }

    public static ConverterFactory createWithGson(Gson gson) {
        return new ConverterFactory(gson);
    }

    private ConverterFactory(Gson gson) {
        // Rejects null at creation so a missing Gson fails here rather than on the first response.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // A converter is made for each requested type; the annotations are ignored.
        return new ResponseConverter<>(gson, type);
    }

}
