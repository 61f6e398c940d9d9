/*
 * Assembles the JSON objects a client sends to describe itself: device and screen data, locale,
 * network and identifier data, and name and version for one app package. Each builder puts values
 * read from SystemInfo, DeviceIdUtils, NetworkInfo, TriggerUtils and AdvertisingIdHelper under
 * fixed keys, in the order written. buildClientInfo nests the three results under deviceInfo,
 * userInfo and applicationInfo. The builders share no state and may be called in any order. The
 * device and user builders catch any exception, log it and still return the object. That object
 * holds whatever keys were put before the failure.
 */
package com.miui.zeus.utils.clientInfo;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.miui.zeus.log.LogUtil;
import com.miui.zeus.utils.DeviceIdUtils;
import com.miui.zeus.utils.TriggerUtils;
import com.miui.zeus.utils.device.SystemInfo;
import com.miui.zeus.utils.clientInfo.utils.AdvertisingIdHelper;
import com.miui.zeus.utils.network.NetworkInfo;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Public KEY_ constants are top-level or request-level names for use by callers; private ones are
 * the field names the builders below write.
 */
public final class ClientInfoHelper {

    // object keys
    public static final String KEY_DEVICE_INFO = "deviceInfo";
    public static final String KEY_USER_INFO = "userInfo";
    public static final String KEY_APPLICATION_INFO = "applicationInfo";
    public static final String KEY_CLIENT_INFO = "clientInfo";
    public static final String KEY_FOLDER_INFO_JSON = "folderInfoJson";

    // field keys
    private static final String KEY_SCREEN_WIDTH = "screenWidth";
    private static final String KEY_SCREEN_HEIGHT = "screenHeight";
    private static final String KEY_SCREEN_DENSITY = "screenDensity";
    private static final String KEY_MODEL = "model";
    private static final String KEY_DEVICE = "device";
    private static final String KEY_ANDROID_VERSION = "androidVersion";
    private static final String KEY_MIUI_VERSION = "miuiVersion";
    private static final String KEY_MIUI_VERSION_NAME = "miuiVersionName";
    private static final String KEY_BUILD_CHANNEL = "bc";
    private static final String KEY_MAKE = "make";

    private static final String KEY_LOCALE = "locale";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_CUSTOMIZATION = "customization";

    private static final String KEY_NETWORK_TYPE = "networkType";
    private static final String KEY_CONNECTION_TYPE = "connectionType";
    private static final String KEY_IP = "ip";
    private static final String KEY_UA = "ua";
    private static final String KEY_SERVICE_PROVIDER = "serviceProvider";
    private static final String KEY_IMEI = "imei";
    private static final String KEY_MAC = "mac";
    private static final String KEY_AAID = "aaid";
    private static final String KEY_ANDROID_ID = "androidId";
    private static final String KEY_UD_ID = "udId";
    private static final String KEY_OA_ID = "oaId";
    private static final String KEY_VA_ID = "vaId";
    private static final String KEY_GAID = "gaid";
    private static final String KEY_TRIGGER_ID = "triggerId";

    private static final String KEY_APPROVE_PERSONALIZED_AD = "approvePersonalizedAd";

    public static final String KEY_PROTOCOL_VERSION = "v";

    public static final String KEY_AD_SDK_INFO = "adSdkInfo";


    private static final String KEY_PLATFORM = "platform";
    private static final String KEY_PACKAGE_NAME = "packageName";
    private static final String KEY_VERSION = "version";

    private static final String TAG = "ClientInfoHelper";

    /**
     * None of the builders in this class write the keys from here to KEY_JAVA_VERSION; they are
     * exposed for callers that assemble the surrounding request.
     */
    public static final String KEY_IMP_REQUESTS = "impRequests";
    public static final String KEY_CONTEXT = "context";
    public static final String KEY_APP_INFO = "appInfo";
    public static final String KEY_IS_NOT_FIRST = "isNotFirst";
    public static final String KEY_PLATFORM_NAME = "pln";
    public static final String KEY_PLATFORM_VERSION = "plv";
    public static final String KEY_SDK_VERSION = "sv";
    public static final String KEY_JAVA_VERSION = "jav";
    private static final String KEY_MOD_DEVICE = "modDevice";
    private static final String KEY_IS_INTER = "isInter";
    private static final String KEY_OS = "os";

    private static final String VALUE_OS_ANDROID = "android";

    private ClientInfoHelper() {
        // No implementation.
    }

    /**
     * Returns a non-null object even on failure, because the exception is caught after the try
     * block and the object is returned as built so far. A failure in one put skips every later
     * key, so a missing key can mean an earlier lookup threw.
     */
    public static JSONObject buildDeviceInfo(Context context) {
        JSONObject deviceInfoObject = new JSONObject();
        try {
            deviceInfoObject.put(KEY_SCREEN_WIDTH, SystemInfo.getScreenWidth(context));
            deviceInfoObject.put(KEY_SCREEN_HEIGHT, SystemInfo.getScreenHeight(context));
            // The int cast drops any fractional part, so a density of 2.75 is sent as 2.
            deviceInfoObject.put(KEY_SCREEN_DENSITY, (int) SystemInfo.getScreenDensity(context));
            deviceInfoObject.put(KEY_MODEL, Build.MODEL);
            deviceInfoObject.put(KEY_DEVICE, Build.DEVICE);
            deviceInfoObject.put(KEY_ANDROID_VERSION, SystemInfo.getAndroidVersion(context));
            deviceInfoObject.put(KEY_MIUI_VERSION, SystemInfo.getMiuiVersion());
            deviceInfoObject.put(KEY_MIUI_VERSION_NAME, SystemInfo.getMiuiVersionName());
            deviceInfoObject.put(KEY_BUILD_CHANNEL, DeviceIdUtils.getBuildChannel());
            deviceInfoObject.put(KEY_MAKE, Build.MANUFACTURER.toLowerCase(Locale.US));
            // isInter is always written as a boolean. modDevice below is added only when the same
            // check is true, so servers see modDevice only alongside isInter=true.
            deviceInfoObject.put(KEY_IS_INTER, DeviceIdUtils.isInternational());
            deviceInfoObject.put(KEY_OS, VALUE_OS_ANDROID);
            // 国际版额外上报 modDevice
            if (DeviceIdUtils.isInternational()) {
                deviceInfoObject.put(KEY_MOD_DEVICE, SystemInfo.getModDevice());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "buildDeviceInfo exception", e);
        }
        return deviceInfoObject;
    }

    /**
     * Writes locale, network and trigger fields for every device, then picks one identifier set by
     * region. An EU device sends gaid only with personalized ads on. A non-EU international device
     * always sends gaid. Any other device sends imei, mac, aaid, androidId, ip, udId, oaId and
     * vaId, but no gaid. For example, an EU device with personalized ads off gets no identifier
     * keys at all.
     */
    public static JSONObject buildUserInfo(Context context) {
        JSONObject userInfoObject = new JSONObject();
        try {
            userInfoObject.put(KEY_LOCALE, SystemInfo.getLocale());
            userInfoObject.put(KEY_LANGUAGE, SystemInfo.getLanguage());
            userInfoObject.put(KEY_COUNTRY, SystemInfo.getCountry());
            // MIUI CUSTOMIZATION
            userInfoObject.put(KEY_CUSTOMIZATION, SystemInfo.getCustomization());
            // NETWORK
            userInfoObject.put(KEY_NETWORK_TYPE, NetworkInfo.getNetworkType(context));
            // networkType and connectionType come from two separate NetworkInfo calls and may be
            // read at slightly different moments.
            userInfoObject.put(KEY_CONNECTION_TYPE, NetworkInfo.getConnectionType(context));
            // DEVICE INFO
            userInfoObject.put(KEY_UA, SystemInfo.getUserAgent());
            // TELEPHONY
            userInfoObject.put(KEY_SERVICE_PROVIDER, NetworkInfo.getServiceProvider(context));
            userInfoObject.put(KEY_TRIGGER_ID, TriggerUtils.getTriggerId());
            // 欧盟地区仅在开启个性化广告时上报 gaid
            if (DeviceIdUtils.isEuRegion()) {
                LogUtil.d(TAG, "Is in EU region");
                // With personalized ads off, the EU branch adds nothing, and the else-if below is
                // never reached.
                if (DeviceIdUtils.isPersonalizedAdEnabled(context)) {
                    LogUtil.d(TAG, "Open personalizedAdEnabled");
                    userInfoObject.put(KEY_GAID, AdvertisingIdHelper.getInstance().getGaid());
                }
            } else if (DeviceIdUtils.isInternational()) {
                // Reached only when the EU check is false, so an EU device never takes this path,
                // whatever isInternational returns.
                userInfoObject.put(KEY_GAID, AdvertisingIdHelper.getInstance().getGaid());
            } else {
                // Runs when the device is neither EU nor international; this is the only branch
                // that sends IP and hardware identifiers.
                userInfoObject.put(KEY_IMEI, SystemInfo.getImei(context));
                userInfoObject.put(KEY_MAC, SystemInfo.getMac(context));
                // anonymous android ID
                userInfoObject.put(KEY_AAID, DeviceIdUtils.getAaid(context));
                userInfoObject.put(KEY_ANDROID_ID, SystemInfo.getAndroidId(context));
                userInfoObject.put(KEY_IP, NetworkInfo.getIp());
                userInfoObject.put(KEY_UD_ID, DeviceIdUtils.getUdId(context));
                userInfoObject.put(KEY_OA_ID, DeviceIdUtils.getOaId(context));
                userInfoObject.put(KEY_VA_ID, DeviceIdUtils.getVaId(context));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "buildCommonUserInfo exception", e);
        }
        return userInfoObject;
    }

    /**
     * Collect the current app's info.
     *
     * @param context App context.
     * @return App info, null if context is null.
     */
    public static JSONObject buildCurrentApplicationInfo(Context context) {
        // Unlike the device and user builders, this returns null instead of an empty object.
        if (context == null) {
            return null;
        }
        // Uses the calling app's own package name, so the version reported is this app's.
        return buildApplicationInfo(context, context.getPackageName());
    }

    /**
     * Works for any installed or named package, not only the caller. A null context or an empty
     * pkgName returns null. A failed version lookup returns the object with the keys written
     * before it.
     */
    public static JSONObject buildApplicationInfo(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return null;
        }
        // The key order is platform, packageName, version; if getPlatform throws, the object comes
        // back empty.
        JSONObject applicationInfoObject = new JSONObject();
        try {
            applicationInfoObject.put(KEY_PLATFORM, SystemInfo.getPlatform());
            applicationInfoObject.put(KEY_PACKAGE_NAME, pkgName);
            applicationInfoObject.put(KEY_VERSION, SystemInfo.getAppVersion(context, pkgName));
        } catch (Exception e) {
            LogUtil.e(TAG, "buildCommonApplicationInfo exception", e);
        }
        return applicationInfoObject;
    }

    /**
     * The sub-builders catch their own errors, so a JSONException here can only come from the
     * three puts in this method.
     */
    public static JSONObject buildClientInfo(Context context) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY_DEVICE_INFO, buildDeviceInfo(context));
        jsonObject.put(KEY_USER_INFO, buildUserInfo(context));
        // When buildCurrentApplicationInfo returns null, org.json's put with a null value removes
        // the key, so applicationInfo is simply absent.
        jsonObject.put(KEY_APPLICATION_INFO, buildCurrentApplicationInfo(context));
        return jsonObject;
    }

}
