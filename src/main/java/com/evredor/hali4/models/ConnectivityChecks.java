/*
 * Static checks of device state: whether the GPS location provider is enabled, and whether the
 * active network is Wi-Fi or mobile data.
 */
package com.evredor.hali4.models;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityChecks {

    public static boolean isGPSenabled(Context context){
        return ((LocationManager)context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        boolean isWiFi = false;
        boolean isMobileData = false;

        // No active network gives false. Any other network type, such as Ethernet, also gives
        // false, because only these two types are tested.
        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                isWiFi = true;
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                isMobileData = true;
            }
        }
        return (isWiFi || isMobileData);
    }
}
