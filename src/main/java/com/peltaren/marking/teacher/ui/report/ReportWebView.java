/*
 * Shows a teacher report web page inside a WebViewEx. launch packs four ids into an Intent, and
 * onCreate reads them back under the same keys, builds the report address from them plus the
 * current user account, and loads it. The page can call back into this activity through the
 * reportDelegate bridge. Page start and finish events open and close a loading dialog, and
 * onDestroy tears the web view down.
 */
package com.peltaren.marking.teacher.ui.report;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.peltaren.marking.framework.config.UrlConstants;
import com.peltaren.marking.framework.entities.user.UserManager;
import com.peltaren.marking.framework.ui.widget.webview.WebViewEx;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.ui.util.DialogUtils;

public class ReportWebView extends Activity implements WebViewEx.OnLoadPageListener {

    /**
     * Full report address, built once in onCreate and used only for the initial load.
     */
    private String mUrl;
    private WebViewEx report_webView;
    /**
     * Loading dialog from the most recent pageStarted call, which pageFinished closes.
     */
    private Dialog dialog;

    /**
     * Does nothing when context is null. The extra keys here must match the names onCreate reads;
     * otherwise those ids arrive as null and end up as the text null in the URL.
     */
    public final static void launch(Context context, String roomId, String examId, String subjectId, String schoolId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ReportWebView.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("examId", examId);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("schoolId", schoolId);


        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_report);
        String roomId = getIntent().getStringExtra("roomId");
        String examId = getIntent().getStringExtra("examId");
        String subjectId = getIntent().getStringExtra("subjectId");
        String schoolId = getIntent().getStringExtra("schoolId");

        report_webView = (WebViewEx) findViewById(R.id.report_webView);
        // Exposes this activity to page scripts under the name reportDelegate. Only the methods
        // marked JavascriptInterface below, goBack and stopOrCanScroll, are callable from the
        // page.
        report_webView.addJavascriptInterface(this, "reportDelegate");
        report_webView.setOnLoadPageListener(this);
        report_webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        report_webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // subject id "-888" selects the multi-subject report
        String url_path="-888".equals(subjectId)?"report/multi":"report/sin";
        // The path segments are, in order: report kind, user account, school, room, exam and
        // subject. The whole address then passes through UrlConstants.route before it is loaded.
        mUrl = UrlConstants.route("https://ui.marking.example/TeacherReport4M"+"/"+url_path + "/" + UserManager.getInstance().getUserAccount() + "/" + schoolId + "/" + roomId + "/" + examId + "/" + subjectId);
        report_webView.loadUrl(mUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (report_webView != null) {
            // The web view is detached from its parent before destroy so the layout no longer
            // holds it, and the field is then nulled.
            ViewParent parent = report_webView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(report_webView);
            }
            report_webView.removeAllViews();
            report_webView.destroy();
            report_webView = null;
        }
    }

    @JavascriptInterface
    public void goBack() {
        finish();
    }

    @JavascriptInterface
    public void stopOrCanScroll(boolean value){
        report_webView.setCancelScroll(value);
    }


    @Override
    public void pageStarted(WebViewEx webViewEx, String url) {
        dialog = DialogUtils.createLoadingDialog(this, "正在加载");
    }

    @Override
    public void pageFinished(WebViewEx webViewEx, String url) {
        DialogUtils.closeDialog(dialog);

    }
}
