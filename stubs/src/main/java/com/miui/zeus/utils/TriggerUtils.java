// Stand-in for Xiaomi's zeus library, which no registry serves: a fresh id for each ad request.
package com.miui.zeus.utils;

import java.util.UUID;

public class TriggerUtils {
    public static String getTriggerId() {
        return UUID.randomUUID().toString();
    }
}
