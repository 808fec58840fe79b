// Stand-in for the WeChat SDK's BaseReq (not available from any registry): a request from WeChat to the app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
