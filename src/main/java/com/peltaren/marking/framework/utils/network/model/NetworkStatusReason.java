/*
 * Reasons paired with a NetworkStatus when a task finishes, from OK to specific failures.
 */
package com.peltaren.marking.framework.utils.network.model;

public enum NetworkStatusReason {
    NotChange,
    OK,
    Timeout,
    IOError,
    URLError,
    ConnectionError, // 连接错误
    NetError,
    LocalFileRangeError,
    ServerRangeError,
    UserExit,
    AccountException, // 账号异常
}
