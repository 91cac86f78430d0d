// Stand-in for the old WeChat SDK's IWXAPIEventHandler (com.tencent.mm.sdk), written for this app; not the SDK.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Receives what handleIntent finds in an intent: a request from WeChat or a response to the app.
 */
public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
