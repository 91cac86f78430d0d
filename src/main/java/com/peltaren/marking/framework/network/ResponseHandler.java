/*
 * Callback interfaces for network requests: a failure carries an error code and message, a success
 * carries an untyped object, and a token refresh reports whether it succeeded along with the new
 * token.
 */
package com.peltaren.marking.framework.network;

/**
 * Description: 网络请求回调接口集合
 */
public interface ResponseHandler {

    interface BaseHandler {
        void onFailed(final int errorCode, final String errorMsg);
    }

    interface CommanHandler extends BaseHandler {
        void onSuccess(Object data);
    }

    interface TokenHandler {
        void onTokenAccess(boolean success, String newToken);
    }

    interface CommonTokenHandler extends CommanHandler,TokenHandler {

    }
}
