/*
 * Shows the page from the "linkurl" extra in a WebView under a header whose title follows the
 * page. The header's right action shares "sharecontent", or the URL when that is empty, through
 * the system chooser. Navigation stays inside the WebView, file access is off while JavaScript is
 * on, and the WebView is paused and resumed with the activity.
 */
package com.peltaren.marking.framework.ui.widget;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peltaren.marking.framework.R;
import com.peltaren.marking.framework.core.AppInfo;
import com.peltaren.marking.framework.ui.base.BaseActivity;

import java.io.File;

public class WebLinkActivity extends BaseActivity {
    private WebView wvWebLink;
    private HeadView mHeadView;
    private String mLinkUrl = "";
    private String mLinkContent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_link_activity);
        Intent intent = getIntent();
        if (!intent.hasExtra("linkurl") || !intent.hasExtra("sharecontent")) {
            finish();
        }
        mLinkUrl = intent.getStringExtra("linkurl");
        mLinkContent = intent.getStringExtra("sharecontent");
        // An empty or missing share text falls back to the link itself.
        mLinkContent = TextUtils.isEmpty(mLinkContent) ? mLinkUrl : mLinkContent;

        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setHeadListener(new HeadView.HeadListener() {
            @Override
            public void onLeftViewClick() {
                finish();
            }

            @Override
            public void onRightViewClick(View view, View headView) {
                shareMsg("分享", "", mLinkContent, "");
            }
        });

        wvWebLink = (WebView) findViewById(R.id.wvLink);
        wvWebLink.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link loads in this same WebView; returning true stops the default handling
                // from opening it elsewhere.
                view.loadUrl(url);
                return true;
            }
        });
        if (AppInfo.isZhiKeChannel()) {
            // Consuming the long click suppresses the WebView's default long-press behaviour on
            // this channel.
            wvWebLink.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The header title follows each page's title as it is received.
                mHeadView.setHeadTitle(title);
            }
        };
        wvWebLink.setWebChromeClient(wvcc);
        wvWebLink.getSettings().setAllowFileAccess(false);
        wvWebLink.getSettings().setAllowFileAccessFromFileURLs(false);
        wvWebLink.getSettings().setAllowUniversalAccessFromFileURLs(false);
        wvWebLink.getSettings().setJavaScriptEnabled(true);
        wvWebLink.loadUrl(mLinkUrl);
    }

    /**
     * Builds an ACTION_SEND chooser. A null or empty imagePath sends plain text. A path to an
     * existing file sends it as image/jpg through EXTRA_STREAM, while any other path leaves the
     * type unset. Subject and text are always added.
     */
    public void shareMsg(String activityTitle, String msgTitle, String msgText,
                         String imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (imagePath == null || imagePath.equals("")) {
            intent.setType("text/plain"); // 纯文本
        } else {
            File f = new File(imagePath);
            if (f.exists() && f.isFile()) {
                intent.setType("image/jpg");
                Uri u = Uri.fromFile(f);
                intent.putExtra(Intent.EXTRA_STREAM, u);
            }
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, activityTitle));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwarding pause and resume lets the WebView suspend and restart its own processing
        // along with the activity.
        wvWebLink.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wvWebLink.onResume();
    }

}
