/*
 * Registers a single BroadcastReceiver for CONNECTIVITY_ACTION on the given context, and on each
 * broadcast asks ConnectivityManager for the active network. Calls to register and unregister must
 * pair up on the same object, because the receiver is kept in mReceiver.
 */
package pj.mobile.base.net.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells a listener when the device loses or gains a network, from the system's connectivity
 * broadcast. onConnected gets the ConnectivityManager type of the active network.
 */
public class NetStatusUtils {

    private final Context mContext;
    private BroadcastReceiver mReceiver;

    public NetStatusUtils(Context context) {
        this.mContext = context;
    }

    public void registerNetworkStatusReceiver(final OnNetworkStatusChangeListener listener) {
        // Registering again first drops the previous receiver and its listener, so at most one is
        // registered at a time.
        unRegisterNetworkStatusReceiver();
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // A missing manager or no active network both count as a disconnect.
                NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    // The type is a ConnectivityManager constant such as TYPE_WIFI or TYPE_MOBILE.
                    listener.onConnected(info.getType());
                } else {
                    listener.onDisconnect();
                }
            }
        };
        mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unRegisterNetworkStatusReceiver() {
        if (mReceiver != null) {
            // Clearing the field after unregistering makes a second call do nothing, which is why
            // register can call this safely first.
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    public interface OnNetworkStatusChangeListener {
        void onDisconnect();

        void onConnected(int networkType);
    }
}
