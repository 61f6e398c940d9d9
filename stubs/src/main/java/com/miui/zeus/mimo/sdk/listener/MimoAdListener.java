// Stand-in for Xiaomi's MiMo ad SDK: the listener of an ad worker.
package com.miui.zeus.mimo.sdk.listener;

public interface MimoAdListener {
    void onAdPresent();
    void onAdClick();
    void onAdDismissed();
    void onAdFailed(String message);
    void onAdLoaded(int size);
    void onStimulateSuccess();
}
