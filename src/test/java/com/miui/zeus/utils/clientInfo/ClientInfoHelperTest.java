/*
 * Robolectric tests of ClientInfoHelper, which turns device, user and application state into one
 * JSON object with deviceInfo, userInfo and applicationInfo parts. Before each test, setUp plants
 * a known device: an Android id, a SIM operator, an IMEI, an active mobile LTE network and MIUI
 * version properties. The screen size and the locale come from the Config qualifiers. The later
 * tests override further system properties to move the same device into the international or EU
 * case, and check which ids are then sent or withheld.
 */
package com.miui.zeus.utils.clientInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The qualifiers fix the expected numbers: xhdpi is density 2, so 360dp by 640dp gives 720 by 1280
 * pixels, and zh-rCN gives the zh_CN locale.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class ClientInfoHelperTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator("46001");
        shadowOf(tm).setImei("861234567890123");
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, true));
        // With ro.product.mod_device left unset the device is not international, so the first test
        // expects isInter false, an imei and no gaid.
        ShadowSystemProperties.override("ro.miui.ui.version.code", "10");
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
    }

    @Test
    public void buildClientInfoReadsTheDevice() throws Exception {
        JSONObject info = ClientInfoHelper.buildClientInfo(context);
        JSONObject device = info.getJSONObject("deviceInfo");
        assertEquals(720, device.getInt("screenWidth"));
        assertEquals(1280, device.getInt("screenHeight"));
        assertEquals(2, device.getInt("screenDensity"));
        assertEquals("10", device.getString("miuiVersion"));
        assertEquals("V12", device.getString("miuiVersionName"));
        assertEquals(android.os.Build.VERSION.RELEASE, device.getString("androidVersion"));
        assertFalse(device.getBoolean("isInter"));
        JSONObject user = info.getJSONObject("userInfo");
        assertEquals("zh_CN", user.getString("locale"));
        assertEquals("46001", user.getString("serviceProvider"));
        assertEquals(ConnectivityManager.TYPE_MOBILE, user.getInt("networkType"));
        assertEquals(TelephonyManager.NETWORK_TYPE_LTE, user.getInt("connectionType"));
        assertEquals("861234567890123", user.getString("imei"));
        assertEquals("a1b2c3d4", user.getString("androidId"));
        // The aaid must be the same on every call, while the triggerId must be new for each call.
        assertEquals(user.getString("aaid"), ClientInfoHelper.buildUserInfo(context).getString("aaid"));
        assertFalse(user.getString("triggerId").equals(ClientInfoHelper.buildUserInfo(context).getString("triggerId")));
        // oaId is expected to be present but empty, unlike gaid, which must be left out entirely.
        assertEquals("", user.getString("oaId"));
        assertFalse(user.has("gaid"));
        JSONObject app = info.getJSONObject("applicationInfo");
        assertEquals("org.cocos2d.XHSG", app.getString("packageName"));
        assertEquals(1, app.getInt("version"));
    }

    @Test
    public void internationalBuildSendsGaidAndModDeviceInsteadOfImei() throws Exception {
        // A mod_device ending in _global marks an international build, where gaid is sent even
        // when empty and imei is dropped.
        ShadowSystemProperties.override("ro.product.mod_device", "cepheus_global");
        JSONObject info = ClientInfoHelper.buildClientInfo(context);
        assertTrue(info.getJSONObject("deviceInfo").getBoolean("isInter"));
        assertEquals("cepheus_global", info.getJSONObject("deviceInfo").getString("modDevice"));
        JSONObject user = info.getJSONObject("userInfo");
        assertEquals("", user.getString("gaid"));
        assertFalse(user.has("imei"));
    }

    @Test
    public void euRegionSendsGaidOnlyWithPersonalizedAds() throws Exception {
        // DE is an EU region: without personalized_ad_enabled set to 1 in secure settings gaid is
        // withheld, and imei is left out as well.
        ShadowSystemProperties.override("ro.miui.region", "DE");
        JSONObject user = ClientInfoHelper.buildUserInfo(context);
        assertFalse(user.has("gaid"));
        assertFalse(user.has("imei"));
        Settings.Secure.putInt(context.getContentResolver(), "personalized_ad_enabled", 1);
        assertTrue(ClientInfoHelper.buildUserInfo(context).has("gaid"));
    }

    @Test
    public void applicationInfoIsNullWithoutPackageOrContext() {
        // An empty package name and a null context each give null instead of an object.
        assertNull(ClientInfoHelper.buildApplicationInfo(context, ""));
        assertNull(ClientInfoHelper.buildCurrentApplicationInfo(null));
    }
}
