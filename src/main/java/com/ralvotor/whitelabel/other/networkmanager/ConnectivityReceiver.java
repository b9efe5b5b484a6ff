package com.ralvotor.whitelabel.other.networkmanager;

/**
 * The connectivity receiver of ConnectivityBroadcastReceiver for a screen that listens with
 * onNetworkConnected/onNetworkDisconnected: the owner registers it for CONNECTIVITY_ACTION while it
 * is in front and is called back on each connect and disconnect after registration.
 */
public class ConnectivityReceiver extends ConnectivityBroadcastReceiver {

    public ConnectivityReceiver(final ConnectivityListener listener) {
        super(new ConnectivityBroadcastReceiver.ConnectivityListener() {
            @Override
            public void onConnected() {
                listener.onNetworkConnected();
            }

            @Override
            public void onDisconnected() {
                listener.onNetworkDisconnected();
            }
        });
    }

    public interface ConnectivityListener {
        void onNetworkConnected();

        void onNetworkDisconnected();
    }
}
