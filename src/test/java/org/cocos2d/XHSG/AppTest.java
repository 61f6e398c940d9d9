/*
 * Robolectric tests of the App facade as AppActivity and AppApplication use it with the Xiaomi ad
 * SDK stub. start builds and sets up the activity, optionally granting the three permissions
 * first. idle then drains the main looper, where the stub posts its init and ad callbacks; without
 * that drain no listener is called. Events records each listener callback in order, so a test
 * compares whole sequences. App keeps its config and SDK instance in static fields, so tests reach
 * them by reflection and clear appConfig after each run.
 */
package org.cocos2d.XHSG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xh.base.App;
import com.xh.sdk.xiaomi.XiaomiAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Order counts: the requested permissions are compared to this array in order, and the result
     * arrays below match it position by position.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET};

    /**
     * Implements both listener types so that one list keeps the order of every callback a test
     * triggers.
     */
    private static class Events implements App.AppResultListener, App.OnExistListener {
        final List<String> list = new ArrayList<>();
        public void onSucc() { list.add("succ"); }
        public void onFail() { list.add("fail"); }
        public void OnConfirmExit() { list.add("exit"); }
        public void OnCancelExit() { list.add("cancel"); }
    }

    private static AppActivity start(boolean granted) {
        // Granting before setup means the activity asks for nothing and starts the SDK at once, as
        // startWithPermissionsGrantedInitialisesAtOnce expects.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean logged(String msg) {
        // Only messages that match exactly under App.TAG_XHAPP count.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(App.TAG_XHAPP)) {
            if (item.msg.equals(msg)) return true;
        }
        return false;
    }

    private static ViewGroup bannerContainer(AppActivity activity) {
        // The tests expect the activity to place its banner container as the first child of the
        // content frame.
        FrameLayout content = activity.findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(0);
    }

    private static void setAppStatic(String name, Object value) throws Exception {
        // The name must match a private static field of App, or getDeclaredField throws
        // NoSuchFieldException; passing null as the target works only because the field is static.
        Field field = App.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    // the next test's AppApplication then loads xhappcfg.json afresh
    @After
    public void unloadConfig() throws Exception {
        setAppStatic("appConfig", null);
    }

    @Test
    public void startRequestsPermissionsThenInitialisesSdkWithBannerContainer() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        // The config is loaded from xhappcfg.json when AppApplication starts, before any activity
        // exists.
        assertEquals("your-appid", App.getAppConfig().getAdSdkConfig("小米安卓").appid);
        AppActivity activity = start(false);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        Log.i("AppTest", "permission request " + request.requestCode + ": " + Arrays.toString(request.requestedPermissions));
        // 1024 is the request code the activity uses, and it must be passed back unchanged in
        // onRequestPermissionsResult.
        assertEquals(1024, request.requestCode);
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));
        // Nothing is initialised while the permission request is still open.
        assertFalse(logged("小米sdk初始化成功"));
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED};
        // The init callback is posted to the main looper, so its success is logged only after
        // idle.
        activity.onRequestPermissionsResult(1024, PERMISSIONS, granted);
        idle();
        assertTrue(logged("小米sdk初始化成功"));
        assertSame(activity, App.getActiveActivity());
        // The container exists but stays empty until a banner is shown.
        assertEquals(0, bannerContainer(activity).getChildCount());
    }

    @Test
    public void startWithPermissionsGrantedInitialisesAtOnce() {
        AppActivity activity = start(true);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(logged("小米sdk初始化成功"));
    }

    @Test
    public void deniedPermissionOpensAppSettingsAndFinishes() {
        AppActivity activity = start(false);
        int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_GRANTED};
        // One denial among the three results is enough for a toast, the app settings page for this
        // package, finishing the activity and no SDK init.
        activity.onRequestPermissionsResult(1024, PERMISSIONS, results);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("应用缺少必要的权限"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:org.cocos2d.XHSG", intent.getDataString());
        assertTrue(activity.isFinishing());
        assertFalse(logged("小米sdk初始化成功"));
    }

    @Test
    public void waitForInitializedAnswersQueuedAndLaterListeners() {
        Events events = new Events();
        // Called before start, the listener is queued and answered once init succeeds; called
        // after, it is answered at once, which gives two succ entries.
        App.waitForInitialized(events);
        start(true);
        App.waitForInitialized(events);
        assertEquals(Arrays.asList("succ", "succ"), events.list);
    }

    @Test
    public void waitForInitializedFailsWhenInitFails() {
        // An empty appid makes the stub's MimoSdk.init report failure, so the queued listener and
        // the later one both get fail.
        App.getAdSdkConfig("小米安卓").appid = "";
        Events events = new Events();
        App.waitForInitialized(events);
        start(true);
        App.waitForInitialized(events);
        assertEquals(Arrays.asList("fail", "fail"), events.list);
        assertTrue(logged("小米sdk初始化失败"));
    }

    @Test
    public void rewardVideoLoadsPlaysAndReloads() {
        start(true);
        Events load = new Events();
        Events play = new Events();
        App.loadVideo("video", load);
        idle();
        assertEquals(Arrays.asList("succ"), load.list);
        App.playVideo("video", play);
        idle();
        assertEquals(Arrays.asList("succ"), play.list);
        // Playing uses up the loaded video: the load listener is expected to get fail and then
        // succ again as the next video loads.
        assertEquals(Arrays.asList("succ", "fail", "succ"), load.list);
    }

    @Test
    public void bannerShowsInContainerAndHides() {
        AppActivity activity = start(true);
        Events load = new Events();
        App.loadBanner("banner", 320, 50, load);
        // loadBanner answers without idle, while showing is posted and needs idle before the view
        // appears.
        assertEquals(Arrays.asList("succ"), load.list);
        App.showBanner("banner");
        idle();
        assertEquals(1, bannerContainer(activity).getChildCount());
        // Hiding removes the view at once, without idle; showing again brings a view back and does
        // not call the load listener a second time.
        App.hideBanner("banner");
        assertEquals(0, bannerContainer(activity).getChildCount());
        App.showBanner("banner");
        idle();
        assertEquals(1, bannerContainer(activity).getChildCount());
        assertEquals(Arrays.asList("succ"), load.list);
        App.showBanner("nobanner");
        assertTrue(logged("no banner:nobanner"));
    }

    @Test
    public void interstitialShowsThenFailsOnCloseAndReloads() {
        start(true);
        Events load = new Events();
        App.loadInterstitialAd("interstitial", load);
        idle();
        assertEquals(Arrays.asList("succ"), load.list);
        App.showInterstitialAd("interstitial");
        idle();
        assertEquals(Arrays.asList("succ", "fail", "succ"), load.list);
        Events failed = new Events();
        // Blanking the configured id makes the stub's load report failure, so the new listener
        // gets only fail.
        App.getAdSdkInstance().getAdConfig("interstitial").id = "";
        App.loadInterstitialAd("interstitial", failed);
        idle();
        assertEquals(Arrays.asList("fail"), failed.list);
    }

    @Test
    public void unknownAdNameLoadsNothing() {
        start(true);
        Events events = new Events();
        App.loadVideo("nope", events);
        App.loadInterstitialAd("nope", events);
        App.playVideo("nope", events);
        idle();
        // An ad name missing from the config gives no callback at all, only the log line.
        assertTrue(events.list.isEmpty());
        assertTrue(logged("ad sdk没有配置广告条目：nope"));
    }

    @Test
    public void loadAdSdkByClassName() {
        App.ADBase sdk = App.loadAdSdk("com.xh.sdk.xiaomi.XiaomiAd");
        assertTrue(sdk instanceof XiaomiAd);
        assertSame(sdk, App.getAdSdkInstance());
        // An unknown class name gives null and keeps the SDK instance that was loaded before.
        assertNull(App.loadAdSdk("com.xh.sdk.None"));
        assertTrue(logged("ad sdk不存在：com.xh.sdk.None"));
        assertSame(sdk, App.getAdSdkInstance());
    }

    @Test
    public void capabilitiesOfXiaomiAd() {
        assertTrue(App.supportVideoAd());
        assertTrue(App.supportBannerAd());
        assertTrue(App.supportInterstitialAd());
        // XiaomiAd supports the three ad kinds but neither the exit check nor login.
        assertFalse(App.supportExitCheck());
        assertFalse(App.supportLogin());
        assertEquals("小米安卓", App.getName());
    }

    @Test
    public void noSdkLoadedAnswersFalseAndFails() throws Exception {
        // With no SDK instance, each load and wait call fails at once, and exitCheck answers with
        // cancel rather than exit.
        setAppStatic("instance", null);
        Events events = new Events();
        App.waitForInitialized(events);
        App.loadVideo("video", events);
        App.loadBanner("banner", 320, 50, events);
        App.loadInterstitialAd("interstitial", events);
        App.exitCheck(events);
        assertEquals(Arrays.asList("fail", "fail", "fail", "fail", "cancel"), events.list);
        assertFalse(App.supportVideoAd());
        assertFalse(App.supportBannerAd());
        assertFalse(App.supportInterstitialAd());
        assertEquals("", App.getName());
    }

    @Test
    public void adConfigLookup() throws Exception {
        App.ADBase sdk = App.getAdSdkInstance();
        assertEquals("your-video-ad-id", sdk.getAdConfig("video").id);
        assertNull(sdk.getAdConfig(null));
        assertTrue(logged("广告名为空"));
        assertNull(sdk.getAdConfig("nope"));
        assertTrue(logged("ad sdk没有配置广告条目：nope"));

        App.SdkConfig config = App.getAdSdkConfig("小米安卓");
        config.ads = null;
        assertNull(sdk.getAdConfig("video"));
        assertTrue(logged("ad sdk(小米安卓)没有配置广告条目小米安卓"));
        config.name = "other";
        assertNull(sdk.getAdConfig("video"));
        assertTrue(logged("ad sdk没有配置：小米安卓"));
        setAppStatic("appConfig", null);
        assertNull(sdk.getAdConfig("video"));
        assertTrue(logged("应用配置未加载"));
    }
}
