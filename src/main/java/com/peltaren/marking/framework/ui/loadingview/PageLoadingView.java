/*
 * A FrameLayout that shows a full-page loading, empty-data or load-failed prompt over a container,
 * plus an optional dialog for local loading. Full-page calls are posted to the main looper, so
 * they run later, in call order. Showing a page inflates a fresh layout with bar margins, adds it
 * to this view and by default adds this view to the container. Stopping dismisses the prompt,
 * removes both views and clears the references. A prompt click returns through promptClick to
 * tryRefreshAgain, which restarts loading and notifies the listener.
 */
package com.peltaren.marking.framework.ui.loadingview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.peltaren.marking.framework.R;
import com.peltaren.marking.framework.ui.widget.ExceptionalSituationPromptView;
import com.peltaren.marking.framework.ui.widget.LoadingDialog;
import com.peltaren.marking.framework.utils.NavigationBarUtils;

public class PageLoadingView extends FrameLayout implements IPageLoadingView,
        ExceptionalSituationPromptView.OnPromptClickListener
{
    private ViewGroup mRoot;
    private View mFullView;
    private ExceptionalSituationPromptView mExceptionalSituationPromptView;
    private LoadingDialog mLoadingDialog;

    /**
     * Bar heights in pixels, shared by all instances; -1 means not yet read, and initBarHeight
     * fills in both on first use.
     */
    private static int sStatusBarHeight = -1;
    private static int sNavigationBarHeight = -1;
    private OnPageLoadingViewListener mOnPageLoadingViewListener;

    /**
     * When true, initShowPageView moves this view into mRoot and stopPageLoadingInner removes it
     * again.
     */
    private boolean needAddToShowContainer = true;
    private boolean needSetStatusBarMargin = true;
    private boolean needSetHeadBarMargin = true;
    /**
     * When false, showPageLoading builds no page, though it still clears a non-loading page that
     * is already shown.
     */
    private boolean showPageLoading = true;
    /**
     * Chooses which dialog call showLocalLoading makes, and is pushed into the dialog whenever it
     * is set.
     */
    private boolean localLoadingCancelable = true;
    private Handler mHandler;

    public PageLoadingView(Context context)
    {
        this(context, null);
    }

    public PageLoadingView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PageLoadingView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Stores the container as mRoot; showPageLoading and showEmptyDataPage skip their work while
     * mRoot is null.
     */
    public PageLoadingView(ViewGroup showPageLoadingContainer)
    {
        this(showPageLoadingContainer.getContext());
        setShowPageLoadingContainer(showPageLoadingContainer);
    }

    public PageLoadingView(ViewGroup showPageLoadingContainer,
                           OnPageLoadingViewListener onPageLoadingViewListener)
    {
        this(showPageLoadingContainer);
        setOnPageLoadingViewListener(onPageLoadingViewListener);
    }

    public void setOnPageLoadingViewListener(OnPageLoadingViewListener onPageLoadingViewListener)
    {
        this.mOnPageLoadingViewListener = onPageLoadingViewListener;
    }

    /**
     * Local loading calls do nothing until a dialog is supplied here; this class never creates one
     * itself.
     */
    public void setLoadingDialog(LoadingDialog loadingDialog)
    {
        this.mLoadingDialog = loadingDialog;
    }

    public void setHeadBarMargin(boolean needSetHeadBarMargin)
    {
        this.needSetHeadBarMargin = needSetHeadBarMargin;
    }

    public void setStatusBarMargin(boolean needSetStatusBarMargin)
    {
        this.needSetStatusBarMargin = needSetStatusBarMargin;
    }

    public void setShowPageLoadingContainer(ViewGroup mRoot)
    {
        this.mRoot = mRoot;
    }

    public void setNeedAddToShowContainer(boolean needAddToShowContainer)
    {
        this.needAddToShowContainer = needAddToShowContainer;
    }

    // Returns {top margin, bottom margin} for the full-page view.
    private int[] getMargin()
    {
        int statusBarMargin = 0;
        int navigationBarMargin = 0;

        // For example, a 63 px status bar, a 126 px navigation bar and a 144 px head height give a
        // top margin of 63+144=207 and a bottom margin of 126. The bottom margin is added only
        // when the status-bar flag is on.
        if (needSetStatusBarMargin)
        {
            initBarHeight(getContext());
            statusBarMargin = statusBarMargin + sStatusBarHeight;
            navigationBarMargin = navigationBarMargin + sNavigationBarHeight;
        }

        int headBarMargin = 0;
        if (needSetHeadBarMargin)
            headBarMargin = getResources().getDimensionPixelSize(R.dimen.p_head_height);

        return new int[]{statusBarMargin + headBarMargin, navigationBarMargin};
    }

    /**
     * Inflates a new layout on every call, so callers first clear any previous page with
     * stopPageLoadingInner. This view is detached from its current parent before being added to
     * mRoot, because ViewGroup.addView throws for a child that already has a parent.
     */
    private void initShowPageView()
    {
        mFullView = View.inflate(getContext(), R.layout.view_p_full_page_loading, null);
        mExceptionalSituationPromptView = (ExceptionalSituationPromptView) mFullView
                .findViewById(R.id.espv);
        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int[] margins = getMargin();
        mLayoutParams.setMargins(0, margins[0], 0, margins[1]);
        addView(mFullView, mLayoutParams);
        if (needAddToShowContainer)
        {
            ViewParent parent = getParent();
            if (parent != null)
                ((ViewGroup) parent).removeView(this);
            mRoot.addView(this);
        }
    }

    @Override
    public void setShowPageLoading(boolean showPageLoading)
    {
        this.showPageLoading = showPageLoading;
    }

    public void showEmptyDataPage()
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Clears any current page and builds a new one showing the empty-data prompt.
                if (mRoot != null)
                {
                    stopPageLoadingInner();
                    initShowPageView();
                    mExceptionalSituationPromptView.show(ExceptionalSituationPromptView
                            .ExceptionType.EMPTY_DATA);
                }
            }
        });
    }

    public void hideEmptyDataPage()
    {
        // Does the same removal as stopPageLoading, so it also clears a loading or error page.
        stopPageLoading();
    }

    @Override
    public void showPageLoading()
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // If a page is already shown and still loading, the call ends here. If it shows
                // another prompt, such as empty data or load failed, that page is removed and
                // rebuilt as a loading page.
                if (mFullView != null && mExceptionalSituationPromptView != null)
                {
                    if (isPageLoading())
                        return;
                    else
                        stopPageLoadingInner();
                }
                if (showPageLoading && mRoot != null)
                {
                    initShowPageView();
                    mExceptionalSituationPromptView.setOnClickRefreshListener(
                            PageLoadingView.this);
                    mExceptionalSituationPromptView.show(ExceptionalSituationPromptView
                            .ExceptionType.LOADING);
                }
            }
        });
    }

    @Override
    public boolean isPageLoading()
    {
        return mFullView != null && mExceptionalSituationPromptView != null &&
                mExceptionalSituationPromptView.isLoading();
    }

    @Override
    public void stopPageLoading()
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                stopPageLoadingInner();
            }
        });
    }

    private void stopPageLoadingInner()
    {
        // A second call finds both references null and does nothing.
        if (mFullView != null && mExceptionalSituationPromptView != null)
        {
            mExceptionalSituationPromptView.dismiss();
            removeView(mFullView);
            if (needAddToShowContainer)
                mRoot.removeView(PageLoadingView.this);
            mExceptionalSituationPromptView = null;
            mFullView = null;
        }
    }

    @Override
    public void showNetworkError()
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // This only switches an existing page to the failed prompt; if no page is shown,
                // nothing appears.
                if (mFullView != null && mExceptionalSituationPromptView != null)
                {
                    mExceptionalSituationPromptView.show(ExceptionalSituationPromptView
                            .ExceptionType.LOAD_FAILED);
                }
            }
        });
    }

    @Override
    public void showNetworkErrorWithRefresh()
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mFullView != null && mExceptionalSituationPromptView != null)
                {
                    mExceptionalSituationPromptView.show(ExceptionalSituationPromptView
                            .ExceptionType.LOAD_FAILED);
                }
            }
        });
    }

    @Override
    public void setLocalLoadingCancelable(boolean isLocalLoadingCancelable)
    {
        this.localLoadingCancelable = isLocalLoadingCancelable;
        if (mLoadingDialog != null)
            mLoadingDialog.setCancelAble(localLoadingCancelable);
    }

    @Override
    public void showLocalLoading(String desLoadingText)
    {
        // Null or empty text falls back to the default string resource.
        if (TextUtils.isEmpty(desLoadingText))
            desLoadingText = getResources().getString(R.string.str_p_local_loading_default_txt);
        if (mLoadingDialog != null)
        {
            mLoadingDialog.setDefualtStyle(LoadingDialog.LoadingDialogStyle.SPECIALSTYLE);
            if (localLoadingCancelable)
                mLoadingDialog.showDialog(desLoadingText, localLoadingCancelable);
            else
                mLoadingDialog.showDialogWithNoTimeOut(desLoadingText, localLoadingCancelable);
        }
    }

    @Override
    public boolean isLocalLoading()
    {
        return mLoadingDialog != null && mLoadingDialog.isShowing();
    }

    @Override
    public void stopLocalLoading()
    {
        if (mLoadingDialog != null)
            mLoadingDialog.dismissDialog();
    }

    @Override
    public void tryRefreshAgain()
    {
        // Not posted to the handler, so it runs on the calling thread. It puts an existing page
        // back into loading before the listener is told to reload.
        if (mFullView != null && mExceptionalSituationPromptView != null)
        {
            mExceptionalSituationPromptView.show(ExceptionalSituationPromptView
                    .ExceptionType.LOADING);
        }
        if (mOnPageLoadingViewListener != null)
        {
            mOnPageLoadingViewListener.onTryRefreshAgain();
        }
    }

    @Override
    public void promptClick()
    {
        tryRefreshAgain();
    }

    private static void initBarHeight(Context context)
    {
        // Both heights are read together the first time either one is still negative; after that,
        // every instance reuses the cached values.
        if (sNavigationBarHeight < 0 || sStatusBarHeight < 0)
        {
            sStatusBarHeight = getStatusBarHeight(context);
            sNavigationBarHeight = NavigationBarUtils.getNavigationBarHeight(context);
        }
    }

    private static int getStatusBarHeight(Context context)
    {
        int result = 0;
        // Looks up the platform dimen status_bar_height; an id of 0 means it was not found, and
        // the height then stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0)
        {
            result = context.getResources().
                    getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public interface OnPageLoadingViewListener
    {
        void onTryRefreshAgain();
    }
}
