/*
 * Each call builds a new OkHttp client and a new Retrofit instance for the given base URL and
 * returns the service created from them.
 */
package com.nortalin.isz.network;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds a Retrofit service for one server: JSON through Gson, calls as RxJava 2 observables, the
 * given interceptors applied to every request in order.
 */
public class ServiceGenerator {

    /**
     * Applies to connecting, reading and writing alike, so any one stalled phase fails the call
     * after 30 seconds.
     */
    private static final int TIMEOUT_SECONDS = 30;

    public static <S> S createService(Class<S> serviceClass, String baseUrl, Interceptor... interceptors) {
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        // Interceptors are added in argument order; with no arguments, none are added.
        for (Interceptor interceptor : interceptors) {
            client.addInterceptor(interceptor);
        }
        // Retrofit rejects a base URL that does not end with "/", so baseUrl needs the trailing
        // slash.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(serviceClass);
    }
}
