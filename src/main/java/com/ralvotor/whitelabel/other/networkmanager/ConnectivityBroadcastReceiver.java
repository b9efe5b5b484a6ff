/*
 * Forwards connectivity-change broadcasts to a ConnectivityListener, calling onConnected or
 * onDisconnected according to Helper.isNetworkAvailable rather than the intent's own data.
 */
package com.ralvotor.whitelabel.other.networkmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.ralvotor.whitelabel.other.helper.Helper;

public class ConnectivityBroadcastReceiver extends BroadcastReceiver {
    private ConnectivityListener listener;

    /**
     * Leaves listener null; the other constructor supplies it.
     */
    @SuppressWarnings("unused")
    public ConnectivityBroadcastReceiver() {
        super();
    }

    public ConnectivityBroadcastReceiver(ConnectivityListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            //do we care?
            if (this.isInitialStickyBroadcast()) {
                return;
            }

            //if so then get connection info
            String action = intent.getAction();
            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    if (Helper.isNetworkAvailable(context)) {
                        this.listener.onConnected();
                    } else {
                        this.listener.onDisconnected();
                    }
                    break;
            }
        } catch (Exception e) {
            // Any exception, including one thrown by the listener, is printed rather than
            // rethrown.
            e.printStackTrace();
        }
    }

    public interface ConnectivityListener {
        void onConnected();
        void onDisconnected();
    }
}
