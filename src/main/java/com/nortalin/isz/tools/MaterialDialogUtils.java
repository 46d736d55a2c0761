/*
 * Builds the app's custom MaterialDialog wrappers: each factory inflates a layout without a
 * parent, sets it as the builder's custom view wrapped in a scroll view, and hands the builder to
 * the matching dialog class.
 */
package com.nortalin.isz.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nortalin.isz.R;
import com.nortalin.isz.tools.widget.CodeShareDialog;
import com.nortalin.isz.tools.widget.QrCodeDialog;

/**
 * Description: MaterialDialog 自定义Dialog Or View 方法定义.
 */
public class MaterialDialogUtils {
    public MaterialDialogUtils() {
    }

    public static QrCodeDialog buildCustomQrCodeDialog(Context context) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        // Inflating with a null root means the layout root's own layout params are not applied.
        View customView = LayoutInflater.from(context).inflate(R.layout.activity_qrcode, null);
        builder.customView(customView, true);
        return new QrCodeDialog(builder);
    }

    public static CodeShareDialog builCustomCodeShareDialog(Context context) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        View customView = LayoutInflater.from(context).inflate(R.layout.dialog_codeshare, null);
        builder.customView(customView, true);
        return new CodeShareDialog(builder);
    }
}
