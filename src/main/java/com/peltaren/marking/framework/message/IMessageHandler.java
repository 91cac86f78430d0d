/*
 * Callback contract for receivers of messages dispatched by MessageCenter.
 */
package com.peltaren.marking.framework.message;

import android.os.Message;

/** 消息处理接口<br>
 */
public interface IMessageHandler {
    boolean onMessage(Message msg);
}
