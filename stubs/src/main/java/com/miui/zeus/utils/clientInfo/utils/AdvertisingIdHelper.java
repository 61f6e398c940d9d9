// Stand-in for Xiaomi's zeus library, which no registry serves: the Google advertising id where
// Play services give one, else "".
package com.miui.zeus.utils.clientInfo.utils;

import android.app.ActivityThread;
import android.content.Context;

public class AdvertisingIdHelper {
    private static final AdvertisingIdHelper INSTANCE = new AdvertisingIdHelper();

    public static AdvertisingIdHelper getInstance() {
        return INSTANCE;
    }

    public String getGaid() {
        try {
            Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Object info = client.getMethod("getAdvertisingIdInfo", Context.class)
                    .invoke(null, ActivityThread.currentApplication());
            return (String) info.getClass().getMethod("getId").invoke(info);
        } catch (Exception e) {
            return "";
        }
    }
}
