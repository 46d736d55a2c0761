package zlc.season.rxdownload2.function;

import android.util.Log;

/**
 * Stands in for rxdownload2's Utils: logs a download error.
 */
public class Utils {
    private static final String TAG = "RxDownload";

    public static void log(Throwable throwable) {
        Log.w(TAG, throwable);
    }
}
