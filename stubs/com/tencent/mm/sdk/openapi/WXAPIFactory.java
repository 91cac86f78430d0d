// Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk), written for this app; not the SDK.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Makes the IWXAPI for an app id. No WeChat service exists here: the api only reads delivered
 * intents. An intent with a command type and an error code carries a response; one with a command
 * type only carries a request.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        // The context and the app id are ignored here, unlike in the SDK.
        return new IntentApi();
    }

    private static class IntentApi implements IWXAPI {

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || handler == null || !extras.containsKey(BaseResp.KEY_COMMAND_TYPE)) {
                return false;
            }
            int type = extras.getInt(BaseResp.KEY_COMMAND_TYPE);
            if (extras.containsKey(BaseResp.KEY_ERR_CODE)) {
                // The SDK gives the subclass for the command type; casting this bare BaseResp to
                // one of those subclasses fails.
                BaseResp resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return type;
                    }
                };
                resp.fromBundle(extras);
                handler.onResp(resp);
            } else {
                BaseReq req = new BaseReq() {
                    @Override
                    public int getType() {
                        return type;
                    }
                };
                req.fromBundle(extras);
                handler.onReq(req);
            }
            return true;
        }
    }
}
