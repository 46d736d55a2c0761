package com.nortalin.isz.tools;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nortalin.isz.tools.widget.CustomRecyclerViewDialog;
import com.nortalin.isz.tools.widget.CustomRecyclerViewDialogForIncident;

/**
 * Builds the list dialogs: the layout (the choose-list layout of the dialog class) becomes the
 * dialog's custom view, unwrapped, and the dialog binds the caller's adapter to its list.
 */
public class DialogUtils {

    public static CustomRecyclerViewDialog buildCustomRecyclerViewDialog(Context context, String title, int layoutResId, RecyclerView.Adapter adapter) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context).customView(layoutResId, false);
        return new CustomRecyclerViewDialog(context, title, builder, adapter);
    }

    public static CustomRecyclerViewDialogForIncident buildCustomRecyclerViewIncidentDialog(Context context, String title, int layoutResId, RecyclerView.Adapter adapter) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context).customView(layoutResId, false);
        return new CustomRecyclerViewDialogForIncident(context, title, builder, adapter);
    }
}
