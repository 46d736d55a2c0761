/*
 * Shows message as a short toast; Toast.makeText needs a thread that has a Looper.
 */
package pj.mobile.base.common;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user.
 */
public class DialogUtils {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
