/*
 * A screen that shows one web page in an embedded WebView and lets that page call back into the
 * app. launch() builds the start intent and uses matchingUrl() to add the current user id, token
 * and an app flag to the URL. The toolbar mode and the token-check switch are read from the URL's
 * query parameters. Links on the same host as the launch URL are rewritten the same way before
 * loading. The page's JavaScript reaches the app through AppInterface, which posts UI work as
 * Message codes to MyHandler on the main thread.
 */
package com.peltaren.marking.framework.ui.widget.banner;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.peltaren.marking.framework.R;
import com.peltaren.marking.framework.core.AppInfo;
import com.peltaren.marking.framework.entities.user.UserManager;
import com.peltaren.marking.framework.network.ResponseHandler;
import com.peltaren.marking.framework.network.TokenHelper;
import com.peltaren.marking.framework.plugactivator.PlugManager;
import com.peltaren.marking.framework.plugmediator.marster.IMasterPlugRules;
import com.peltaren.marking.framework.ui.base.BaseActivity;
import com.peltaren.marking.framework.ui.widget.CustomToast;
import com.peltaren.marking.framework.ui.widget.HeadView;
import com.peltaren.marking.framework.ui.widget.webview.WebViewEx;
import com.peltaren.marking.framework.utils.BaseGlobalVariablesUtil;
import com.peltaren.marking.framework.utils.BitmapUtils;
import com.peltaren.marking.framework.utils.OSUtils;
import com.peltaren.marking.framework.utils.StringUtils;
import com.peltaren.marking.framework.utils.logger.Logger;
import com.peltaren.marking.framework.plugactivator.IPlugRules;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class WebDetailActivity extends BaseActivity {
    /**
     * Intent extra keys; launch() writes the URL, title, toolbar and verify extras, and initView()
     * reads them back.
     */
    private static final String KEY_URL = "key_url";

    private static final String KEY_TITLE = "key_title";

    private static final String KEY_TOOLBAR_VISIBILITY = "key_toolbar_visibility";

    private static final String KEY_OPEN_PARAM_VERIFY = "key_open_param_verify";

    private static final String KEY_BACK_TYPE = "key_back_type";

    private static final String TAG = "WebDetailActivity";

    /**
     * Codes for messages that the JavaScript bridge posts to MyHandler; each value picks one case
     * in handleMessage.
     */
    private static final int MSG_SET_TITLE = 0x01;

    private static final int MSG_UPDATE_TOKEN = 0x02;

    private static final int MSG_SET_TOOLBAR_VISIBILITY = 0x03;

    private static final int MSG_SHOW_TOAST = 0x04;

    private static final int MSG_SHOW_TOAST_DURATION = 0x05;

    private static final int MSG_GO_BACK = 0x06;

    private static String mPparameters;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * even when a bridge method posts from the WebView's own thread.
     */
    private final Handler mHandler = new MyHandler(this);
    private final String INTERFACE_TAG = "AppInterface";
    private HeadView mHeadview;
    private WebViewEx mWebView;
    private String mUri;
    private LinearLayout mRootView;
    private LinearLayout mLayoutHead;
    private Context mContext;

    /**
     * Starts as WEBVIEW, so back walks the page history until the page or an offline link click
     * picks another mode.
     */
    private BackType mBackType = BackType.WEBVIEW;
    private String mTitle = "活动详情";
    private boolean mOpenTokenVerify = true;
    /**
     * Written by onPageStarted and read by bridge methods on another thread; volatile makes each
     * read see the latest page URL.
     */
    private volatile String mPageUrl;

    /**
     * How onBackPressed behaves: NOR closes the screen, WEBVIEW steps back in history first, and
     * JS calls a named page function.
     */
    public enum BackType {
        NOR, WEBVIEW, JS;
        /**
         * Stored on the enum constant itself, so one name is shared by every instance of this
         * activity and stays until the page sets it again.
         */
        private String callBackName;

        public void setCallBackName(final String callBackName) {
            this.callBackName = callBackName;
        }

        public String getCallBackName() {
            return callBackName;
        }
    }

    /**
     * Does nothing for a null or empty URL; NEW_TASK lets a non-activity context start the screen.
     */
    public static void launch(Context context, String url, String title) {
        if (TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(context, WebDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_TITLE, title);
        // A null WebView makes matchingUrl only build the string, with no reload.
        intent.putExtra(KEY_URL, matchingUrl(url, null));
        // Both settings are read from the raw URL, before the user id and token are added.
        intent.putExtra(KEY_TOOLBAR_VISIBILITY, getToolBarVisibility(url));
        intent.putExtra(KEY_OPEN_PARAM_VERIFY, openParamVerify(url));
        context.startActivity(intent);
    }

    /**
     * Returns true unless the URL has an openParamVerify parameter; parseBoolean gives true only
     * for "true" in any case, so "openParamVerify=no" gives false.
     */
    public static boolean openParamVerify(String src) {
        boolean openParamVerify = true;
        final Map<String, String> parametersMap = StringUtils.getParamsMap(src);
        if (parametersMap == null) return openParamVerify;
        if (parametersMap.containsKey("openParamVerify")) {
            try {
                openParamVerify = Boolean.parseBoolean(parametersMap.get("openParamVerify"));
            } catch (NumberFormatException e) {
                Logger.e(TAG, e.getMessage());
            }
        }
        return openParamVerify;
    }

    /**
     * Default is 1 (shown); "toolbarVisibility=0" gives 0 and a value that is not a number is
     * logged and left at 1.
     */
    public static int getToolBarVisibility(String src) {
        int toolBarVisibility = 1;
        final Map<String, String> parametersMap = StringUtils.getParamsMap(src);
        if (parametersMap == null) return toolBarVisibility;
        if (parametersMap.containsKey("toolbarVisibility")) {
            try {
                toolBarVisibility = Integer.parseInt(parametersMap.get("toolbarVisibility"));
            } catch (NumberFormatException e) {
                Logger.e(TAG, e.getMessage());
            }
        }
        return toolBarVisibility;
    }

    /**
     * Same parsing as getToolBarVisibility for the backType parameter, with a default of 1.
     */
    public static int getBackType(String src) {
        int backType = 1;
        final Map<String, String> parametersMap = StringUtils.getParamsMap(src);
        if (parametersMap == null) return backType;
        if (parametersMap.containsKey("backType")) {
            try {
                backType = Integer.parseInt(parametersMap.get("backType"));
            } catch (NumberFormatException e) {
                Logger.e(TAG, e.getMessage());
            }
        }
        return backType;
    }

    public static String matchingUrl(String url, WebView webview) {
        Map<String, String> parametersMap = StringUtils.getParamsMap(url);
        final String userId = UserManager.getInstance().getUserId();
        final String token = UserManager.getInstance().getToken();
        if (parametersMap != null && parametersMap.size() != 0) {
            if (!parametersMap.containsKey("userId")) {
                url += "&userId=" + userId;
            }
            if (!parametersMap.containsKey("app")) {
                url += "&app=1";
            }
            if (!parametersMap.containsKey("token")) {
                url += "&token=" + token;
            } else if (!token.equals(parametersMap.get("token"))) {
                url = url.replaceAll("(token=[^&]*)", "token=" + token);
                if (webview != null) {
                    webview.stopLoading();
                    webview.loadUrl(url);
                }
            }
        } else {
            url += "?token=" + token + "&userId=" + userId + "&app=1";
        }
        return url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bannel_detail_activity);
        mContext = this;
        initialize();
    }

    private void initialize() {
        initView();
    }

    /**
     * Reads the extras, wires the header and configures and loads the WebView.
     */
    private void initView() {
        mUri = getIntent().getStringExtra(KEY_URL);
        mTitle = getIntent().getStringExtra(KEY_TITLE);
        // With no URL the views are never looked up, which is why onDestroy checks them for null.
        if (TextUtils.isEmpty(mUri)) return;
        mRootView = (LinearLayout) findViewById(R.id.banner_detail_root_view);
        mLayoutHead = (LinearLayout) findViewById(R.id.layout_head);
        mHeadview = (HeadView) findViewById(R.id.head_view);
        mHeadview.setRightViewStatus(View.GONE);
        mHeadview.setHeadTitle(mTitle);
        mHeadview.setHeadListener(new HeadView.HeadListener() {

            @Override
            public void onRightViewClick(View rightView, View topBarView) {
            }

            @Override
            public void onLeftViewClick() {
                onBackPressed();
            }
        });

        // The extras are checked first so a caller that omits them keeps the field defaults
        // (toolbar as in layout, verify on).
        if (getIntent().hasExtra(KEY_TOOLBAR_VISIBILITY))
            setToolbarVisibility(getIntent().getIntExtra(KEY_TOOLBAR_VISIBILITY, 1));
        if (getIntent().hasExtra(KEY_OPEN_PARAM_VERIFY))
            mOpenTokenVerify = getIntent().getBooleanExtra(KEY_OPEN_PARAM_VERIFY, true);
        mWebView = (com.peltaren.marking.framework.ui.widget.webview.WebViewEx) findViewById(R.id.banner_wbeview);
        // Page scripts reach the bridge as the global object named by INTERFACE_TAG,
        // "AppInterface".
        mWebView.addJavascriptInterface(new AppInterface(), INTERFACE_TAG);
        WebSettings ws = mWebView.getSettings();
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.setHorizontalScrollbarOverlay(false);
        mWebView.setVisibility(View.VISIBLE);
        mWebView.setVerticalScrollbarOverlay(false);
        ws.setSupportZoom(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setLongClickable(false);
        mWebView.getSettings().setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8388608 bytes; the app cache and the database share the app's cache
        // directory.
        mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        ws.setDatabaseEnabled(true);
        ws.setDatabasePath(appCachePath);
        mWebView.setWebViewClient(mWvc);
        mWebView.loadUrl(mUri);
    }

    private boolean isTrustedHost(String url) {
        if (url == null || mUri == null) return false;
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(mUri).getHost());
    }

    private void setHeadTitle(String title) {
        if (mHeadview != null) {
            mHeadview.setHeadTitle(title);
        }
    }

    private void showToast(String text) {
        CustomToast.showToast(mContext, text, CustomToast.LENGTH_LONG);
    }

    private void showToast(String text, int duration) {
        CustomToast.showToast(mContext, text, duration);
    }

    /**
     * Maps 0 to GONE, 1 to VISIBLE, 2 to INVISIBLE, and any other value to VISIBLE.
     */
    private void setToolbarVisibility(int visibility) {
        if (mLayoutHead == null) return;
        if (visibility == 0) {
            mLayoutHead.setVisibility(View.GONE);
        } else if (visibility == 1) {
            mLayoutHead.setVisibility(View.VISIBLE);
        } else if (visibility == 2) {
            mLayoutHead.setVisibility(View.INVISIBLE);
        } else {
            mLayoutHead.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onMessage(Message msg) {
        switch (msg.what) {
            case MSG_SET_TITLE:
            case MSG_SET_TOOLBAR_VISIBILITY:
            case MSG_SHOW_TOAST:
            case MSG_SHOW_TOAST_DURATION:
        }
        return false;
    }


    public void notifyWindowClose() {
        Logger.i(TAG, "notifyWidowClose()");
    }

    /**
     * Loads each link itself so token rewriting and the toolbar setting apply to every navigation.
     */
    WebViewClient mWvc = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // While offline the link is consumed and back mode becomes NOR, so the next back press
            // closes the screen.
            if (!OSUtils.isNetworkAvailable(mContext)) {
                CustomToast.showToast(mContext, "似乎已断开与网络的链接，请稍后再试哦~", CustomToast.LENGTH_LONG);
                mBackType = BackType.NOR;
                return true;
            }
            if (mWebView != null) {
                // The token is added or refreshed only when verify is on and the link's host
                // matches the launch URL's host; other links load unchanged.
                String uri = mOpenTokenVerify && isTrustedHost(url) ? matchingUrl(url, null) : url;
                int visibility = getToolBarVisibility(uri);
                setToolbarVisibility(visibility);
                mWebView.loadUrl(uri);
            } else {
                // Returning false leaves the load to the WebView.
                return false;
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap facicon) {
            // Recorded before loading so the bridge's host checks use the page now loading.
            mPageUrl = url;
            // Color 0 is fully transparent, letting the layout behind show through.
            view.setBackgroundColor(0);
            super.onPageStarted(view, url, facicon);
        }
    };

    /**
     * Methods exposed to page JavaScript; they run off the main thread, so UI changes are sent as
     * messages to mHandler.
     */
    private class AppInterface {

        private Map<String, String> mCallBacks = new HashMap<>();

        @JavascriptInterface
        public void startActivity(String className) {
            // Only a page on the launch URL's host may start activities; the class is found by its
            // fully qualified name and an unknown name is ignored.
            if (!isTrustedHost(mPageUrl)) {
                return;
            }
            Class<?> clazz;
            try {
                clazz = Class.forName(className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return;
            }
            Intent intent = new Intent(mContext, clazz);
            mContext.startActivity(intent);
        }

        @JavascriptInterface
        public void setGoBackType(int type, String callBackName) {
            switch (type) {
                case 0:
                    mBackType = BackType.NOR;
                    break;
                case 1:
                    mBackType = BackType.WEBVIEW;
                    break;
                case 2:
                    if (!TextUtils.isEmpty(callBackName)) {
                        mBackType = BackType.JS;
                        mBackType.setCallBackName(callBackName);
                    } else {
                        mBackType = BackType.NOR;
                    }
                    break;
                // Any other type leaves the current back mode unchanged.
                default:
            }
        }

        @JavascriptInterface
        public String getChannelNo() {
            return AppInfo.CHANNEL_NO;
        }

        @JavascriptInterface
        public void goBack() {
            // Routed through MyHandler so onBackPressed runs on the main thread.
            Message msg = Message.obtain();
            msg.what = MSG_GO_BACK;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public int getAppVersion() {
            return AppInfo.APP_VERSION_CODE;
        }

        @JavascriptInterface
        public void openBrowser(String url) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(intent);
        }

        @JavascriptInterface
        public void share(String userId, String title, String desc, String imgUrl, String targetUrl, String platform) {
        }

        @JavascriptInterface
        public void share(String title, String desc, String imgUrl, String targetUrl, String platform) {
            // The shorter share overloads fill the missing userId and targetUrl with null and pass
            // on to the six-argument form.
            share(null, title, desc, imgUrl, targetUrl, platform);
        }

        @JavascriptInterface
        public void share(String title, String desc, String imgUrl, String platform) {
            share(null, title, desc, imgUrl, null, platform);
        }

        @JavascriptInterface
        public String getUserId() {
            return UserManager.getInstance().getUserId();
        }

        @JavascriptInterface
        public String getToken() {
            // Returns null unless the page now loading is on the launch URL's host.
            return isTrustedHost(mPageUrl) ? UserManager.getInstance().getToken() : null;
        }

        @JavascriptInterface
        public void close() {
            finish();
        }

        @JavascriptInterface
        public void updateToken() {
            // MyHandler turns this into the activity's updateToken(), which answers the page
            // through onTokenAccess.
            if (mHandler != null) {
                Message msg = Message.obtain();
                msg.what = MSG_UPDATE_TOKEN;
                mHandler.sendMessage(msg);

            }
        }

        @JavascriptInterface
        public void showToast(String text) {
            Message msg = Message.obtain();
            msg.what = MSG_SHOW_TOAST;
            msg.obj = text;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void setTitle(String title) {
            if (mHandler != null) {
                Message msg = Message.obtain();
                msg.obj = title;
                msg.what = MSG_SET_TITLE;
                mHandler.sendMessage(msg);
            }
        }

        @JavascriptInterface
        public void showToast(String text, int duration) {
            Message msg = Message.obtain();
            msg.what = MSG_SHOW_TOAST_DURATION;
            msg.arg1 = duration;
            msg.obj = text;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void notifyMissionProgressUpdate(int progress) {
            Logger.i(TAG, "progress = " + progress);
            if (progress == 100) {
                notifyWindowClose();
            }

        }

        @JavascriptInterface
        public void productEntry(String pkgType) {
            PlugManager.getInstance().startApp(mContext, pkgType);
        }

        @JavascriptInterface
        public void setToolbarVisibility(int visibility) {
            // Values outside 0..2 are dropped here and are never posted.
            if (visibility < 0 || visibility > 2) return;
            Message msg = Message.obtain();
            msg.what = MSG_SET_TOOLBAR_VISIBILITY;
            msg.arg1 = visibility;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void callHotline(String text) {
        }

        @JavascriptInterface
        public void bindChild() {
        }

        @JavascriptInterface
        public void reLogin(String userId, String pwd) {
            // Finds the master plug's rules by MASTER_ID and asks them to log in again with the
            // given credentials.
            PlugManager.getInstance().getPlugRulesByType(IPlugRules.MASTER_ID, IMasterPlugRules.class)
                    .changeUserLogin(WebDetailActivity.this, userId, pwd);
        }

        @JavascriptInterface
        public void saveImageWithUrl(String source, String picName) {
            // The source is a base64 data URI, not a web address; getBase64Img decodes it.
            new DownloadImageTask(source, picName).execute();
        }

    }

    /**
     * Decodes the image on a worker thread and writes the file in onPostExecute on the main
     * thread.
     */
    class DownloadImageTask extends AsyncTask<String, Integer, String> {
        String source;
        String picName;
        Bitmap bitmap = null;

        public DownloadImageTask(String source, String picname) {
            // Keeps only the last path segment, e.g. "a/b/pic" becomes "pic"; a null name stays
            // null and string concatenation then turns it into "null.jpg".
            this.picName = picname == null ? null : new File(picname).getName();
            this.source = source;
        }

        @Override
        protected String doInBackground(String... params) {
            // Stored in a field because onPostExecute reads the bitmap, not the returned source.
            bitmap = getBase64Img(source);
            CustomToast.showToast(mContext, "正在保存", 0);
            return source;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (bitmap != null) {
                // The file path is the shared save directory plus the name plus ".jpg", and the
                // same path is shown to the user.
                BitmapUtils.saveFile(bitmap, BaseGlobalVariablesUtil.getSaveImagePath() + picName + ".jpg");
                CustomToast.showToast(mContext, "图片保存在" + BaseGlobalVariablesUtil.getSaveImagePath() + picName + ".jpg", 0);
            } else {
                CustomToast.showToast(mContext, "保存失败", 0);
            }
            // Dropping the reference lets the decoded image be collected once it is saved.
            bitmap = null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }
    }

    /**
     * Asks TokenHelper for a token and passes the result to the page's global onTokenAccess
     * function.
     */
    public void updateToken() {
        TokenHelper.getInstance().getToken(new ResponseHandler.TokenHandler() {
            @Override
            public void onTokenAccess(boolean b, String s) {
                if (mWebView != null) {
                    // For b = true and s = "abc" this loads
                    // "javascript:onTokenAccess(true,'abc')".
                    mWebView.loadUrl(String.format("javascript:onTokenAccess(%s,'%s')", b, s));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Each mode that cannot act, such as WEBVIEW with no history or JS with no callback name,
        // breaks out to the default close below.
        switch (mBackType) {
            //webview返回
            case WEBVIEW:
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                    return;
                }
                break;
            case JS:
                final String callBackName = mBackType.getCallBackName();
                if (mWebView != null && !TextUtils.isEmpty(callBackName)) {
                    // For a callback named "onBack" this loads "javascript:onBack()", leaving the
                    // page to decide what back means.
                    mWebView.loadUrl(String.format("javascript:%s()", callBackName));
                    return;
                }
                break;
            case NOR:
            default:
                super.onBackPressed();
                break;
        }
        super.onBackPressed();
    }


    /**
     * The weak reference keeps queued messages from holding a finished activity; once it is
     * collected, messages are ignored.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<WebDetailActivity> mAc;

        public MyHandler(WebDetailActivity activity) {
            mAc = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mAc.get() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_UPDATE_TOKEN:
                    mAc.get().updateToken();
                    break;
                case MSG_SET_TITLE:
                    // A null title is skipped so the header keeps its current text.
                    if (msg.obj != null) mAc.get().setHeadTitle((String) msg.obj);
                    break;
                case MSG_SHOW_TOAST:
                    mAc.get().showToast((String) msg.obj);
                    break;
                case MSG_SHOW_TOAST_DURATION:
                    mAc.get().showToast((String) msg.obj, msg.arg1);
                    break;
                case MSG_SET_TOOLBAR_VISIBILITY:
                    mAc.get().setToolbarVisibility(msg.arg1);
                    break;
                case MSG_GO_BACK:
                    mAc.get().onBackPressed();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // views are not set up when the activity was opened without a url
        if (mRootView != null) {
            mRootView.removeAllViews();
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Decodes a base64 data URI, skipping its first 22 characters (the header).
     */
    private Bitmap getBase64Img(String base64) {
        // A null or empty source returns null.
        if (base64 == null || base64.length() == 0) {
            return null;
        }
        String base64Code = null;
        try {
            // substring throws for input shorter than 22 characters, which returns null; input of
            // exactly 22 characters leaves an empty body, which also returns null.
            base64Code = base64.substring(22);
        } catch (Exception e) {
            return null;
        }
        if (base64Code == null || base64Code.length() == 0)
            return null;
        // base64转码
        byte[] base64Bytes = Base64.decode(base64Code.getBytes(), Base64.DEFAULT);
        // decodeByteArray gives null when the bytes are not an image it can read, and then the
        // method returns null.
        Bitmap bitmap = BitmapFactory.decodeByteArray(base64Bytes, 0, base64Bytes.length);
        if (bitmap != null)
            return bitmap;
        else
            return null;
    }
}
