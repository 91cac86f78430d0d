/*
 * Gives a fragment the same loading and error forwarding as the activity base, but mounts the
 * PageLoadingView in a container the subclass returns from getPageLoadingContainer. The show and
 * set calls create the view lazily, and only once that container is non-null, so calls made while
 * it is null do nothing. Back or timeout dismissal of the dialog cancels requests by mContext
 * rather than by this fragment.
 */
package com.peltaren.marking.teacher.base;

import android.view.ViewGroup;

import com.peltaren.marking.framework.ui.loadingview.IPageLoading;
import com.peltaren.marking.framework.ui.loadingview.PageLoadingView;
import com.peltaren.marking.teacher.http.BaseHttp;
import com.peltaren.marking.framework.ui.widget.LoadingDialog;

/**
 * 带加载效果的Fragment基类
 */
public abstract class BaseLoadingFragment extends BaseFragment
        implements IPageLoading, PageLoadingView.OnPageLoadingViewListener {
    private PageLoadingView mPageLoadingView;

    /**
     * The container is asked for on every call, so a null result now leaves a later call free to
     * build the view.
     */
    private void initPageLoadingView() {
        ViewGroup pageLoadingContainer = getPageLoadingContainer();
        if (pageLoadingContainer != null && mPageLoadingView == null) {
            mPageLoadingView = new PageLoadingView(pageLoadingContainer, this);
            // The margin is always off because the overlay sits in a subclass-chosen container,
            // not on the window.
            mPageLoadingView.setStatusBarMargin(false);
            mPageLoadingView.setLoadingDialog(mLoadingDialog);
        }
    }

    /**
     * Returning null keeps the loading view from being built and turns the loading calls into
     * no-ops.
     */
    public abstract ViewGroup getPageLoadingContainer();

    @Override
    public void setShowPageLoading(boolean showPageLoading) {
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
        // Reports false until a container was available and the view was built.
        return mPageLoadingView != null ? mPageLoadingView.isPageLoading() : false;
    }

    @Override
    public void stopPageLoading() {
        if (mPageLoadingView != null) {
            mPageLoadingView.stopPageLoading();
        }
    }

    @Override
    public void showNetworkError() {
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

    @Override
    public void onTryRefreshAgain() {
    }

    @Override
    public void onDismiss(int sourceCode) {
        if (sourceCode == LoadingDialog.REASON_BACK || sourceCode == LoadingDialog.REASON_TIMEOUT) {
            // Requests are cancelled by the context mContext, not by this fragment object.
            BaseHttp.cancelRequest(mContext);
        }
    }
}
