/*
 * Adapts the Mimo ad SDK to the App.ADBase contract, serving rewarded video, banner and
 * interstitial ads looked up by string ad keys. initInActivity must run first: it reads the app
 * config, starts SDK initialization asynchronously and attaches a bottom-docked FrameLayout that
 * banner and interstitial workers render into. Callers can wait on waitForInitialized until the
 * SDK reports its result. Each load method builds a holder, lets a create helper resolve the key's
 * ADConfig and build the worker, and stores the holder in a per-type map that the matching show or
 * play method reads later, turning SDK callbacks into AppResultListener onSucc or onFail calls.
 */
package com.xh.sdk.xiaomi;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker;
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xh.base.App;
import com.xiaomi.ad.common.pojo.AdType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class XiaomiAd extends App.ADBase{
    /**
     * Created only in initInActivity, so any banner or interstitial worker built before that call
     * is given a null container.
     */
    private FrameLayout mBannerContainer;
    /**
     * Keyed by the caller's adKey; loading the same key again replaces the stored holder.
     */
    private Map<String, Banner> mBanners  = new HashMap<String, Banner>();
    private Map<String, Video> mVideos = new HashMap<String, Video>();
    private Map<String, InterstitialAd> mInterstitialAds = new HashMap<String, InterstitialAd>();

    /**
     * initialized means an SDK init callback has arrived and initSucc holds its outcome;
     * waitForInitialized reads both.
     */
    private boolean initialized = false;
    private boolean initSucc = false;
    /**
     * Listeners that asked before initialization finished, notified in order by the init
     * callbacks; Vector keeps additions and iteration synchronized.
     */
    private Vector<App.AppResultListener> initializedListeners = new Vector<App.AppResultListener>();

    public XiaomiAd() {
        Log.d("xhapp", "xiaomiad构建");
    }

    /**
     * All setup waits for initInActivity, because the SDK init and the banner container both need
     * an Activity.
     */
    @Override
    public void initInApplication(Application application) {

    }

    @Override
    public String getName() {
        return "小米安卓";
    }

    @Override
    public List<String> necessaryPermissions() {
        return Arrays.asList(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET
        );
    }

    @Override
    public void initInActivity(Activity activity) {
        // Either early return skips SDK init and container creation, so initialized stays false
        // and queued waitForInitialized listeners are never called.
        App.XhAppConfig appConfig  = App.getAppConfig();
        if (appConfig == null)
        {
            Log.e("xhapp", "应用配置未加载");
            return;
        }

        App.SdkConfig config = appConfig.getAdSdkConfig(getName());
        if( config == null) {
            Log.e("xhapp", "ad sdk没有配置：" + getName());
            return;
        }

        // Missing key or secret entries come back as null and are passed to the SDK unchanged.
        String key = config.params.get("key");
        String secret = config.params.get("secret");

        // Init completes asynchronously; each callback sets the flags before notifying, so a
        // listener that calls waitForInitialized from inside the loop is answered directly instead
        // of being queued.
        MimoSdk.init(activity, config.appid, key, secret, new IMimoSdkListener() {
            @Override
            public void onSdkInitSuccess() {
                Log.d("xhapp", "小米sdk初始化成功");
                initialized = true;
                initSucc = true;
                for(App.AppResultListener listener : initializedListeners) {
                    listener.onSucc();
                }
            }

            @Override
            public void onSdkInitFailed() {
                Log.d("xhapp", "小米sdk初始化失败");
                initialized = true;
                initSucc = false;
                for(App.AppResultListener listener : initializedListeners) {
                    listener.onFail();
                }
            }
        });

        // Full-width, wrap-height container with bottom gravity, so banner content sits along the
        // bottom edge over the activity's existing content.
        mBannerContainer = new FrameLayout(activity);
        FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        containerLayoutParams.gravity = Gravity.BOTTOM;
        activity.addContentView(mBannerContainer, containerLayoutParams);
    }

    @Override
    public void waitForInitialized(App.AppResultListener resultListener) {
        if( resultListener == null )
        {
            return;
        }

        // After initialization the listener is answered immediately on the caller's thread; before
        // it, the listener is queued for the init callback.
        if( initialized ) {
            if(initSucc){
                resultListener.onSucc();
            } else {
                resultListener.onFail();
            }
        }
        else {
            initializedListeners.addElement(resultListener);
        }
    }

    /// 视频广告
    @Override
    public boolean supportVideoAd() {
        return true;
    }

    /// 广告条幅
    @Override
    public boolean supportBannerAd() {
        return true;
    }

    /// 插屏广告
    @Override
    public boolean supportInterstitialAd() {
        return true;
    }

    /// 退出检测
    @Override
    public boolean supportExitCheck() {
        // Reported as unsupported, matching the empty exitCheck body at the end of the class.
        return false;
    }

    /// 用户登录
    @Override
    public boolean supportLogin() {
        return false;
    }

    /**
     * Holder for one rewarded video key; end records whether the current playback reached
     * completion.
     */
    private static class Video
    {
        public String id = "";
        public IRewardVideoAdWorker mVideoAd;
        public App.AppResultListener loadListener;
        public App.AppResultListener playListener;
        public boolean end = false;
    }

    /**
     * When the key has no ADConfig, mVideoAd stays null, the loadListener is never called and
     * playVideo later returns without effect.
     */
    private void createVideoAd(final Video video, String adKey)
    {
        Log.d("xhapp", "xiaomiad createVideoAd：" + adKey);
        App.ADConfig config = getAdConfig(adKey);
        if(config == null) {
            Log.d("xhapp", "xiaomiad createVideoAd no config:" + adKey);
            return;
        }
        try {
            video.id = config.id;
            // Built on whatever activity App reports as active at load time, not necessarily the
            // one passed to initInActivity.
            video.mVideoAd = AdWorkerFactory.getRewardVideoAdWorker(App.getActiveActivity(), video.id, AdType.AD_REWARDED_VIDEO);
            video.mVideoAd.setListener(new MimoRewardVideoListener() {
                @Override
                public void onAdPresent() {
                    Log.d("xhapp", "createVideoAd onAdPresent:");
                }

                @Override
                public void onAdClick() {
                    Log.d("xhapp", "createVideoAd onAdClick:");
                }

                // Playback outcome comes from end: closing the video before onVideoComplete leaves
                // end false and reports onFail. The loadListener then gets onFail because the
                // shown ad is used up, and the reload below can fire onAdLoaded, giving that same
                // listener onSucc again once a new ad is ready.
                @Override
                public void onAdDismissed() {
                    Log.d("xhapp", "createVideoAd onAdDismissed:");
                    if(video.playListener != null) {
                        if(video.end) video.playListener.onSucc();
                        else  video.playListener.onFail();
                    }
                    if(video.loadListener!=null) {
                        video.loadListener.onFail();
                    }
                    try {
                        video.mVideoAd.load();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdFailed(String s) {
                    Log.d("xhapp", "createVideoAd onAdFailed:" + s);
                    if(video.loadListener!=null) {
                        video.loadListener.onFail();
                    }
                }

                @Override
                public void onAdLoaded(int i) {
                    Log.d("xhapp", "createVideoAd onAdLoaded:");
                    if(video.loadListener!=null) {
                        video.loadListener.onSucc();
                    }
                }

                @Override
                public void onStimulateSuccess() {
                    Log.d("xhapp", "createVideoAd onStimulateSuccess:");
                }

                @Override
                public void onVideoStart() {
                    Log.d("xhapp", "createVideoAd onVideoStart:");

                }

                @Override
                public void onVideoPause() {
                    Log.d("xhapp", "createVideoAd onVideoPause:");
                }

                @Override
                public void onVideoComplete() {
                    Log.d("xhapp", "createVideoAd onVideoComplete:");
                    // Only marks completion; the play listener is informed later in onAdDismissed.
                    video.end = true;
                }
            });
            // Any exception here is printed and swallowed, leaving the loadListener uncalled.
            video.mVideoAd.load();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadVideoAd(String adKey, App.AppResultListener loadListener) {
        // The holder is stored even if creation failed, so playVideo can find it with a null
        // worker.
        Video video = new Video();
        video.loadListener = loadListener;
        createVideoAd(video, adKey);
        mVideos.put(adKey, video);
    }

    @Override
    public void playVideo(String adKey, App.AppResultListener playListener) {
        // Silently ignores unknown keys and keys whose worker was never created; the play listener
        // is not called in either case.
        Video video = mVideos.get(adKey);
        if( video == null || video.mVideoAd == null) {
            return;
        }
        video.playListener = playListener;
        try {
            // Reset before showing so a completion from an earlier playback cannot count as
            // success for this one.
            video.end = false;
            video.mVideoAd.show();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder for one banner key; unlike the other holders, no callback updates it after creation.
     */
    private static class Banner
    {
        public String id = "";
        public IAdWorker mBannerAd;
        public App.AppResultListener loadListener;
    }

    private void createBannerAd(final Banner banner, String adKey)
    {
        Log.d("xhapp", "xiaomiad createBannerAd：" + adKey);
        App.ADConfig config = getAdConfig(adKey);
        if(config == null) {
            Log.d("xhapp", "xiaomi createBannerAd no config:" + adKey);
            return;
        }
        try {
            banner.id = config.id;

            // The banner listener only logs, so fetch failures after creation never reach the
            // caller.
            banner.mBannerAd = AdWorkerFactory.getAdWorker(App.getActiveActivity(), mBannerContainer, new MimoAdListener() {
                @Override
                public void onAdPresent() {
                    Log.d("xhapp", "createBannerAd onAdPresent:");
                }

                @Override
                public void onAdClick() {
                    Log.d("xhapp", "createBannerAd onAdClick:");
                }

                @Override
                public void onAdDismissed() {
                    Log.d("xhapp", "createBannerAd onAdDismissed:");
                }

                @Override
                public void onAdFailed(String s) {
                    Log.d("xhapp", "createBannerAd onAdFailed:" + s);
                }

                @Override
                public void onAdLoaded(int i) {
                    Log.d("xhapp", "createBannerAd onAdLoaded:" + i);
                }

                @Override
                public void onStimulateSuccess() {
                    Log.d("xhapp", "createBannerAd onStimulateSuccess");
                }
            }, AdType.AD_BANNER);

            // Success is reported as soon as the worker exists, before any ad is fetched; the
            // fetch happens in showBanner through loadAndShow.
            if(banner.loadListener != null) {
                banner.loadListener.onSucc();
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadBannerAd(String adKey, int width, int height, App.AppResultListener loadListener) {
        Banner banner = new Banner();
        banner.loadListener = loadListener;
        createBannerAd(banner, adKey);
        mBanners.put(adKey, banner);
    }

    @Override
    public void showBanner(String adKey) {
        Banner banner = mBanners.get(adKey);
        if( banner == null) {
            Log.d("xhapp", "no banner:" + adKey);
            return;
        }

        try {
            // If creation had failed, mBannerAd is null and the resulting NullPointerException is
            // caught and printed here.
            banner.mBannerAd.loadAndShow(banner.id);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void hideBanner(String adKey) {
        Banner banner = mBanners.get(adKey);
        if( banner == null) {
            return;
        }
        try {
            // Recycles the shown worker and builds a fresh one so the next showBanner starts
            // clean; loadListener is cleared first so the rebuild does not report onSucc a second
            // time.
            banner.mBannerAd.recycle();
            banner.loadListener = null;
            createBannerAd(banner, adKey);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder for one interstitial key, reused across reloads after each dismissal.
     */
    private static class InterstitialAd
    {
        public String id = "";
        public IAdWorker mInterstitialAd;
        public App.AppResultListener loadListener;

    }

    @Override
    public void loadInterstitialAd(String adKey, App.AppResultListener loadListener) {
        InterstitialAd interstitialAd = new InterstitialAd();
        interstitialAd.loadListener = loadListener;
        createInterstitialAd(interstitialAd, adKey);
        mInterstitialAds.put(adKey, interstitialAd);
    }

    private void createInterstitialAd(final InterstitialAd interstitial, final String adKey) {
        Log.d("xhapp", "xiaomiad createInterstitialAd：" + adKey);
        App.ADConfig config = getAdConfig(adKey);
        if(config == null) {
            Log.d("xhapp", "xiaomiad createInterstitialAd no config:" + adKey);
            return;
        }
        try {
            interstitial.id = config.id;

            // Interstitial workers are also handed the banner container from initInActivity.
            interstitial.mInterstitialAd = AdWorkerFactory.getAdWorker(App.getActiveActivity(), mBannerContainer, new MimoAdListener() {
                @Override
                public void onAdPresent() {
                    Log.d("xhapp", "createInterstitialAd onAdPresent:");
                }

                @Override
                public void onAdClick() {
                    Log.d("xhapp", "createInterstitialAd onAdClick:");
                }

                // Dismissal reports onFail because the shown ad is used up, then reloads by id, so
                // a later onAdLoaded reports onSucc to the same listener.
                @Override
                public void onAdDismissed() {
                    Log.d("xhapp", "createInterstitialAd onAdDismissed:");
                    if(interstitial.loadListener != null) {
                        interstitial.loadListener.onFail();
                    }
                    try {
                        interstitial.mInterstitialAd.load(interstitial.id);
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdFailed(String s) {
                    Log.d("xhapp", "createInterstitialAd onAdFailed:" + s);
                    if(interstitial.loadListener != null) {
                        interstitial.loadListener.onFail();
                    }
                }

                @Override
                public void onAdLoaded(int i) {
                    Log.d("xhapp", "createInterstitialAd onAdLoaded:" + i);
                    if(interstitial.loadListener != null) {
                        interstitial.loadListener.onSucc();
                    }
                }

                @Override
                public void onStimulateSuccess() {
                    Log.d("xhapp", "createInterstitialAd onStimulateSuccess");
                }
            }, AdType.AD_INTERSTITIAL);

            // Initial fetch; the worker's callbacks, not this call, report the result to the
            // loadListener.
            interstitial.mInterstitialAd.load(config.id);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showInterstitialAd(String adKey) {
        // Unknown keys are ignored; showing before onAdLoaded is not checked here and any
        // exception is printed.
        InterstitialAd interstitialAd = mInterstitialAds.get(adKey);
        if(interstitialAd == null) {
            return;
        }

        try {
            interstitialAd.mInterstitialAd.show();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty; the exit listener is never called.
     */
    @Override
    public void exitCheck(Activity activity, App.OnExistListener exitListener) {

    }
}
