/*
 * Holds a process-wide list of IMessageHandler objects that callers push and remove. sendMessage
 * delivers a Message to all of them, or only to those whose runtime class equals a given class.
 * Delivery and lookup walk from the newest entry to the oldest.
 */
package com.peltaren.marking.teacher.manage;

import android.os.Message;

import com.peltaren.marking.framework.message.IMessageHandler;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterManager {

	private static volatile MessageCenterManager sMessageCenterManager;

	/**
	 * Duplicates are allowed: a handler pushed twice gets each message twice, and remove drops
	 * only the first occurrence.
	 */
	private List<IMessageHandler> mList = new ArrayList<IMessageHandler>();

	private MessageCenterManager() {
	}

	public static MessageCenterManager getInstance() {
		if(sMessageCenterManager == null) {
			synchronized (MessageCenterManager.class) {
				if (sMessageCenterManager == null) {
					sMessageCenterManager = new MessageCenterManager();
				}
			}
		}
		return sMessageCenterManager;
	}


	public IMessageHandler getIMessageHandler(Class<?> clzz) {
		IMessageHandler iMessageHandler = null;
		if(mList != null && !mList.isEmpty()) {
			for (int i = mList.size() - 1; i >= 0; i--) {
				iMessageHandler = mList.get(i);
				// Matches the exact class, so subclasses do not match; the most recently pushed
				// match wins.
				if ( iMessageHandler.getClass() == clzz) {
					return iMessageHandler;
				}
			}
		}

		return null;
	}

	public void push(IMessageHandler bean) {
		mList.add(bean);
	}

	public void remove(IMessageHandler bean) {
		mList.remove(bean);
	}

	public void sendMessage(int what) {
		Message msg = Message.obtain();
		msg.what = what;
		int count = mList.size();
		// Walking by index from the end lets a handler remove itself inside onMessage without
		// shifting the entries still to visit; handlers added during dispatch are not reached.
		for(int i = count - 1; i >= 0; i--) {
			IMessageHandler hdl = mList.get(i);
			hdl.onMessage(msg);
		}
	}

	public void sendMessage(Message msg) {
		int count = mList.size();
		for(int i = count - 1; i >= 0; i--) {
			IMessageHandler hdl = mList.get(i);
			hdl.onMessage(msg);
		}
	}

	public void sendMessage(int what,Class<?> clzz) {
		Message msg = Message.obtain();
		msg.what = what;
		int count = mList.size();
		for(int i = count - 1; i >= 0; i--) {
			IMessageHandler hdl = mList.get(i);
			if(hdl.getClass() == clzz) {
				hdl.onMessage(msg);
			}
		}
	}

	public void sendMessage(Message msg,Class<?> clzz) {
		int count = mList.size();
		for(int i = count - 1; i >= 0; i--) {
			IMessageHandler hdl = mList.get(i);
			if(hdl.getClass() == clzz) {
				hdl.onMessage(msg);
			}
		}
	}
}
