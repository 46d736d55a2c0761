package com.nortalin.isz.tools.mta;

import android.content.Context;
import android.util.Log;

/**
 * Crash reporting: an uncaught exception is written to the log with the app's package and passed
 * on to the handler that was installed before, so the process ends as it would without this
 * module. (The analytics service that would receive the report is not rebuilt here.)
 */
public class MTACrashModule {
    private static final String TAG = "MTACrashModule";

    public static void initMtaCrashModule(Context context) {
        final String packageName = context.getPackageName();
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Log.e(TAG, "Crash in " + packageName + " on thread " + thread.getName(), throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
