// Stand-in for the old WeChat SDK's IWXAPI (com.tencent.mm.sdk), written for this app; not the SDK.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * The app's handle on WeChat. Here it only reads the intents that WeChat would deliver.
 */
public interface IWXAPI {

    /**
     * Hands the intent's response (or request) to the handler; false when the intent carries
     * neither.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
