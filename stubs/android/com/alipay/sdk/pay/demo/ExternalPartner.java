// Stand-in for the app's Alipay order helper in the Alipay demo package (not available from any registry):
// there is no Alipay here, so doOrder pays nothing and hands the caller's handler the result of a payment the
// user cancelled (resultStatus 6001), as message what = 1 with the raw result string as obj.
package com.alipay.sdk.pay.demo;

import android.app.Activity;
import android.os.Handler;

public class ExternalPartner {

    private static final int SDK_PAY_FLAG = 1;
    private static final String CANCELLED = "resultStatus={6001};memo={用户取消};result={}";

    private final Handler handler;

    private ExternalPartner(Handler handler) {
        this.handler = handler;
    }

    public static ExternalPartner getInstance(Activity activity, String subject, String outTradeNo,
                                              Handler handler, String amount) {
        return new ExternalPartner(handler);
    }

    public void doOrder() {
        handler.sendMessage(handler.obtainMessage(SDK_PAY_FLAG, CANCELLED));
    }
}
