package com.nortalin.isz.view.custom;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.nortalin.isz.view.custom.bean.EmoticonBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helpers of the custom views: sizes, the soft keyboard, and the default emoticons.
 */
public class Utils {

    private static final String SP_KEYBOARD = "custom_view";
    private static final String KEY_KEYBOARD_HEIGHT = "keyboard_height";

    private static List<EmoticonBean> defEmoticons;

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Hides the soft keyboard of the focused view of the activity (the context, or the one it
     * wraps), if there is one.
     */
    public static void closeSoftKeyboard(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void openSoftKeyboard(EditText et) {
        InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The height of the soft keyboard last seen, so the emoticon area takes its place at the
     * same height; 260dp until the keyboard has been seen.
     */
    public static int getDefKeyboardHeight(Context context) {
        return context.getSharedPreferences(SP_KEYBOARD, Context.MODE_PRIVATE)
                .getInt(KEY_KEYBOARD_HEIGHT, dip2px(context, 260));
    }

    public static void setDefKeyboardHeight(Context context, int height) {
        context.getSharedPreferences(SP_KEYBOARD, Context.MODE_PRIVATE).edit()
                .putInt(KEY_KEYBOARD_HEIGHT, height).apply();
    }

    /**
     * The emoticons of DefEmoticons ("file,code" each), in their order.
     */
    public static synchronized List<EmoticonBean> getDefEmoticons() {
        if (defEmoticons == null) {
            List<EmoticonBean> list = new ArrayList<>();
            for (String face : DefEmoticons.faceArray) {
                String[] parts = face.split(",");
                list.add(new EmoticonBean(EmoticonBean.FACE_TYPE_NORMAL, parts[0], parts[1]));
            }
            defEmoticons = Collections.unmodifiableList(list);
        }
        return defEmoticons;
    }

    /**
     * The image of an emoticon file named "N.png" is the drawable emoticon_N; null when the app
     * has none.
     */
    public static Drawable getEmoticonDrawable(Context context, String iconUri) {
        String name = "emoticon_" + iconUri.replace(".png", "");
        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return resId == 0 ? null : ContextCompat.getDrawable(context, resId);
    }
}
