/*
 * Gives an activity page-level loading, local loading and network-error states by forwarding each
 * IPageLoading call to one PageLoadingView on the window. The show and set calls create that view
 * on first use. The query, stop and error calls never create it, so before any show or set call
 * they do nothing and the queries return false. Back or timeout dismissal of the loading dialog,
 * and destroying the activity, cancel the HTTP requests that BaseHttp ties to this activity.
 */
package com.peltaren.marking.teacher.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.peltaren.marking.framework.ui.base.BaseActivity;
import com.peltaren.marking.framework.ui.loadingview.IPageLoading;
import com.peltaren.marking.framework.ui.loadingview.PageLoadingView;
import com.peltaren.marking.teacher.http.BaseHttp;
import com.peltaren.marking.framework.ui.widget.LoadingDialog;

/**
 * 带加载效果的Activity基类
 */
public class BaseLoadingActivity extends BaseActivity
        implements IPageLoading, PageLoadingView.OnPageLoadingViewListener {
    /**
     * Built once by initPageLoadingView and then reused; null until the first show or set call.
     */
    private PageLoadingView mPageLoadingView;

    private void initPageLoadingView() {
        // Skips if the view already exists; the decor view check guards the cast below. The
        // overlay goes into android.R.id.content when that is a FrameLayout, otherwise onto the
        // whole decor view, and only in that fallback is the status bar margin turned on.
        if (mPageLoadingView == null && getWindow().getDecorView() instanceof ViewGroup) {
            View view = getWindow().getDecorView().findViewById(android.R.id.content);
            boolean isContentFrame = (view instanceof FrameLayout);
            ViewGroup viewGroup = (ViewGroup) (isContentFrame ? view : getWindow().getDecorView());
            mPageLoadingView = new PageLoadingView(viewGroup, this);
            mPageLoadingView.setStatusBarMargin(!isContentFrame);
            // Shares the mLoadingDialog field inherited from BaseActivity with the loading view.
            mPageLoadingView.setLoadingDialog(mLoadingDialog);
        }
    }

    @Override
    public void setShowPageLoading(boolean showPageLoading) {
        // Initializing first means the flag is kept even when nothing has been shown yet.
        initPageLoadingView();
        if (mPageLoadingView != null) {
            mPageLoadingView.setShowPageLoading(showPageLoading);
        }
    }

    @Override
    public void showPageLoading() {
        initPageLoadingView();
        if (mPageLoadingView != null) {
            mPageLoadingView.showPageLoading();
        }
    }

    @Override
    public boolean isPageLoading() {
        // Reports false while no loading view has been built.
        return mPageLoadingView != null ? mPageLoadingView.isPageLoading() : false;
    }

    @Override
    public void stopPageLoading() {
        // Does not create the view, so stopping before any show is a no-op.
        if (mPageLoadingView != null) {
            mPageLoadingView.stopPageLoading();
        }
    }

    @Override
    public void showNetworkError() {
        // Error states appear only if a show or set call has already built the view.
        if (mPageLoadingView != null) {
            mPageLoadingView.showNetworkError();
        }
    }

    @Override
    public void showNetworkErrorWithRefresh() {
        if (mPageLoadingView != null) {
            mPageLoadingView.showNetworkErrorWithRefresh();
        }
    }

    @Override
    public void setLocalLoadingCancelable(boolean cancelable) {
        initPageLoadingView();
        if (mPageLoadingView != null) {
            mPageLoadingView.setLocalLoadingCancelable(cancelable);
        }
    }

    @Override
    public void showLocalLoading(String msg) {
        initPageLoadingView();
        if (mPageLoadingView != null) {
            mPageLoadingView.showLocalLoading(msg);
        }
    }

    @Override
    public boolean isLocalLoading() {
        return mPageLoadingView != null ? mPageLoadingView.isLocalLoading() : false;
    }

    @Override
    public void stopLocalLoading() {
        if (mPageLoadingView != null) {
            mPageLoadingView.stopLocalLoading();
        }
    }

    /**
     * Empty by default; subclasses override it to react when the user retries from the error
     * state.
     */
    @Override
    public void onTryRefreshAgain() {
    }

    @Override
    public void onDismiss(int sourceCode) {
        // Only back and timeout dismissals cancel requests; any other reason code leaves them
        // running.
        if (sourceCode == LoadingDialog.REASON_BACK || sourceCode == LoadingDialog.REASON_TIMEOUT) {
            BaseHttp.cancelRequest(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels requests for this activity before the base class teardown runs.
        BaseHttp.cancelRequest(this);
        super.onDestroy();
    }
}
