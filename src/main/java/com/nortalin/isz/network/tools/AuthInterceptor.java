package com.nortalin.isz.network.tools;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs every request with HTTP Basic authentication for the given user name and password.
 */
public class AuthInterceptor implements Interceptor {

    private final String credentials;

    public AuthInterceptor(String userName, String password) {
        this.credentials = Credentials.basic(userName, password);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("Authorization", credentials)
                .build();
        return chain.proceed(request);
    }
}
