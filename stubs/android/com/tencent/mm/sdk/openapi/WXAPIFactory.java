// Stand-in for the WeChat SDK's WXAPIFactory (not available from any registry): WeChat is not installed here,
// so the handle it makes never finds anything from WeChat in an intent and never reports a payment.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                return false;
            }
        };
    }
}
