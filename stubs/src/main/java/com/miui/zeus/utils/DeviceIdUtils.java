// Stand-in for Xiaomi's zeus library, which no registry serves: region and ids as a MIUI phone
// offers them, "" or false on a phone that is not a Xiaomi one.
package com.miui.zeus.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Settings;

import com.miui.zeus.utils.device.SystemInfo;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class DeviceIdUtils {
    private static final List<String> EU_REGIONS = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE",
            "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI",
            "ES", "SE");

    public static boolean isInternational() {
        return SystemInfo.getModDevice().endsWith("_global");
    }

    public static boolean isEuRegion() {
        return EU_REGIONS.contains(SystemProperties.get("ro.miui.region", ""));
    }

    public static boolean isPersonalizedAdEnabled(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "personalized_ad_enabled", 0) == 1;
    }

    public static String getBuildChannel() {
        if (SystemInfo.getMiuiVersionName().isEmpty()) {
            return "";
        }
        return Build.VERSION.INCREMENTAL.startsWith("V") ? "stable" : "dev";
    }

    public static String getAaid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("zeus_ids", Context.MODE_PRIVATE);
        String aaid = prefs.getString("aaid", null);
        if (aaid == null) {
            aaid = UUID.randomUUID().toString();
            prefs.edit().putString("aaid", aaid).apply();
        }
        return aaid;
    }

    public static String getUdId(Context context) {
        return idFromSystem(context, "getUDID");
    }

    public static String getOaId(Context context) {
        return idFromSystem(context, "getOAID");
    }

    public static String getVaId(Context context) {
        return idFromSystem(context, "getVAID");
    }

    // MIUI offers its device ids through this system class; other phones have none.
    private static String idFromSystem(Context context, String method) {
        try {
            Class<?> provider = Class.forName("com.android.id.impl.IdProviderImpl");
            Object id = provider.getMethod(method, Context.class).invoke(provider.newInstance(), context);
            return id == null ? "" : (String) id;
        } catch (Exception e) {
            return "";
        }
    }
}
