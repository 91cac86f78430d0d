// Stand-in for the old WeChat SDK's BaseResp (com.tencent.mm.sdk), written for this app; not the SDK.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/**
 * A result that WeChat sends back to the app (for example 5, a payment), carried in an intent's
 * extras: its type, error code and text.
 */
public abstract class BaseResp {
    public static final String KEY_COMMAND_TYPE = BaseReq.KEY_COMMAND_TYPE;
    public static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";
    public static final String KEY_ERR_STR = "_wxapi_baseresp_errstr";
    public static final String KEY_TRANSACTION = "_wxapi_baseresp_transaction";

    public int errCode;
    public String errStr;
    public String transaction;

    /** The kind of result. */
    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_COMMAND_TYPE, getType());
        bundle.putInt(KEY_ERR_CODE, errCode);
        bundle.putString(KEY_ERR_STR, errStr);
        bundle.putString(KEY_TRANSACTION, transaction);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERR_CODE);
        errStr = bundle.getString(KEY_ERR_STR);
        transaction = bundle.getString(KEY_TRANSACTION);
    }
}
