// Stand-in for Xiaomi's MiMo ad SDK: a banner or interstitial ad.
package com.miui.zeus.mimo.sdk.ad;

public interface IAdWorker {
    void load(String adId);
    void show();
    void loadAndShow(String adId);
    void recycle();
}
