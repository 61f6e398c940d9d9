// Stand-in for Xiaomi's zeus library, which no registry serves: its log goes to android.util.Log.
package com.miui.zeus.log;

import android.util.Log;

public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
