/*
 * Static facade between an app and one pluggable ad SDK. loadAdSdk creates an ADBase subclass by
 * reflection, and the ADBase constructor stores itself as the shared instance, so the most
 * recently constructed subclass receives every call. The config is read from the xhappcfg.json
 * asset on the first successful loadConfigs and cached. initInApplication and initInActivity both
 * trigger that load. The app is expected to call loadAdSdk first, then initInApplication, then
 * initInActivity in each Activity. It must also forward onRequestPermissionsResult and onResume.
 * Ad and exit calls go to the instance. When there is none, or the feature is not supported, they
 * report failure or cancel, or do nothing.
 */
package com.xh.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 应用唯一对象
public class App {
    public final static String TAG_XHAPP="xhapp";

    /**
     * The facade methods call onFail directly when no SDK is loaded or the feature is unsupported,
     * so the callback can run before the calling method returns.
     */
    public static interface AppResultListener
    {
        void onSucc();
        void onFail();
    }

    //应用于各自实现函数，以便在Application创建时仍可调用
    public static abstract class ADBase
    {
        /**
         * Assigning the static field in the constructor makes any new subclass object replace the
         * current SDK, including one built outside loadAdSdk.
         */
        public ADBase(){ instance=this; }

        //在应用中的Application中调用
        public abstract void initInApplication(Application application);
        //在应用中的Activity中调用
        public abstract void initInActivity(Activity activity);
        //是否支持退出确认
        public abstract boolean supportExitCheck();
        //获得运行权限
        public abstract List<String> necessaryPermissions();
        //复写此函数以在中途执行初始化或显示一些提示内容。
        public abstract void waitForInitialized(App.AppResultListener listener);
        //退出确认，主要用于弹出退出确认广告
        public abstract void exitCheck(Activity activity, App.OnExistListener listener);
        public abstract String getName();

        public abstract boolean supportLogin();

        public abstract boolean supportVideoAd();
        public abstract void loadVideoAd(String name, App.AppResultListener listener);
        //播放视频广告
        public abstract void playVideo(String name, App.AppResultListener listener);


        public abstract boolean supportBannerAd();
        public abstract void loadBannerAd(String name, int width, int height, App.AppResultListener listener);
        public abstract void showBanner(String name);
        public abstract void hideBanner(String name);

        public abstract boolean supportInterstitialAd();
        public abstract void loadInterstitialAd(String name, App.AppResultListener listener);
        public abstract void showInterstitialAd(String name);

        /**
         * Resolves an ad entry in three levels: the loaded app config, then this SDK's entry found
         * by getName(), then the entry in its ads array whose name matches. Each missing level
         * logs and returns null. If two entries share a name, the first wins. For example, with
         * ads named banner and reward, asking for reward returns the second entry.
         */
        public ADConfig getAdConfig(String name)
        {
            if(name==null)
            {
                Log.e(TAG_XHAPP,"广告名为空");
                return null;
            }
            XhAppConfig appConfig=App.getAppConfig();
            if(appConfig==null)
            {
                Log.e(TAG_XHAPP,"应用配置未加载");
                return null;
            }
            // The SDK entry is looked up by this subclass's getName(), so it must equal the name
            // field of one sdks element in the config.
            SdkConfig config= appConfig.getAdSdkConfig(this.getName());
            if(config==null)
            {
                Log.e(TAG_XHAPP,"ad sdk没有配置："+this.getName());
                return null;
            }
            if(config.ads==null)
            {
                Log.e(TAG_XHAPP,"ad sdk("+this.getName()+")没有配置广告条目"+this.getName());
                return null;
            }
            for(int i=0;i<config.ads.length;i++)
            {
                ADConfig adConfig=config.ads[i];
                if(name.equals(adConfig.name))return adConfig;
            }
            Log.e(TAG_XHAPP,"ad sdk没有配置广告条目："+name);
            return null;
        }
    }

    //应用主对象
    static private ADBase instance;
    /**
     * Stays null until a loadConfigs call succeeds. It is then reused for the rest of the process,
     * and later edits to the asset are not read.
     */
    static private XhAppConfig appConfig;
    private static HashMap<String, SdkConfig> mapSdkConfigs=new HashMap<>();
    /**
     * Set by the first initInActivity and replaced on every onResume, so it tracks the latest
     * resumed Activity.
     */
    static private Activity activeActivity;

    /**
     * May return null before any SDK is loaded.
     */
    static public ADBase getAdSdkInstance()
    {
        return instance;
    }

    public static boolean supportExitCheck()
    {
        if(instance==null) {
            Log.d(TAG_XHAPP, "App instance is null");
            return false;
        }
        return instance.supportExitCheck();
    }

    /**
     * With no SDK or no active activity, the listener is told to cancel, so the caller stays open
     * instead of exiting unconfirmed.
     */
    public static void exitCheck(OnExistListener listener)
    {
        if(instance==null) {
            Log.d(TAG_XHAPP, "App instance is null");
            listener.OnCancelExit();
            return;
        }
        if(activeActivity==null) {
            Log.d(TAG_XHAPP, "active activity is null");
            listener.OnCancelExit();
            return;
        }
        instance.exitCheck(activeActivity, listener);
    }

    public static boolean supportLogin()
    {
        if(instance==null) {
            Log.d(TAG_XHAPP, "App instance is null");
            return false;
        }
        return instance.supportLogin();
    }

    /**
     * A null listener is tolerated when no SDK is loaded.
     */
    static public void waitForInitialized(AppResultListener listener)
    {
        if(instance==null) {
            Log.d(TAG_XHAPP, "App instance is null");
            if(listener!=null) listener.onFail();
            return;
        }
        instance.waitForInitialized(listener);
    }
    /**
     * Returns only the cached config; it never loads it, so it is null until loadConfigs succeeds.
     */
    static public XhAppConfig getAppConfig()
    {
        return appConfig;
    }
    static public SdkConfig getAdSdkConfig(String name)
    {
        if(appConfig==null)return null;
        return appConfig.getAdSdkConfig(name);
    }
    //获得当前活动窗口，可作为initInActivity的参数，在需要调用广告接口时调用
    static public Activity getActiveActivity()
    {
        return activeActivity;
    }
    //在Application中初始化
    static public void initInApplication(Application application) {
        // Config is loaded before the instance check, so getAppConfig works even when no SDK class
        // was loaded.
        loadConfigs(application);
        if(instance==null) {
            Log.d(TAG_XHAPP, "initInApplication:App instance is null");
            return;
        }
        instance.initInApplication(application);
    }
    //在每个Activity中初始化，其Context可作为该界面的Context
    static public void initInActivity(Activity activity) {
        loadConfigs(activity);
        if(instance==null) {
            Log.d(TAG_XHAPP, "initInActivity:App instance is null");
            return;
        }
        // Only the first Activity becomes active here; later ones take over through onResume.
        if(activeActivity==null) activeActivity=activity;
        // API 23 added runtime permissions, so there the SDK's initInActivity waits for the
        // permission check. On older versions, install-time grants let it run at once.
        if (Build.VERSION.SDK_INT >= 23)
            App.checkAndRequestPermission(activity);
        else
            instance.initInActivity(activity);
    }
    //加载横幅广告，在加载完成后，会回调listener中的onSucc
    public static void loadBanner(String name, int width, int height, AppResultListener listener)
    {
        // Load, show and hide all follow one pattern: skip when no SDK is loaded or it does not
        // support the ad type. The load methods also report onFail.
        if(instance==null) {
            if(listener!=null) listener.onFail();
            return;
        }
        if(!instance.supportBannerAd()) {
            if(listener!=null) listener.onFail();
            return;
        }
        instance.loadBannerAd(name, width, height, listener);
    }
//显示横幅广告
    public static void showBanner(String name)
    {
        // Show and hide give no signal when skipped, unlike the load methods.
        if(instance==null) {
            return;
        }
        if(!instance.supportBannerAd()) {
            return;
        }
        instance.showBanner(name);
    }
    public static void hideBanner(String name)
    {
        if(instance==null) {
            return;
        }
        if(!instance.supportBannerAd()) {
            return;
        }
        instance.hideBanner(name);
    }
    //加载视频广告
    public static void loadVideo(String name,AppResultListener listener)
    {
        if(instance==null) {
            if(listener!=null) listener.onFail();
            return;
        }
        if(!instance.supportVideoAd()) {
            if(listener!=null) listener.onFail();
            return;
        }
        instance.loadVideoAd(name,listener);
    }
    //播放视频广告
    public static void playVideo(String name,AppResultListener listener)
    {
        if(instance==null) {
            if(listener!=null) listener.onFail();
            return;
        }
        if(!instance.supportVideoAd()) {
            if(listener!=null) listener.onFail();
            return;
        }
        instance.playVideo(name,listener);
    }

    //加载插屏广告，在加载完成后，会回调listener中的onSucc
    public static void loadInterstitialAd(String name,AppResultListener listener)
    {
        if(instance==null) {
            if(listener!=null) listener.onFail();
            return;
        }
        if(!instance.supportInterstitialAd()) {
            if(listener!=null) listener.onFail();
            return;
        }
        instance.loadInterstitialAd(name,listener);
    }
    public static void showInterstitialAd(String name)
    {
        if(instance==null) {
            return;
        }
        if(!instance.supportInterstitialAd()) {
            return;
        }
        instance.showInterstitialAd(name);
    }
    /**
     * Collects the SDK's necessary permissions that are not yet granted. With none missing, the
     * SDK is initialized at once. Otherwise only the missing ones are requested, and the SDK is
     * initialized later in onRequestPermissionsResult. For example, with A and B needed and A
     * granted, only B is requested.
     */
    @TargetApi(23)
    private static void checkAndRequestPermission(Activity activity) {
        List<String> lackedPermission = new ArrayList<>();
        for(String item:instance.necessaryPermissions())
        {
            if (!(activity.checkSelfPermission(item) == PackageManager.PERMISSION_GRANTED)) lackedPermission.add(item);
        }

        if (lackedPermission.size() == 0) {
            instance.initInActivity(activity);
        } else {
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // The request code must match the 1024 checked in onRequestPermissionsResult, or the
            // result is handled as a denial.
            activity.requestPermissions(requestPermissions, 1024);
        }
    }
    /**
     * Returns false at the first denied entry; only an array with no denial gives true.
     */
    private static boolean hasAllPermissionGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
    /**
     * Runs the deferred SDK initialization only when every permission was granted. Any denial, or
     * any other request code, shows a toast, opens this app's system settings page and finishes
     * the activity.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1024 && hasAllPermissionGranted(grantResults)) {
            instance.initInActivity(activity);
        } else {
            Toast.makeText(activity, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
            activity.finish();
        }
    }
    /**
     * Keeps activeActivity on the foreground Activity for exitCheck and for callers of
     * getActiveActivity.
     */
    public static void onResume(Activity activity){
        activeActivity=activity;
    }

    public static boolean supportVideoAd()
    {
        if(instance==null) {
            Log.d(TAG_XHAPP, "App instance is null");
            return false;
        }
        return instance.supportVideoAd();
    }
    public static boolean supportBannerAd()
    {
        if(instance==null) {
            Log.d(TAG_XHAPP, "App instance is null");
            return false;
        }
        return instance.supportBannerAd();
    }
    public static boolean supportInterstitialAd()
    {
        if(instance==null) {
            Log.d(TAG_XHAPP, "App instance is null");
            return false;
        }
        return instance.supportInterstitialAd();
    }

    /**
     * Returns an empty string rather than null when no SDK is loaded.
     */
    public static String getName() {
        if(instance==null) {
            return "";
        }
        return instance.getName();
    }
    //加载ad sdk实例
    public static ADBase loadAdSdk(String className)
    {
        // The class needs an accessible no-argument constructor for newInstance. A missing class
        // and any other failure log different messages, and both return null.
        try {
            Class adclass=Class.forName(className);
            // The constructor already set instance; the assignment below sets it again to the same
            // object.
            ADBase base=  (ADBase)adclass.newInstance();
            instance=base;
            return base;
        }
        catch (ClassNotFoundException ex)
        {
            Log.e(TAG_XHAPP,"ad sdk不存在："+className);

        }
        catch (Exception ex)
        {
            Log.e(TAG_XHAPP,"ad sdk加载失败："+className);
        }
        return null;
    }
    //加载应用配置
    public static XhAppConfig loadConfigs(Context context)
    {
        // A cached config short-circuits the read. After a failed read appConfig stays null, so
        // the next call tries again.
        if(appConfig!=null)return appConfig;
        try
        {
            // The asset is decoded as UTF-8 and mapped onto XhAppConfig's public fields by
            // matching JSON keys to field names.
            AssetManager am = context.getAssets();
            InputStream isr=am.open("xhappcfg.json");
            int lenght = isr.available();
            byte[] buffer = new byte[lenght];
            isr.read(buffer);
            String xhcfg=(new String(buffer,"UTF-8"));
            appConfig = JSON.parseObject(xhcfg, XhAppConfig.class);

        }
        catch(Exception ex)
        {
            Log.e(TAG_XHAPP,"加载应用配置失败");
            ex.printStackTrace();
        }
        return appConfig;
    }
    //退出确认监听器
    public static interface OnExistListener
    {
        /**
         * OnCancelExit is also called by exitCheck itself when no SDK or active activity is
         * available.
         */
        void OnConfirmExit();
        void OnCancelExit();
    }
    //应用配置对象
    public static class XhAppConfig
    {
        //用户闲置多久后开始刷新广告
        public int adIdleTimeToRefresh;
        //闲置刷新广告时间的范围
        public int adValidIdleTimeRange;
        //广告sdk配置列表
        public SdkConfig []sdks;
        //根据名字获得广告sdk配置
        public SdkConfig getAdSdkConfig(String name)
        {
            // Linear scan that returns the first sdks entry with this name, or null when none
            // matches.
            if(name==null)return null;
            for(SdkConfig config:sdks) {
                if(name.equals(config.name))return config;
            }
            return null;
        }
    }

    //广告sdk配置
    public static class SdkConfig
    {
        //adsdk名字
        public String name;
        //adsdk的appid，根据不同的sdk此标识作用也不同
        public String appid;
        //用户闲置多久后开始刷新广告
        public int adIdleTimeToRefresh;
        //闲置刷新广告时间的范围
        public int adValidIdleTimeRange;
        //广告id列表
        public ADConfig[] ads;
        //参数
        public Map<String,String> params;
    }

    //广告条目
    public static class ADConfig
    {
        //广告id
        public String id;
        //广告名字
        public String name;
        /**
         * Read only as parsed JSON; nothing in this class uses type, duration or alias.
         */
        public String type;
        public int duration;
        public String alias;
    }
}
