/*
 * Builds one Retrofit client per process and exposes the NetApi generated from it; its OkHttp
 * stack adds headers, logs each call and applies 30-second timeouts. The auth interceptor reads
 * the saved access token from shared preferences on every request, so a token stored by
 * ResponseConverter after login applies to later calls without rebuilding anything. Responses are
 * decoded through ConverterFactory, and subscribe wires an Observable to an observer such as
 * ProgressSubscriber on the schedulers from RequestSchedulers and ResponseSchedulers.
 */
package com.zenmetix.androidapp.alltools.retrofitservice.netcore;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.NetApi;
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ZenmeTixUrls;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import unnamed.RequestSchedulers;
import unnamed.ResponseSchedulers;
import unnamed.TokenEncryptor;

/**
 * Net Service Manager
 */
public class ApiClient {

    public static String BASE_URL = "https://shop.example";

    /**
     * Log tag
     */
    public String TAG = "HttpMethods";

    private Retrofit retrofit;
    private NetApi netApi;

    /**
     * retry count
     */
    private int retryCount = 0;
    private OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();

    /**
     * single instance
     */
    private static class SingletonHolder {
        /**
         * Created when getInstance first touches the holder class; JVM class initialisation runs
         * that creation once, even under concurrent calls.
         */
        private static final ApiClient INSTANCE = new ApiClient();
    }

    /**
     * get an instance
     */
    public static ApiClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * private constructor
     */
    private ApiClient() {
        // Added before the logging interceptor, so the request that gets logged is the one already
        // carrying the added headers.
        okHttpBuilder.addInterceptor(createAuthInterceptor());

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.e("Retrofit Log", message);
            }
        });
        // Headers and bodies carry access tokens, so only request and response lines are logged
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        okHttpBuilder.addInterceptor(interceptor);

        okHttpBuilder.connectTimeout(30, TimeUnit.SECONDS);
        okHttpBuilder.readTimeout(30, TimeUnit.SECONDS);
        okHttpBuilder.writeTimeout(30, TimeUnit.SECONDS);

        okHttpBuilder.retryOnConnectionFailure(true);
        // The OkHttp client is built here once, so later changes to okHttpBuilder never reach
        // Retrofit.
        retrofit = new Retrofit.Builder()
                .client(okHttpBuilder.build())
                .addConverterFactory(ConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(ZenmeTixUrls.baseHost() + "/")
                .build();

        // Retrofit implements the calls declared on NetApi from this configuration; with the
        // RxJava2 adapter registered above, they can return the Observables that subscribe
        // accepts.
        netApi = retrofit.create(NetApi.class);
    }

    /**
     * Setting Request Header
     *
     * @return Interceptor instance
     */
    private Interceptor createAuthInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder builder = request.newBuilder()
                        .addHeader("Accept", "application/json")
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .method(request.method(), request.body());

                // Get the Token for the login interface
                SharedPreferences sp = ZenmeTixApp.getContextObject().getSharedPreferences("com.zenmetix.android.commonpreferences", Context.MODE_MULTI_PROCESS);
                // An empty default stands for no saved token, and the length check below then
                // sends no Authorization header at all.
                String accessToken = sp.getString("SAVE_ACCESS_TOKEN", "");

                if (accessToken.length() > 0) {
                    // Requests whose URL contains the payment host get a token generated per
                    // request from the current user's uid instead of the stored access token.
                    if(chain.request().url().toString().contains("https://pay.shop.example")){
                        TokenEncryptor tokenEncryptor = new TokenEncryptor("PAY_SECRET_PLACEHOLDER", 30);
                        String token = tokenEncryptor.encrypt(ZenmeTixApp.getInstance().getUsr().getUid());
                        builder.addHeader("Authorization", token);
                    }else{
                        builder.addHeader("Authorization", accessToken);
                    }
                }
                /**
                 * Referral information
                 */
                builder.addHeader("Cookie", "refinfo=" + sp.getString("SP_SAVE_REFINFO", ""));

                return chain.proceed(builder.build());
            }
        };
    }

    public NetApi getNetApi() {
        return netApi;
    }


    /**
     * Runs the request and delivers its result to the subscriber
     */
    public <T> void subscribe(Observable<T> observable, io.reactivex.observers.DisposableObserver<T> s) {

        // Subscribing s triggers its onStart before the request runs; work runs on the
        // RequestSchedulers scheduler and results arrive on the ResponseSchedulers one. With
        // retryCount at 0, retry resubscribes zero times, so the first error goes straight to
        // onError.
        observable
                .subscribeOn(RequestSchedulers.get())
                .unsubscribeOn(RequestSchedulers.get())
                .observeOn(ResponseSchedulers.get())
                .retry(retryCount)
                .subscribe(s);

    }


}
