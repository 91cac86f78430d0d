/*
 * Sets up the framework network manager for this app, turning successful results into calls on one
 * handler type only.
 */
package com.peltaren.marking.teacher.manager;

import android.content.Context;

import com.peltaren.marking.framework.network.BaseNetworkManager;
import com.peltaren.marking.framework.network.TokenHelper;
import com.peltaren.marking.teacher.network.ResponseHandlerEx;
import com.peltaren.marking.framework.network.NetworkErrorCode;

public class NetworkManager extends BaseNetworkManager {
    public NetworkManager(Context context) {
        super(context);

        // Token timeouts are ignored here
        TokenHelper.getInstance().setOnTokenTimeoutListener(handler -> {
        });
        // Data reaches only handlers that implement SendShitshandler, and other handler types get
        // no call here. If that onSuccess throws, the same handler gets onFailed with SERVER_ERROR
        // and a busy-server message instead.
        setOnHandleSuccessResultListener((data, handler) -> {
            try {
                if (handler instanceof ResponseHandlerEx.SendShitshandler) {
                    ((ResponseHandlerEx.SendShitshandler) handler).onSuccess(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.onFailed(NetworkErrorCode.SERVER_ERROR, "服务器繁忙，请稍后再试。");
            }
        });
    }
}
