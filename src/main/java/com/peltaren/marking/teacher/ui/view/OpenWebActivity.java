/*
 * Shows a web page in a WebViewEx under a header with a title and a back button. launch passes the
 * url and title as extras. onCreate shows a loading state and loads the routed URL. When the page
 * finishes, the loading state ends and the header takes the page title. Back steps through web
 * history before closing, and onDestroy tears the web view down.
 */
package com.peltaren.marking.teacher.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.peltaren.marking.framework.config.UrlConstants;
import com.peltaren.marking.framework.ui.widget.webview.WebViewEx;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.base.BaseLoadingActivity;

public class OpenWebActivity extends BaseLoadingActivity implements WebViewEx.OnLoadPageListener {

	public static final void launch(Context context, String url, String title) {
		if (context != null) {
			Intent intent = new Intent(context, OpenWebActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", title);
			// NEW_TASK lets a non-activity context, such as the application, start this screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	private WebViewEx mWebView;
	private TextView mTxtTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_web_layout);

		Intent intent = getIntent();
		mWebView = (WebViewEx) this.findViewById(R.id.web_view);
		mWebView.setOnLoadPageListener(this);

		mTxtTitle = (TextView) this.findViewById(R.id.txt_head_title);
		mTxtTitle.setText(intent.getStringExtra("title"));
		this.findViewById(R.id.img_head_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OpenWebActivity.this.onBackPressed();
			}
		});

		// The loading indicator stays up until pageFinished calls stopPageLoading.
		this.showPageLoading();

		String url = getIntent().getStringExtra("url");
		// The raw URL extra goes through UrlConstants.route before it is loaded.
		mWebView.loadUrl(UrlConstants.route(url));
	}

	@Override
	public void pageStarted(WebViewEx webView, String url) {
	}

	@Override
	public void pageFinished(WebViewEx webView, String url) {
		this.stopPageLoading();
		// Prefers the page's own title; an empty one falls back to the title passed to launch.
		if (!TextUtils.isEmpty(mWebView.getTitle())) {
			mTxtTitle.setText(mWebView.getTitle());
		} else {
			mTxtTitle.setText(getIntent().getStringExtra("title"));
		}
	}

	@Override
	public void onBackPressed() {
		// Goes back through the web history first, and the activity closes only when there is none
		// left.
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			// The view is detached from its parent before destroy, then the field is cleared so
			// onBackPressed's null check skips it.
			ViewParent parent = mWebView.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(mWebView);
			}
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
	}
}
