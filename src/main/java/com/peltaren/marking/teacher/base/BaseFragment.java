/*
 * Base fragment that joins MessageCenterManager in onCreate and leaves it in onDestroy, so it can
 * receive messages through onMessage. By default onMessage handles none and returns false. The
 * framework lifecycle hooks are no-op defaults.
 */
package com.peltaren.marking.teacher.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltaren.marking.framework.message.IMessageHandler;
import com.peltaren.marking.teacher.manage.MessageCenterManager;

public class BaseFragment extends com.peltaren.marking.framework.ui.base.BaseFragment implements IMessageHandler{
	@Override
	public boolean onMessage(Message msg) {
		return false;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Stores the attached Context in the inherited mContext, so subclasses can use it from
		// onAttach onward.
		mContext = context;
	}

	@Override
	public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	public void onFragmentCreate(Bundle savedInstanceState) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MessageCenterManager.getInstance().push(this);
	}

	@Override
	public void onFragmentResume() {

	}

	@Override
	public void onFragmentPause() {

	}

	@Override
	public View onFragmentDestroyView() {
		return null;
	}

	@Override
	public void onFragmentDestroy() {

	}

	@Override
	public void onDestroy() {
		// Removal comes before super.onDestroy, pairing with the push in onCreate so a destroyed
		// fragment stops receiving messages.
		MessageCenterManager.getInstance().remove(this);
		super.onDestroy();
	}
}
