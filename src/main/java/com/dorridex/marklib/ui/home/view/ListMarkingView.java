/*
 * Shows the pending marking list in the same way as the history view. It binds a ListHttpHelper to
 * itself as MarkingHttpListener and requests pages of 10 through getMarking. Each callback becomes
 * an adapter change, an empty or failure prompt, or a toast, and both callbacks end in
 * refreshFinished.
 */
package com.dorridex.marklib.ui.home.view;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.peltaren.marking.framework.ui.widget.CustomToast;
import com.peltaren.marking.framework.ui.widget.ExceptionalSituationPromptView;
import com.dorridex.marklib.R;
import com.dorridex.marklib.ui.home.adapter.MarkingRecyclerAdapter;
import com.dorridex.marklib.ui.home.bean.MarkingInfoBean;
import com.dorridex.marklib.ui.home.helper.ListHttpHelper;
import com.dorridex.marklib.ui.home.listener.MarkingHttpListener;

import java.util.List;

public class ListMarkingView extends ListBaseView implements MarkingHttpListener {

    /**
     * Protected so RecentListMarkingView can store its own adapter here from its getAdapter
     * override.
     */
    protected MarkingRecyclerAdapter mAdapter;

    public ListMarkingView(Context context) {
        super(context);
        mHttpHelper = new ListHttpHelper(this);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        mAdapter = new MarkingRecyclerAdapter(getContext());
        return mAdapter;
    }

    @Override
    public void request(int index) {
        mHttpHelper.getMarking(getContext(), index);
    }

    @Override
    public int getEmptyPromptText() {
        return R.string.str_no_mark_list;
    }

    @Override
    public void onSuccess(List<MarkingInfoBean.ListBean> list) {
        // Page 1 or lower clears old rows first, so a header pull or retry shows only fresh data.
        if(mRequestIndex <= 1) {
            mAdapter.clearData();
        }
        if (list != null && list.size() > 0) {
            mAdapter.addData(list);
            // Example: 10 loaded items give page index 1, so a footer pull next asks for page 2.
            mPageIndex = mAdapter.getItemCount()/10;
            dismissException();
        } else {
            // An empty reply shows the empty prompt only when nothing is loaded; otherwise there
            // are no further pages and a toast appears.
            if(mAdapter.getItemCount() == 0){
                mExceptionView.show(getEmptyPromptText(), R.drawable.excepion_empty_message);
            }else {
                CustomToast.showToast(getContext(), "没有更多了~", 1);
            }
        }
        mAdapter.notifyDataSetChanged();
        refreshFinished();
    }

    @Override
    public void onFailure(int code, String msg) {
        if(mAdapter.getItemCount() > 0) {
            CustomToast.showToast(getContext(), msg, 1);
        }else {
            mExceptionView.show(ExceptionalSituationPromptView.ExceptionType.LOAD_FAILED_WITHOUT_BUTTON);
        }
        refreshFinished();
    }

    @Override
    public boolean isHistory() {
        return false;
    }
}
