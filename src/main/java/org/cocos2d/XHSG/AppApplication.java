/*
 * At application startup, loads an ad SDK by its class name, then initializes App with this
 * application.
 */
package org.cocos2d.XHSG;

import android.app.Application;

import com.xh.base.App;

public class AppApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        App.loadAdSdk("com.xh.sdk.xiaomi.XiaomiAd");
        App.initInApplication(this);
    }
}
