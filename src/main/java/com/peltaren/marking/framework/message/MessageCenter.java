/*
 * Handler that passes every Message it receives on its Looper's thread to each registered
 * IMessageHandler, in the order they were added; addHandler and removeHandler manage that list.
 */
package com.peltaren.marking.framework.message;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/** 异步消息处理中心
 */
public class MessageCenter extends Handler {
    public static final int MSG_FRESH_MAIN_RECENT_MARK_LIST_DATA = -1000;
    private List<IMessageHandler> mMessageHandler = null;

    public MessageCenter(Looper looper){
        super(looper);
        mMessageHandler = new LinkedList<IMessageHandler>();
    }

    public void addHandler(IMessageHandler handler){
        mMessageHandler.add(handler);
    }

    public void removeHandler(IMessageHandler handle){
        mMessageHandler.remove(handle);
    };

    @Override
    public void handleMessage(Message msg) {
        // The boolean returned by onMessage is ignored, so every receiver sees every message. Null
        // entries are removed through the iterator during the loop. Receivers must not call
        // addHandler or removeHandler from onMessage, because the list is being iterated at that
        // moment.
        for (Iterator<IMessageHandler> it = mMessageHandler.iterator(); it.hasNext(); ) {
            IMessageHandler handler = it.next();
            if(handler != null){
                handler.onMessage(msg);
            }else{
                it.remove();
            }
        }

        super.handleMessage(msg);
    }
}
