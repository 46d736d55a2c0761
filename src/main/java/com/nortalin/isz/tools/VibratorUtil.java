package com.nortalin.isz.tools;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

/**
 * Short haptic feedback, e.g. when a drag starts.
 */
public class VibratorUtil {

    /**
     * Vibrates once for the given number of milliseconds.
     */
    public static void Vibrate(final Activity activity, long milliseconds) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }
}
