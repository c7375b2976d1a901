/*
 * Produces one device identifier string. Below Android 6.0 it tries the telephony device ID and
 * falls back to the Wi-Fi MAC address; from 6.0 on it reads the secure-settings Android ID.
 */
package com.lorlatix.ahy.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceIds {

    public static String getDeviceId() {
        String id;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            id = getImei();
            if (id == null) {
                // Used only when the telephony lookup gave null, because either the context was
                // missing or the call threw.
                id = getWifiMacAddress();
            }
        } else {
            id = getAndroidId();
        }
        return id;
    }

    private static String getWifiMacAddress() {
        WifiManager wifi = (WifiManager) UiUtil.getAppContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        String mac = wifi.getConnectionInfo().getMacAddress();
        // Colons become underscores, so the MAC is returned as six groups joined by underscores.
        return mac.replace(":", "_");
    }

    private static String getAndroidId() {
        return Settings.Secure.getString(UiUtil.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static String getImei() {
        String imei = null;
        Context context = UiUtil.getAppContext();
        if (context != null) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = telephonyManager.getDeviceId();
            } catch (Exception e) {
                Logger.error(e);
                // Any exception is logged and turned into null so getDeviceId can fall back to the
                // MAC address.
                imei = null;
            }
        }
        return imei;
    }
}
