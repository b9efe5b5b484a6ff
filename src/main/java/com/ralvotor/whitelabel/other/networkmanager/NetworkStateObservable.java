/*
 * Tracks whether the device is on Wi-Fi, on mobile data or has no connection, and reports changes.
 * The inner receiver, created in the constructor, handles connectivity broadcasts. On a connection
 * it updates networkType and notifies the Observable's observers. On loss it sets NO_CONNECTION
 * and calls the subclass's onConnectionLost instead.
 */
package com.ralvotor.whitelabel.other.networkmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralvotor.whitelabel.other.globals.Logger;

import java.util.Observable;

public abstract class NetworkStateObservable extends Observable {

    private Context context;
    private NetworkSwitchReceiver receiver;
    /**
     * Stays NO_CONNECTION until the first broadcast arrives.
     */
    private NetworkType networkType = NetworkType.NO_CONNECTION;
    public String logTag = "NetworkManager";


    public NetworkStateObservable(Context context) {
        this.context = context;

        receiver = new NetworkSwitchReceiver();
    }

    /**
     * The receiver is an inner class rather than a static one, so it can write networkType and
     * call setChanged on the enclosing object.
     */
    public class NetworkSwitchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Logger.debug(logTag + " :NetworkSwitcher :  onReceive action" + action);

            if (!action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Logger.debug(logTag + " :NetworkSwitcher :  if return");

                return;
            }

            NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

            if (networkInfo.isConnected()) {

                // Any connected type other than Wi-Fi, such as ethernet, is counted as MOBILE.
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    Logger.debug(logTag + " :NetworkSwitcher : " + "TYPE_WIFI");

                    networkType = NetworkType.WIFI;
                } else {
                    Logger.debug(logTag + " :NetworkSwitcher : " + "MOBILE");

                    networkType = NetworkType.MOBILE;
                }

                // Observable skips notifyObservers unless setChanged was called first; observers
                // receive no argument.
                setChanged();
                notifyObservers();
            } else {
                Logger.debug(logTag + " :NetworkSwitcher : " + "NO_CONNECTION");

                networkType = NetworkType.NO_CONNECTION;
                // Losing the connection does not notify observers; only this hook runs.
                onConnectionLost();
            }
        }
    }

    public abstract void onConnectionLost();

    public enum NetworkType {
        WIFI,
        MOBILE,
        NO_CONNECTION
    }
}
