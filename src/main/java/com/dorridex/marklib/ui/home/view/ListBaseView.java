/*
 * Base for the paged home lists: it wires a pull-to-refresh container, a prompt view and a
 * RecyclerView, and leaves fetching and adapter creation to subclasses. A header pull, a prompt
 * click or refresh() requests page 1, while a footer pull requests the page after mPageIndex.
 * Subclasses set mPageIndex from their result callbacks and then call refreshFinished. That method
 * closes the matching spinner and switches footer loading on or off by comparing the requested
 * page times 10 with the item count.
 */
package com.dorridex.marklib.ui.home.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaren.marking.framework.ui.widget.DropdownFreshView;
import com.peltaren.marking.framework.ui.widget.ExceptionalSituationPromptView;
import com.dorridex.marklib.R;
import com.dorridex.marklib.ui.home.helper.ListHttpHelper;
import com.dorridex.marklib.view.BaseView;

public abstract class ListBaseView extends BaseView
        implements DropdownFreshView.OnHeaderRefreshListener,
        DropdownFreshView.OnFooterRefreshListener,
        ExceptionalSituationPromptView.OnPromptClickListener {

    protected DropdownFreshView mRefreshView;
    protected ExceptionalSituationPromptView mExceptionView;
    /**
     * Kept so noData and refreshFinished can read the item count of whatever adapter the subclass
     * returned.
     */
    private RecyclerView.Adapter mListAdapter = null;
    protected boolean isHeadRefresh;
    public ListHttpHelper mHttpHelper;
    /**当前是第几页**/
    protected int mPageIndex = 0;
    /** 要请求第几页 */
    protected int mRequestIndex = 0;


    public ListBaseView(Context context) {
        this(context, null);
    }

    public ListBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init, and with it getAdapter, runs inside this constructor before any subclass
        // constructor body. At this point mHttpHelper is still null, and a subclass field
        // initialised in its declaration would overwrite what getAdapter stored.
        init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment_view_pager;
    }

    @Override
    protected void init() {
        mRefreshView = (DropdownFreshView) findViewById(R.id.dropdown_refresh_view);
        mExceptionView = (ExceptionalSituationPromptView) findViewById(R.id.prompt_view);
        mRefreshView.setOnHeaderRefreshListener(this);
        mRefreshView.setOnFooterRefreshListener(this);

        RecyclerView mListView = (RecyclerView) findViewById(R.id.exam_list_view);
        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mListView.setAdapter(mListAdapter = getAdapter());

    }

    public abstract RecyclerView.Adapter getAdapter();

    public abstract void request(int index);

    public abstract int getEmptyPromptText();

    public abstract boolean isHistory();

    public void refresh() {
        mRefreshView.showHeaderRefreshing();
        isHeadRefresh = true;
        mRequestIndex = 1;
        request(mRequestIndex);
    }

    public boolean noData() {
        return !mRefreshView.getIsRefreshing() && mListAdapter.getItemCount() == 0;
    }

    @Override
    public void onHeaderRefresh(DropdownFreshView view) {
        isHeadRefresh = true;
        if (mExceptionView.isShown()) {
            mExceptionView.dismiss();
        }
        mRequestIndex = 1;
        request(mRequestIndex);
    }

    @Override
    public void onFooterRefresh(DropdownFreshView view) {
        isHeadRefresh = false;
        // With 20 items loaded mPageIndex is 2, so page 3 is requested; below 10 items mPageIndex
        // is 0 and page 1 is requested.
        int next = mPageIndex >= 1 ? mPageIndex + 1 : 1;
        mRequestIndex = next;
        request(mRequestIndex);
    }

    @Override
    public void promptClick() {
        mRequestIndex = 1;
        request(mRequestIndex);
        mExceptionView.show(ExceptionalSituationPromptView.ExceptionType.LOADING);
    }

    protected void dismissException() {
        mRefreshView.setDropMode(DropdownFreshView.DropMode.ALL);
        mExceptionView.dismiss();
    }

    protected void refreshFinished() {
        if (isHeadRefresh) {
            mRefreshView.onHeaderRefreshComplete();
        } else {
            mRefreshView.onFooterRefreshComplete();
        }
        // Example: after requesting page 2 with 15 items shown, 20 > 15 so only the header pull
        // stays enabled; with 20 items both directions stay enabled.
        if(mRequestIndex * 10 > mListAdapter.getItemCount()){
            mRefreshView.setDropMode(DropdownFreshView.DropMode.HEAD);
        }else{
            mRefreshView.setDropMode(DropdownFreshView.DropMode.ALL);
        }
    }



}
