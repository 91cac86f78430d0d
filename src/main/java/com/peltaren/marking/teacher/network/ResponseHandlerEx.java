/*
 * Adds a handler type that combines the framework's base and token handlers and receives a
 * successful response as a plain Object.
 */
package com.peltaren.marking.teacher.network;

import com.peltaren.marking.framework.network.ResponseHandler;

public interface ResponseHandlerEx {

    interface SendShitshandler extends ResponseHandler.BaseHandler, ResponseHandler.TokenHandler {
        void onSuccess(Object response);
    }
}
