/*
 * Fills a notice panel inside a parent view. The constructor looks up the text and head image,
 * loads the teacher's avatar into the image (with icon_logo as placeholder), passes that avatar
 * with the user id and account to HeadImageCacheUtil, then requests the notice. The reply callback
 * parses it with Gson into NoticeInfo and writes its notice text; a failed request leaves the text
 * as it was.
 */
package com.peltaren.marking.teacher.main.notice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.peltaren.marking.framework.entities.user.UserManager;
import com.peltaren.marking.framework.utils.HeadImageCacheUtil;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.http.BaseHttp;
import com.peltaren.marking.teacher.http.MasterHttpUtils;
import com.peltaren.marking.teacher.ui.model.NoticeInfo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class NoticeHelper {

	private TextView mTxtContent;
	private ImageView mImgHead;

	private View mRoot;

	public NoticeHelper(View parent) {
		mRoot = parent;
		mTxtContent = findViewById(R.id.txt_notice_content);
		mImgHead = findViewById(R.id.img_notice_head);
		Glide.with(mRoot).load(UserManager.getInstance().getTeacherAvatar())
				.apply(RequestOptions.placeholderOf(R.drawable.icon_logo))
				.into(mImgHead);
		HeadImageCacheUtil.saveHeadImage(UserManager.getInstance().getTeacherAvatar(),
				UserManager.getInstance().getUserId(),
				UserManager.getInstance().getUserAccount());
		requestNotice();
	}

	private void requestNotice() {
		MasterHttpUtils.notice(mRoot.getContext(), new BaseHttp.BaseHttpListener() {
			@Override
			public void onRequestSuccess(BaseHttp requester, String result) {
				// A null result, or a parse that yields null, throws inside this block and is
				// swallowed by the second catch, so the text keeps its old value.
				try {
                    // A reply wrapped as a JSON array, such as [{...}], is cut down to the inner
                    // {...} so it parses as a single NoticeInfo.
                    if (result.startsWith("[") && result.endsWith("]")) {
                        result = result.substring(1, result.length() - 1);
                    }
					Gson gson = new Gson();
					NoticeInfo mNoticeInfo = gson.fromJson(result, NoticeInfo.class);
					mTxtContent.setText(mNoticeInfo.getNotice());
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (Exception e) {
					/// ignore
				}
			}

			@Override
			public void onRequestFailure(BaseHttp requester, int responseCode, String result) {

			}
		});
	}

	public <T extends View> T findViewById(int id) {
		return mRoot.findViewById(id);
	}
}
