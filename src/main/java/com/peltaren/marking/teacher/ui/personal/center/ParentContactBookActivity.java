/*
 * Shows the parent contact list for the class picked through the grade selector inherited from
 * BaseGradeSelectActivity. onCreate attaches a ParentContactBookAdapter to the list, shows the
 * loading page and calls requestHeadData. changeGrade empties the adapter and requests the contact
 * list for the currently selected class. The response JSON is parsed into ParentContactInfo rows,
 * and the empty-data page is then shown or hidden. onTryRefreshAgain retries either the inherited
 * head request or only the contact list, depending on whether the class list has loaded.
 */
package com.peltaren.marking.teacher.ui.personal.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.base.BaseGradeSelectActivity;
import com.peltaren.marking.teacher.http.BaseHttp;
import com.peltaren.marking.teacher.http.MasterHttpUtils;
import com.peltaren.marking.teacher.ui.model.ClassInfo;
import com.peltaren.marking.teacher.ui.model.ParentContactInfo;
import com.peltaren.marking.teacher.ui.util.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ParentContactBookActivity extends BaseGradeSelectActivity{
	private ListView mListView;
	
	/**
	 * A null context is ignored, so nothing is started.
	 */
	public static final void launch(Context context)
	{
		if(context != null)
		{
			context.startActivity(new Intent(context,ParentContactBookActivity.class));
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parent_contact_book_layout);
		((TextView)findViewById(R.id.txt_head_title)).setText(R.string.str_parent_contact_book);

		mListView = (ListView)findViewById(R.id.list_view);
		// mAdapter is declared in the base class and is set before any request runs, because
		// changeGrade and the response callback both use it.
		mAdapter = new ParentContactBookAdapter(this);
		mListView.setAdapter(mAdapter);
		initView();

		// This step loads only the head data; the contact list itself is requested from
		// changeGrade.
		showPageLoading();
		requestHeadData();		
	}
	@Override
	protected void changeGrade(int grade_id) {
		showPageLoading();
		// The adapter is cleared and redrawn first, so rows of the previous grade do not stay
		// visible while the new request is in flight.
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
		requestParentContactBookList();
	}

	private void requestParentContactBookList()
	{
		ClassInfo classInfo=getCurrentSelectedClassInfo();
		// With no selected class, no request is sent and the loading page shown by changeGrade
		// stays up.
		if(classInfo!=null)
		{
			MasterHttpUtils.getParentContactBookList(this,classInfo.getId(),new BaseHttp.BaseHttpListener() {  
				@Override
				public void onRequestSuccess(BaseHttp http, String content) {
					try {
						 // The TypeToken keeps the generic element type, so Gson builds
						 // ParentContactInfo objects rather than maps; malformed content lands in
						 // the catch below.
						 List<ParentContactInfo> list = new Gson().fromJson(content,new TypeToken<List<ParentContactInfo>>(){  
				         }.getType()); 
						mAdapter.setList(list);
						mAdapter.notifyDataSetChanged();
					} catch (Exception ex) {
						 ex.printStackTrace();
						 CommonUtils.showParseDataExceptionToast(ParentContactBookActivity.this);
					}finally{
						// This block runs after both a good parse and a parse error; after an
						// error the adapter keeps whatever it held before.
						stopPageLoading();
						if(mAdapter.isEmpty())
						{
							mPageLoadingView.showEmptyDataPage();
						}else{
							mPageLoadingView.hideEmptyDataPage();
						}
					}
				}
				
				@Override
				public void onRequestFailure(BaseHttp http, int statusCode, String errorMsg) {
					// On this path neither stopPageLoading nor the empty-page check runs.
					showNetworkErrorWithRefresh();
				}
			});
		}
	}
	@Override
	public void onTryRefreshAgain() {
		// A null class list means the head data never arrived, so the base class retry runs;
		// otherwise only the contacts are fetched again.
		if(mClassInfoList==null)
		{
			super.onTryRefreshAgain();
		}else{
			requestParentContactBookList();
		}
	}
}
