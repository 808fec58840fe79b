// Stand-in for the Baidu Push SDK's PushManager (not available from any registry): a plain push service
// stand-in that binds nothing and receives nothing; it keeps the login type and API key it is given and
// whether push is switched on.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    private static int loginType;
    private static String apiKey;
    private static boolean enabled;

    public static void startWork(Context context, int loginType, String apiKey) {
        PushManager.loginType = loginType;
        PushManager.apiKey = apiKey;
        enabled = true;
    }

    public static void stopWork(Context context) {
        enabled = false;
    }

    public static void resumeWork(Context context) {
        enabled = true;
    }

    public static boolean isPushEnabled(Context context) {
        return enabled;
    }
}
