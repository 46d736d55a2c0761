package com.google.devtools.build.android.desugar.runtime;

/**
 * Stands in for the desugar runtime's ThrowableExtension, which the Android build inserts for
 * Throwable calls. On the JVM the Throwable does the work itself.
 */
public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
