/*
 * Receives broadcasts and ignores every one: onReceive is empty, so a delivery has no effect.
 */
package com.nortalin.isz.tools.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MessageBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
