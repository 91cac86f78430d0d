/*
 * Wraps a pull-to-refresh list (DropdownFreshView with a ListView or GridView) and an
 * ExceptionalSituationPromptView. It turns pull gestures into numbered page requests and shows
 * loading, empty or network-error prompts. Pull callbacks set mRequestIndex and isLoadMore and
 * call the listener's onRefresh or onLoadMore. The owner then fills the adapter and must call
 * onRefreshComplete, which ends the matching animation, updates the prompt and recomputes the page
 * counters from the adapter size. An adapter must be set before any refresh callback, since paging
 * and prompt code read it directly.
 */
package com.peltaren.marking.teacher.manage;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.peltaren.marking.framework.ui.widget.DropdownFreshView;
import com.peltaren.marking.framework.ui.widget.ExceptionalSituationPromptView;
import com.peltaren.marking.teacher.R;

public class DropdownFreshViewManager implements DropdownFreshView.OnFooterRefreshListener,
		DropdownFreshView.OnHeaderRefreshListener {

	public static final int EMPTYME_RES_IMG_ID = R.drawable.excepion_empty_message;
	public static final int NETWORKERROR_RES_IMG_ID = R.drawable.excepion_network_error;

	private Context mContext = null;
	private View mRoot;

	public static final int PAGE_SIZE = 10;

    private ListView mListView = null;
    private GridView mGridView = null;
	private DropdownFreshView mDropdownFreshView = null;
	private BaseAdapter mBaseAdapter = null;

	/**
	 * Last loaded page, recomputed from the adapter size in onRefreshComplete.
	 */
	private int mPageIndex = 1; // 当前页
	private int mRequestIndex = 1; // 发起请求的第几页

	private DropdownFreshViewManagerListener mListener = null;

	private ExceptionalSituationPromptView mExceptionalView;

	/**
	 * 是否是加载更多状态
	 */
	private boolean isLoadMore = false;

	/**
	 * 是否显示空数据布局
	 */
	private boolean isShowEmptyView = true;
	private int mEmptyResId = 0;
	private int mFailureResId = 0;
	private int mJumpResId = 0;
	private int mEmptyImgResId = R.drawable.excepion_empty_message;
	private int mExceptSize = 0; // 排除非数据的个数

	private boolean isShowJumpTxt = false;

	private ExceptionalSituationPromptView.OnPromptClickListener mOnPromptClickListener;

	public interface DropdownFreshViewManagerListener {

		void onLoadMore(int page);

		void onRefresh(int page);
	}

	public DropdownFreshViewManager(Activity activity) {
		this(activity.getWindow().getDecorView());
	}

	public DropdownFreshViewManager(Activity activity, boolean isShowJumpTxt) {
		this(activity.getWindow().getDecorView(), isShowJumpTxt);

	}

	public DropdownFreshViewManager(View root) {
		this(root, false);
	}

	/**
	 * root must contain fresh_view_root, dfv_fresh and dfv_fresh_list_view. The prompt view espv
	 * is looked up inside fresh_view_root rather than root.
	 */
	public DropdownFreshViewManager(View root, boolean isShowJumpTxt) {
		mContext = root.getContext();
		mRoot = root.findViewById(R.id.fresh_view_root);
		mDropdownFreshView = (DropdownFreshView) root.findViewById(R.id.dfv_fresh);
		mListView = (ListView) root.findViewById(R.id.dfv_fresh_list_view);
		mDropdownFreshView.setOnHeaderRefreshListener(this);
		mDropdownFreshView.setOnFooterRefreshListener(this);

		this.isShowJumpTxt = isShowJumpTxt;

		setEmptyViewText(R.string.str_empty_data, R.string.exception_network_error);

		mExceptionalView = (ExceptionalSituationPromptView) mRoot.findViewById(R.id.espv);
	}

	public void setDropdownFreshViewManagerListener(DropdownFreshViewManagerListener l) {
		mListener = l;
	}

	public void setShowJumpTxt(boolean isShowJumpTxt) {
		this.isShowJumpTxt = isShowJumpTxt;
	}

	/**
	 * 是否没有数据
	 *
	 * @return
	 */
	public boolean isEmpty() {
		if (mBaseAdapter == null) {
			return true;
		}
		return mBaseAdapter.isEmpty();
	}

	/**
	 * 是否显示空数据布局页面
	 *
	 * @param isShow
	 */
	public void setShowEmptyView(boolean isShow) {
		// Only an actual change re-evaluates the prompt's visibility.
		if (isShowEmptyView != isShow) {
			isShowEmptyView = isShow;
			showOrHideEmptyView();
		}
	}

	public void setEmptyViewText(int emptyResId, int failureResId) {
		mEmptyResId = emptyResId;
		mFailureResId = failureResId;

	}

	public void setJumpViewText(int jumpResId) {
		mJumpResId = jumpResId;
	}

	public void setJumpViewTextOnClickListener(
			ExceptionalSituationPromptView.OnPromptClickListener mOnPromptClickListener) {
		this.mOnPromptClickListener = mOnPromptClickListener;
	}

	/**
	 * 设置图片
	 *
	 * @param resImgId
	 */
	public void setEmptyImgResId(int resImgId) {
		mEmptyImgResId = resImgId;
	}

	/**
	 * 设置边距
	 */
	public void setEmptyViewMargins(int left, int top, int right, int bottom) {
		mExceptionalView.updatePromptViewLayout(left, top, right, bottom);
	}

	/**
	 * 设置适配器
	 *
	 * @param baseAdapter
	 */
	public void setAdapter(BaseAdapter baseAdapter) {
		mBaseAdapter = baseAdapter;
		mListView.setAdapter(mBaseAdapter);
	}

    /**
     * 设置适配器
     * @param baseAdapter
     */
	public void setGridViewAdapter(BaseAdapter baseAdapter) {
	    // The grid view is found on first use, and its adapter replaces mBaseAdapter for paging
	    // and empty checks.
	    if (mGridView == null) {
	        mGridView = (GridView) mRoot.findViewById(R.id.dfv_fresh_grid_view);
        }
        mBaseAdapter = baseAdapter;
        mGridView.setAdapter(baseAdapter);
    }

	/**
	 * 排除非数据个数
	 *
	 * @param exceptSize
	 */
	public void setExceptSize(int exceptSize) {
		mExceptSize = exceptSize;
	}

	private int getCount() {
		// Example with mExceptSize 2: 12 rows give 10 data items; 1 row is below 2, so the raw
		// count 1 is returned instead of a negative number.
		return mBaseAdapter.getCount() >= mExceptSize ? mBaseAdapter.getCount() - mExceptSize : mBaseAdapter.getCount();

	}

	public View getRootView() {
		return mRoot;
	}

	public DropdownFreshView getDropdownFreshView() {
		return mDropdownFreshView;
	}

	public BaseAdapter getAdapter() {
		return mBaseAdapter;
	}

	public ListView getListView() {
		return mListView;
	}

	/**
	 * 添加头部View
	 *
	 * @param layoutId
	 * @return
	 */
	public View addHeaderView(int layoutId) {
		// The inflated layout is wrapped in a FrameLayout that carries AbsListView params, so the
		// header row spans the list width; the inner view is returned.
		FrameLayout frameLayout = new FrameLayout(mContext);
		frameLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		View findView = View.inflate(mContext, layoutId, null);
		findView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		frameLayout.addView(findView);
		mListView.addHeaderView(frameLayout);
		return findView;
	}

	public int getPageIndex() {
		return mPageIndex;
	}

	public int getRequestIndex() {
		return mRequestIndex;
	}

	/**
	 * A refresh means page 1 without load-more; a load-more means a later page requested from the
	 * footer.
	 */
	public boolean isRefresh() {
		return !isLoadMore && mRequestIndex == 1;
	}

	public boolean isLoadMore() {
		return isLoadMore && mRequestIndex > 1;
	}

	/**
	 * 清除page标志
	 */
	public void clear() {
		// Resets paging and hides the prompt, but does not empty the adapter; it only asks the
		// adapter to redraw.
		mPageIndex = 1;
		mRequestIndex = 1;
		isLoadMore = false;
		mBaseAdapter.notifyDataSetChanged();
		mExceptionalView.setVisibility(View.GONE);
	}

	/**
	 * For refreshes started in code, this also starts the header animation before asking for page
	 * 1; onHeaderRefresh is the callback registered with the widget.
	 */
	public void showHeaderRefreshing() {
		mRequestIndex = 1;
		isLoadMore = false;
		mDropdownFreshView.showHeaderRefreshing();
		showLoadingView();
		if (mListener != null) {
            mListener.onRefresh(mRequestIndex);
		}
	}

	@Override
	public void onHeaderRefresh(DropdownFreshView view) {
		mRequestIndex = 1;
		isLoadMore = false;
		showLoadingView();
		if (mListener != null) {
			mListener.onRefresh(mRequestIndex);
		}
	}

	@Override
	public void onFooterRefresh(DropdownFreshView view) {
		isLoadMore = true;
		// Example with PAGE_SIZE 10: an empty adapter, or fewer than 10 data rows, asks for page 1
		// again; 20 rows after a completed load give mPageIndex 2, so page 3 is requested.
		if (mBaseAdapter.isEmpty()) {
			mRequestIndex = 1;
		} else if (getCount() / PAGE_SIZE == 0) {
			mRequestIndex = 1;
		} else {
			mRequestIndex = mPageIndex + 1;
		}
		if (mListener != null) {
			mListener.onLoadMore(mRequestIndex);
		}
	}

	public void onRefreshComplete(boolean success, int resultSize) {
		// isLoadMore still records which kind of request was issued, and so picks whether the
		// footer or the header animation ends.
		if (isLoadMore) {
			mDropdownFreshView.onFooterRefreshComplete();
		} else {
			mDropdownFreshView.onHeaderRefreshComplete();
		}
		showOrHideEmptyView(success);
		// Integer division rounds down: 25 rows give page 2, and 5 rows give max(1, 0) = 1.
		// mRequestIndex is then brought back in line.
		mPageIndex = Math.max(1, getCount() / PAGE_SIZE);
		mRequestIndex = mPageIndex;
	}

	public void showLoadingView() {
		// The loading prompt appears here only over an empty list, so refreshing a filled list
		// keeps its rows visible.
		if (mBaseAdapter != null && mBaseAdapter.isEmpty()) {
			mExceptionalView.setVisibility(View.VISIBLE);
			mExceptionalView.show(ExceptionalSituationPromptView.ExceptionType.LOADING);
		}
	}

	/**
	 * 隐藏 exception Layout
	 */
	public void hideLoadingView() {
		mExceptionalView.setVisibility(View.GONE);
	}


	public void showOrHideEmptyView(boolean isSuccess) {
		// Content is chosen only for an empty list. Success shows the empty text and image, adding
		// the jump text and listener when isShowJumpTxt is set; failure shows the failure text
		// with the network-error image. The no-argument overload then decides visibility.
		if (isShowEmptyView && mBaseAdapter.isEmpty()) {
			if (isSuccess) {
				if (isShowJumpTxt) {
					mExceptionalView.show(mEmptyResId, mEmptyImgResId, mJumpResId, mOnPromptClickListener);
				} else {
					mExceptionalView.show(mEmptyResId, mEmptyImgResId);
				}
			} else {
				mExceptionalView.show(mFailureResId, NETWORKERROR_RES_IMG_ID);
			}
		}
		showOrHideEmptyView();
	}

	public void ShowEmpty() {
		// Sets the empty content, but the prompt stays hidden if the adapter has rows or empty
		// views are turned off; ShowEmptyNew shows it regardless.
		mExceptionalView.show(mEmptyResId, mEmptyImgResId);
		showOrHideEmptyView();
	}

	public void hideEmpty() {
		mExceptionalView.dismiss();
		mExceptionalView.setVisibility(View.GONE);
	}

	/**
	 * 显示或隐藏 exception Layout
	 */
	public void showOrHideEmptyView() {
		if (isShowEmptyView && mBaseAdapter.isEmpty()) {
			mExceptionalView.setVisibility(View.VISIBLE);
			mExceptionalView.show();
		} else {
			mExceptionalView.dismiss();
			mExceptionalView.setVisibility(View.GONE);
		}
	}

	public void hideEmptyView() {
		mExceptionalView.dismiss();
		mExceptionalView.setVisibility(View.GONE);
	}

	public void hideAnimo() {
		// Ends the header or footer animation without touching the page counters or the prompt.
		mDropdownFreshView.onHeaderRefreshComplete();
	}
	public void hideFootAnimo() {
		mDropdownFreshView.onFooterRefreshComplete();
	}


	public void ShowEmptyNew() {
		mExceptionalView.show(mEmptyResId, mEmptyImgResId);
		mExceptionalView.setVisibility(View.VISIBLE);

	}


}
