/*
 * Hosts a PageLoadingView as a fragment's content and forwards every loading call to it. The view
 * is built in onCreateView and starts its full-page loading as soon as onViewCreated runs. Before
 * the view exists, each setter and show call does nothing and both queries return false. An
 * optional container passed to the constructor supplies the view's Context, and a listener stored
 * before the view is built is handed to it for retry callbacks.
 */
package com.peltaren.marking.framework.ui.loadingview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class PageLoadingFragment extends Fragment implements IPageLoading
{
    private PageLoadingView mPageLoadingView;
    private PageLoadingView.OnPageLoadingViewListener mOnPageLoadingViewListener;
    private ViewGroup mShowContainer;

    public PageLoadingFragment()
    {
    }

    public PageLoadingFragment(ViewGroup showContainer)
    {
        this.mShowContainer = showContainer;
    }

    /**
     * This only takes effect if it is called before onCreateView, because the listener is passed
     * to the view only when the view is built.
     */
    public void setOnPageLoadingViewListener(
            PageLoadingView.OnPageLoadingViewListener onPageLoadingViewListener)
    {
        this.mOnPageLoadingViewListener = onPageLoadingViewListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view takes its Context from the show container, or from the fragment's own container
        // when none was given.
        mPageLoadingView = new PageLoadingView(mShowContainer != null ? mShowContainer : container,
                mOnPageLoadingViewListener);
        // The fragment returns this view as its own content, so the view must not also add itself
        // to the show container. The next two lines drop the status-bar and head-bar margins, so
        // the full-page view gets zero top and bottom margins.
        mPageLoadingView.setNeedAddToShowContainer(false);
        mPageLoadingView.setStatusBarMargin(false);
        mPageLoadingView.setHeadBarMargin(false);
        return mPageLoadingView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Starts full-page loading at once; the view posts the actual work to the main thread.
        showPageLoading();
    }

    @Override
    public void setShowPageLoading(boolean showPageLoading)
    {
        // A call made while the view is absent is dropped rather than remembered, so a flag set
        // before onCreateView has no effect.
        if (mPageLoadingView != null)
        {
            mPageLoadingView.setShowPageLoading(showPageLoading);
        }
    }

    @Override
    public void showPageLoading()
    {
        if (mPageLoadingView != null)
        {
            mPageLoadingView.showPageLoading();
        }
    }

    @Override
    public boolean isPageLoading()
    {
        return mPageLoadingView != null && mPageLoadingView.isPageLoading();
    }

    @Override
    public void stopPageLoading()
    {
        if (mPageLoadingView != null)
        {
            mPageLoadingView.stopPageLoading();
        }
    }

    @Override
    public void showNetworkError()
    {
        if (mPageLoadingView != null)
        {
            mPageLoadingView.showNetworkError();
        }
    }

    @Override
    public void showNetworkErrorWithRefresh()
    {
        if (mPageLoadingView != null)
        {
            mPageLoadingView.showNetworkErrorWithRefresh();
        }
    }

    @Override
    public void setLocalLoadingCancelable(boolean isLocalLoadingCancelable)
    {
        if (mPageLoadingView != null)
        {
            mPageLoadingView.setLocalLoadingCancelable(isLocalLoadingCancelable);
        }
    }

    @Override
    public void showLocalLoading(String desLoadingText)
    {
        if (mPageLoadingView != null)
        {
            mPageLoadingView.showLocalLoading(desLoadingText);
        }
    }

    @Override
    public boolean isLocalLoading()
    {
        return mPageLoadingView != null && mPageLoadingView.isLocalLoading();
    }

    @Override
    public void stopLocalLoading()
    {
        if (mPageLoadingView != null)
        {
            mPageLoadingView.stopLocalLoading();
        }
    }
}
