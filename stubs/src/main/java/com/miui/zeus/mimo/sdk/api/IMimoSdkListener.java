// Stand-in for Xiaomi's MiMo ad SDK: the listener of MimoSdk.init.
package com.miui.zeus.mimo.sdk.api;

public interface IMimoSdkListener {
    void onSdkInitSuccess();
    void onSdkInitFailed();
}
