/*
 * Two cancel reasons, each with a code and message. BaseNetworkManager.convertReason maps int
 * codes 0 and 2 to USER and all others to TIMEOUT.
 */
package com.peltaren.marking.framework.network;

public enum  CancelReason {
    CANCEL_REASON_USER (65537, "操作已取消"),
    CANCEL_REASON_TIMEOUT (65538, "服务器繁忙，请稍后再试。");

    private int reasonCode;
    private String reasonDes;

    CancelReason(int reasonCode, String reasonDes) {
        this.reasonCode = reasonCode;
        this.reasonDes = reasonDes;
    }

    public String getReasonDes() {
        return reasonDes;
    }

    public int getReasonCode() {
        return reasonCode;
    }
}
