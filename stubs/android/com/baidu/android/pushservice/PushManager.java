// Stand-in for the Baidu Push SDK's PushManager (not available from any registry): a plain push service
// stand-in that receives nothing. startWork binds this device: it makes one channel id per process and,
// like the SDK, answers asynchronously with a broadcast that the app's PushMessageReceiver takes in onBind.
// It keeps whether push is switched on.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.Random;

public class PushManager {

    static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    static final String METHOD_BIND = "method_bind";

    private static boolean enabled;
    private static String channelId;
    private static int requests;

    public static void startWork(Context context, int loginType, String apiKey) {
        enabled = true;
        if (channelId == null) {
            channelId = String.valueOf(Math.abs(new Random().nextLong()) % 9000000000000000000L
                    + 1000000000000000000L);
        }
        Intent bind = new Intent(ACTION_RECEIVE).setPackage(context.getPackageName());
        bind.putExtra("method", METHOD_BIND);
        bind.putExtra("error_msg", 0);
        bind.putExtra("app_id", String.valueOf(Math.abs(apiKey.hashCode())));
        bind.putExtra("user_id", channelId.substring(0, 10));
        bind.putExtra("channel_id", channelId);
        bind.putExtra("request_id", String.valueOf(++requests));
        context.sendBroadcast(bind);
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
