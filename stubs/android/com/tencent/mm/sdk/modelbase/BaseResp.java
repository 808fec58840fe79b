// Stand-in for the WeChat SDK's BaseResp (not available from any registry): a response from WeChat, with its
// type and error code (0 = success).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;

    public abstract int getType();
}
