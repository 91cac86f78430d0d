/*
 * Gives a fragment activity the same lazily built PageLoadingView as the plain activity base:
 * mounted on the content frame or the decor view, fed every IPageLoading call, with requests
 * cancelled on back or timeout dismissal and on destroy. It also fills the lifecycle hooks and
 * message callbacks of BaseFragmentActivity with empty or false defaults, so a subclass overrides
 * only the ones it needs. The loading view field is protected here, so subclasses may reach it
 * directly, but it stays null until a show or set call.
 */
package com.peltaren.marking.teacher.base;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.peltaren.marking.framework.ui.base.BaseFragmentActivity;
import com.peltaren.marking.framework.ui.loadingview.IPageLoading;
import com.peltaren.marking.framework.ui.loadingview.PageLoadingView;
import com.peltaren.marking.teacher.http.BaseHttp;
import com.peltaren.marking.framework.ui.widget.LoadingDialog;

/**
 * 带加载效果的Fragment Activity基类
 */
public class BaseLoadingFragmentActivity extends BaseFragmentActivity
        implements IPageLoading, PageLoadingView.OnPageLoadingViewListener {
    /**
     * Subclasses reading this must check for null, since only a show or set call creates it.
     */
    protected PageLoadingView mPageLoadingView;

    private void initPageLoadingView() {
        // Same placement rule as the activity base: a FrameLayout content view hosts the overlay,
        // otherwise the decor view does.
        if (mPageLoadingView == null && getWindow().getDecorView() instanceof ViewGroup) {
            View view = getWindow().getDecorView().findViewById(android.R.id.content);
            boolean isContentFrame = (view instanceof FrameLayout);
            ViewGroup viewGroup = (ViewGroup) (isContentFrame ? view : getWindow().getDecorView());
            mPageLoadingView = new PageLoadingView(viewGroup, this);
            // True only in the decor view fallback.
            mPageLoadingView.setStatusBarMargin(!isContentFrame);
            mPageLoadingView.setLoadingDialog(mLoadingDialog);
        }
    }

    /**
     * Empty defaults for the hooks BaseFragmentActivity declares; override as needed.
     */
    @Override
    public void onCreateActivity(Bundle savedInstanceState) {
    }

    @Override
    public void onResumeActivity() {
    }

    @Override
    public void onPauseActivity() {
    }

    @Override
    public void onDestroyActivity() {
    }

    @Override
    public void setShowPageLoading(boolean showPageLoading) {
        // Initializing first means the flag is kept even before anything is shown.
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
        // False while no loading view exists.
        return mPageLoadingView != null ? mPageLoadingView.isPageLoading() : false;
    }

    @Override
    public void stopPageLoading() {
        // No-op until a show or set call has built the view.
        if (mPageLoadingView != null) {
            mPageLoadingView.stopPageLoading();
        }
    }

    @Override
    public void showNetworkError() {
        // Shown only if the view already exists.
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
        // Creates the view if needed so the setting is kept for the next local loading.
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

    @Override
    public void onTryRefreshAgain() {
    }

    @Override
    public void onDismiss(int sourceCode) {
        // Back and timeout dismissals cancel this activity's requests; other reason codes do not.
        if (sourceCode == LoadingDialog.REASON_BACK || sourceCode == LoadingDialog.REASON_TIMEOUT) {
            BaseHttp.cancelRequest(this);
        }
    }

    @Override
    public boolean onMessage(Message msg) {
        // Returns false, reporting the message as not handled here.
        return false;
    }

    /**
     * Fragment messages are ignored unless a subclass overrides this.
     */
    @Override
    public void onFragmentMessage(int additiveCode, Object... args) {
    }

    @Override
    protected void onDestroy() {
        // Unlike BaseLoadingActivity, cancellation runs after super.onDestroy.
        super.onDestroy();
        BaseHttp.cancelRequest(this);
    }
}
