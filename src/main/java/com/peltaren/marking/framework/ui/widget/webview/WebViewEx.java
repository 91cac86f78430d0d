/*
 * Extends the X5 WebView so that every constructor runs init. init enables JavaScript and DOM
 * storage and installs a client that forwards page start and finish to the single
 * OnLoadPageListener. The listener is read when each callback fires, so it can be set or cleared
 * after construction. dispatchTouchEvent drops move events while mCancelScroll is set and passes
 * every other event through.
 */
package com.peltaren.marking.framework.ui.widget.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * X5 web view with JavaScript and DOM storage on, which tells an OnLoadPageListener when a page
 * starts and finishes loading. A caller that sets its own WebViewClient replaces these calls.
 * The page can stop the view from scrolling with setCancelScroll(true), e.g. while it handles
 * drags itself.
 */
public class WebViewEx extends WebView {

    public interface OnLoadPageListener {
        void pageStarted(WebViewEx webView, String url);

        void pageFinished(WebViewEx webView, String url);
    }

    private OnLoadPageListener mOnLoadPageListener;
    /**
     * Toggled by setCancelScroll and checked on every touch dispatch.
     */
    private boolean mCancelScroll = false;

    public WebViewEx(Context context) {
        super(context);
        init();
    }

    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Each callback calls super first, keeping the SDK's default handling before the listener
        // runs.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // With a null listener the callback is skipped without error.
                if (mOnLoadPageListener != null) {
                    mOnLoadPageListener.pageStarted(WebViewEx.this, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mOnLoadPageListener != null) {
                    mOnLoadPageListener.pageFinished(WebViewEx.this, url);
                }
            }
        });
    }

    public void setOnLoadPageListener(OnLoadPageListener listener) {
        mOnLoadPageListener = listener;
    }

    /**
     * While true, finger moves are not passed to the page view, so it does not scroll; taps still
     * are.
     */
    public void setCancelScroll(boolean cancelScroll) {
        mCancelScroll = cancelScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true marks the move as consumed, so neither this view nor its children see it.
        // Down and up events still pass, which is why taps keep working.
        if (mCancelScroll && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
