// Stand-in for the Xiaomi push SDK's MiPushClient: records the app's registration (no push service is reached).
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class MiPushClient {
    static String appId;
    static String appKey;
    static String regId;

    /**
     * Records the registration and gives it a registration id. Like a push service's answer, the
     * result is logged later on the main thread, so a logger installed just after this call gets it.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        MiPushClient.appId = appId;
        MiPushClient.appKey = appKey;
        if (regId == null) {
            regId = UUID.randomUUID().toString();
        }
        final String line = "register push success, appId=" + appId + ", regId=" + regId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Logger.log(line);
            }
        });
    }
}
