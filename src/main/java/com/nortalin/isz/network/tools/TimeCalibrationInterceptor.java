package com.nortalin.isz.network.tools;

import java.io.IOException;
import java.util.Date;

import okhttp3.Interceptor;
import okhttp3.Response;
import pj.mobile.app.weim.tools.TimeManager;

/**
 * Sets the app's clock (TimeManager) from the Date header of each server reply, so that times the
 * app stamps follow the server's clock.
 */
public class TimeCalibrationInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        Date serverDate = response.headers().getDate("Date");
        if (serverDate != null) {
            TimeManager.getInstance().initServerTime(serverDate.getTime());
        }
        return response;
    }
}
