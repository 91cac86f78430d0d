/*
 * Base fragment for a paged list: the subclass supplies the adapter, a page HTTP helper and a JSON
 * parser, and the fragment wires them to a DropdownFreshViewManager. The manager's onRefresh and
 * onLoadMore callbacks call mHttpHelper.startRequest with a page number. A successful response
 * goes through parseData, and the resulting list, or null if parsing threw, reaches parseFinish,
 * which updates the adapter and manager via CommonUtils. onAttach builds the adapter and helper
 * before onCreateView builds the manager, so initView can hand the adapter over. Results that
 * arrive once the fragment is no longer added are dropped.
 */
package com.peltaren.marking.teacher.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.peltaren.marking.framework.adapter.BaseAdapterEx;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.http.BaseHttp;
import com.peltaren.marking.teacher.http.BasePageHttpHelper;
import com.peltaren.marking.teacher.manage.DropdownFreshViewManager;
import com.peltaren.marking.teacher.ui.util.CommonUtils;
import com.google.gson.JsonSyntaxException;

import java.util.List;

import org.json.JSONException;

/**
 * E is the element type that parseData returns.
 */
public abstract class BasePagingFragment<E> extends BaseFragment
        implements DropdownFreshViewManager.DropdownFreshViewManagerListener, BaseHttp.BaseHttpListener,
        View.OnClickListener {
    protected BasePageHttpHelper mHttpHelper;
    protected BaseAdapterEx mAdapter;

    protected DropdownFreshViewManager mDfvManager;

    protected View mRoot;

    protected View alpha;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The adapter must exist before initView passes it to the manager; setting the listener
        // routes responses to onRequestSuccess and onRequestFailure.
        mAdapter = initAdapter();
        mHttpHelper = initHttpHelper();
        mHttpHelper.setBaseHttpListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the XML root's layout params are not applied.
        mRoot = inflater.inflate(getLayoutId(), null);

        alpha = mRoot.findViewById(R.id.alpha);

        initView();
        return mRoot;
    }

    /**
     * Valid only after onCreateView has set mRoot; an earlier call throws NullPointerException.
     */
    protected View findViewById(int id) {
        return mRoot.findViewById(id);
    }

    protected void initView() {
        mDfvManager = new DropdownFreshViewManager(mRoot);
        mDfvManager.setDropdownFreshViewManagerListener(BasePagingFragment.this);
        int emptyViewTextResId = getEmptyViewTextResId();
        // Zero keeps the manager's default empty text; any other id is set together with the
        // network error string.
        if (emptyViewTextResId != 0) {
            mDfvManager.setEmptyViewText(emptyViewTextResId, R.string.exception_network_error);
        }

        // Header views are added before setAdapter; on ListView before API 19, adding a header
        // after an adapter is set throws.
        addTopSplitView();
        addOtherHeadView();

        mDfvManager.setAdapter(mAdapter);
    }

    protected void addOtherHeadView() {
    }

    /**
     * Adds one header strip of height p_split_view_height in the split line color, with header
     * dividers turned off.
     */
    protected void addTopSplitView() {
        View splitView = new View(mContext);
        splitView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.p_split_view_height)));
        splitView.setBackgroundColor(mContext.getResources().getColor(R.color.split_view_line_color));
        ListView listView = mDfvManager.getListView();
        listView.setHeaderDividersEnabled(false);
        listView.addHeaderView(splitView);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.img_head_back:
                // The back button finishes the host only when mContext is an Activity.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
                break;
        }
    }

    protected abstract BaseAdapterEx initAdapter();

    protected abstract BasePageHttpHelper initHttpHelper();

    /**
     * Any exception from parseData is printed and leaves list null, and finally always calls
     * parseFinish, so every response completes the refresh.
     */
    private void parseJson(String json) {
        List<E> list = null;
        try {
            list = parseData(json);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parseFinish(list);
        }
    }

    protected abstract List<E> parseData(String json) throws JsonSyntaxException, JSONException;

    protected void parseFinish(List<E> list) {
        // Drops results once the fragment is no longer added, so no UI work runs on a detached
        // fragment.
        if (!isAdded()) {
            return;
        }

        // Null means parsing failed: a toast is shown and the refresh completes as failed with 0
        // items; an empty non-null list takes the CommonUtils path.
        if (list == null) {
            CommonUtils.showParseDataExceptionToast(getMyContext());
            mDfvManager.onRefreshComplete(false, 0);
        } else {
            CommonUtils.onRefreshComplete(getMyContext(), list, mAdapter, mDfvManager);
        }
    }

    @Override
    public void onRequestSuccess(BaseHttp baseHttp, String data) {
        parseJson(data);
    }

    @Override
    public void onRequestFailure(BaseHttp baseHttp, int httpErrorCode, String exception) {
        if (!isAdded()) {
            return;
        }

        // Completes the refresh as failed with 0 items; the error code and message are not used.
        mDfvManager.onRefreshComplete(false, 0);
    }

    @Override
    public void onRefresh(int requestPage) {
        // Refresh and load more make the same call and differ only in the page number the manager
        // passes.
        mHttpHelper.startRequest(requestPage);
    }

    @Override
    public void onLoadMore(int requestPage) {
        mHttpHelper.startRequest(requestPage);
    }

    public final Context getMyContext() {
        return mContext;
    }

    /**
     * Returning 0 keeps the manager's default empty text.
     */
    protected int getEmptyViewTextResId() {
        return 0;
    }

    protected int getLayoutId() {
        return R.layout.widget_fresh_list_view;
    }
}
