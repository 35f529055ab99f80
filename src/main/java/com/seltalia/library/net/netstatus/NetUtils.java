/*
 * Maps the device's active network to a NetType through ConnectivityManager.
 */
package com.seltalia.library.net.netstatus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the active network of the device.
 */
public class NetUtils {

    public enum NetType {
        WIFI, MOBILE, ETHERNET, OTHER, NONE
    }

    public static NetType getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No connectivity service, no active network, or one that isn't connected all count as
        // NONE.
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetType.MOBILE;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetType.ETHERNET;
            // Any connected type besides wifi, mobile and ethernet, such as Bluetooth or VPN,
            // becomes OTHER.
            default:
                return NetType.OTHER;
        }
    }
}
