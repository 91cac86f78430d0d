// Stand-in for the old WeChat SDK's BaseReq (com.tencent.mm.sdk), written for this app; not the SDK.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/**
 * A request that WeChat sends to the app, carried in an intent's extras.
 */
public abstract class BaseReq {
    public static final String KEY_COMMAND_TYPE = "_wxapi_command_type";
    public static final String KEY_TRANSACTION = "_wxapi_basereq_transaction";

    public String transaction;

    /** The kind of request. */
    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_COMMAND_TYPE, getType());
        bundle.putString(KEY_TRANSACTION, transaction);
    }

    public void fromBundle(Bundle bundle) {
        transaction = bundle.getString(KEY_TRANSACTION);
    }
}
