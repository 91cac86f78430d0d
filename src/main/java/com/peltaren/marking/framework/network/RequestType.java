/*
 * Tells AsyncResponseHandlerEx whether to resend as GET or POST.
 */
package com.peltaren.marking.framework.network;

public enum RequestType {

    get(),

    post();

    private RequestType() {
    }
}
