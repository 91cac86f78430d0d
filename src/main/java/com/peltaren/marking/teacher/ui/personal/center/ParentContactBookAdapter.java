/*
 * Binds ParentContactInfo rows (name, registration flag and home mobile) and handles taps on the
 * phone and password-reset views of each row. The adapter itself is the single click listener.
 * Each tappable view carries its row position as a tag, refreshed on every bind, so a tap resolves
 * to the item currently shown in that recycled row. A phone tap shows a confirmation dialog and
 * then dials. A reset tap shows a confirmation dialog, blocks the host activity with a local
 * loading view, calls the reset service with the student's system number and toasts on success.
 */
package com.peltaren.marking.teacher.ui.personal.center;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.peltaren.marking.framework.adapter.VHBaseAdapter;
import com.peltaren.marking.framework.ui.widget.MessageBox;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.base.BaseLoadingFragmentActivity;
import com.peltaren.marking.teacher.http.BaseHttp;
import com.peltaren.marking.teacher.http.MasterHttpUtils;
import com.peltaren.marking.teacher.ui.model.ParentContactInfo;
import com.peltaren.marking.teacher.ui.util.CommonUtils;

public class ParentContactBookAdapter extends VHBaseAdapter<ParentContactInfo,ParentContactBookAdapter.MyViewHolder> implements View.OnClickListener{
	public ParentContactBookAdapter(Context context) {
		super(context);
		// Rows are inflated from this single layout.
		setItemLayoutId(R.layout.item_parent_contanct_layout);
	}
	@Override
	protected void onCreateViewHolder(MyViewHolder holder, int position) {
		// Listeners are attached once per holder; the row is identified later through the tag set
		// in onBindViewHolder.
		holder.pwdReset.setOnClickListener(this);
		holder.phoneNum.setOnClickListener(this);
	}
	@Override
	protected void onBindViewHolder(MyViewHolder holder,final ParentContactInfo parentContactInfo, int position) {
		// Tags must be rewritten on every bind because a recycled holder may now show a different
		// position.
		holder.pwdReset.setTag(position);
		holder.phoneNum.setTag(position);
		holder.name.setText(parentContactInfo.getName());
		// Only the value 1 counts as registered; 0 or any other value shows "--".
		if(1==parentContactInfo.getIs_parent_registered())
		{
			holder.use.setText(R.string.str_yes);
		}else{
			holder.use.setText("--");
		}
		// A null or empty number shows "--"; callPhone tests the same condition, so tapping "--"
		// does nothing.
		if(TextUtils.isEmpty(parentContactInfo.getHome_mobile()))
		{
			holder.phoneNum.setText("--");
		}else{
			holder.phoneNum.setText(parentContactInfo.getHome_mobile());
		}
	}
	@Override
	public void onClick(View view) {
		// The tag is the boxed Integer position stored at bind time.
		ParentContactInfo parentContactInfo=getItem((Integer)view.getTag());
		int id = view.getId();
		// A view whose id matches neither branch is looked up but ignored.
		if (id == R.id.txt_reset_pwd) {
			resetStudentPwd(parentContactInfo);
		} else if (id == R.id.txt_phone_num) {
			callPhone(parentContactInfo);
		}
	}
	
	private void callPhone(final ParentContactInfo parentContactInfo)
	{
		if(TextUtils.isEmpty(parentContactInfo.getHome_mobile()))
		{
			return ;
		}
		// The dialog text is built from the parent's name and number, and the handler performs the
		// actual dialing.
		MessageBox.showInfo(getContext(), getContext().getString(R.string.str_kindly_reminder),
				getContext().getString(R.string.str_cancal),
				getContext().getString(R.string.str_q_sure),
				getContext().getString(R.string.str_sure_call_stu_parent_phone, parentContactInfo.getName(),parentContactInfo.getHome_mobile()),
				null, new MessageBox.MessageBoxHandler() {
					@Override
					public void commandHandler() {
						CommonUtils.callPhone(getContext(), parentContactInfo.getHome_mobile());
					}
		});
	}
	
	private void resetStudentPwd(final ParentContactInfo parentContactInfo)
	{
		MessageBox.showInfo(getContext(), getContext().getString(R.string.str_kindly_reminder),
				getContext().getString(R.string.str_cancal),
				getContext().getString(R.string.str_q_sure),
				getContext().getString(R.string.str_sure_reset_stu_pwd, parentContactInfo.getName()),
				null, new MessageBox.MessageBoxHandler() {
					@Override
					public void commandHandler() {
						// The cast requires the adapter to have been built with a
						// BaseLoadingFragmentActivity as its context; any other context throws
						// ClassCastException here.
						final BaseLoadingFragmentActivity baseLoadingFragmentActivity=(BaseLoadingFragmentActivity) mContext;
						// The loading view cannot be dismissed, so it stays until one of the two
						// callbacks below stops it.
						baseLoadingFragmentActivity.setLocalLoadingCancelable(false);
						baseLoadingFragmentActivity.showLocalLoading(getContext().getString(R.string.str_opering));
						// The student is identified to the server by system number, not by list
						// position.
						MasterHttpUtils.resetStudentPwd(getContext(),parentContactInfo.getSystem_no(), new BaseHttp.BaseHttpListener() {  
							@Override
							public void onRequestSuccess(BaseHttp http, String content) {
								baseLoadingFragmentActivity.stopLocalLoading();
								CommonUtils.showToast(getContext(), mContext.getString(R.string.str_reset_success));
							}
							
							@Override
							public void onRequestFailure(BaseHttp http, int statusCode, String errorMsg) {
								// A failure only removes the loading view; no message is shown
								// from here.
								baseLoadingFragmentActivity.stopLocalLoading();
							}
						});
					}
		});
	}
	
	/**
	 * Looks up the four row views once per inflated item so binding avoids repeated findViewById
	 * calls.
	 */
	static class MyViewHolder extends VHBaseAdapter.ViewHolder {
		TextView name;
		TextView use;
		TextView phoneNum;
		TextView pwdReset;
		public MyViewHolder(View view) {
			super(view);
			name = (TextView)view.findViewById(R.id.txt_name);
			use = (TextView)view.findViewById(R.id.txt_use_or_not);
			phoneNum = (TextView)view.findViewById(R.id.txt_phone_num);
			pwdReset=(TextView)view.findViewById(R.id.txt_reset_pwd);
		}
	}
}
