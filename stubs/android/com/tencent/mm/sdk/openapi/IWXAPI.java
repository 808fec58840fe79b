// Stand-in for the WeChat SDK's IWXAPI (not available from any registry): the app's handle on WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    /** Passes what WeChat sent in the intent to the handler; false when the intent holds nothing from WeChat. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
