/*
 * Answers questions about the device's network from the application context; each call asks the
 * system afresh and nothing is cached.
 */
package com.norbera.common.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.norbera.common.App;

/**
 * The device's network state.
 */
public class ConnectivityUtil {
    private ConnectivityUtil() {}

    private static NetworkInfo network() {
        return ((ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    public static boolean isOnline() {
        return network() != null && network().isConnected();
    }

    public static boolean airplaneMode() {
        // A missing setting reads as 0, so airplane mode counts as off.
        return Settings.Global.getInt(App.getAppContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public static boolean onCellData() {
        // The type is checked only once a connected network is found, so being offline gives
        // false.
        return isOnline() && network().getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
