/*
 * Answers connectivity questions from ConnectivityManager's active network. Both methods return
 * false when the service or the active network is unavailable. isWifiConnected checks only the
 * network's type, while isNetworkConnected checks its connection state.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network available utility.
 */
public class NetworkUtil {
    /**
     * The lint suppression does not grant anything; getActiveNetworkInfo still needs
     * ACCESS_NETWORK_STATE declared in the manifest.
     */
    @SuppressLint("MissingPermission")
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo nw = cm.getActiveNetworkInfo();
            // Requires both isConnected and the CONNECTED state, so a network that is still
            // connecting counts as not connected.
            return nw != null && nw.isConnected() && nw.getState() == NetworkInfo.State.CONNECTED;
        }
        return false;
    }

    @SuppressLint("MissingPermission")
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo nw = cm.getActiveNetworkInfo();
        // A Wi-Fi network that is still connecting also returns true, since the connection state
        // is not checked.
        return nw != null && nw.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
