/*
 * Shows the marked-history list: it creates its own ListHttpHelper bound to itself as
 * HistoryHttpListener and fetches pages through getMarked. Each result or failure becomes an
 * adapter update, a prompt or a toast, followed by refreshFinished.
 */
package com.dorridex.marklib.ui.home.view;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.peltaren.marking.framework.ui.widget.CustomToast;
import com.peltaren.marking.framework.ui.widget.ExceptionalSituationPromptView;
import com.dorridex.marklib.R;
import com.dorridex.marklib.ui.home.adapter.HistoryRecyclerAdapter;
import com.dorridex.marklib.ui.home.bean.HistoryInfo;
import com.dorridex.marklib.ui.home.helper.ListHttpHelper;
import com.dorridex.marklib.ui.home.listener.HistoryHttpListener;

import java.util.List;

public class ListHistoryView extends ListBaseView implements HistoryHttpListener {

    private HistoryRecyclerAdapter mAdapter;

    public ListHistoryView(Context context) {
        super(context);
        // Created after the base constructor has already built the adapter, so no request can be
        // made before this line.
        mHttpHelper = new ListHttpHelper(this);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        mAdapter = new HistoryRecyclerAdapter(getContext());
        return mAdapter;
    }

    @Override
    public void request(int index) {
        mHttpHelper.getMarked(getContext(), index);
    }

    @Override
    public int getEmptyPromptText() {
        return R.string.str_no_history_list;
    }

    @Override
    public void onSuccess(List<HistoryInfo> list) {
        // A request for page 1 replaces the list rather than appending to it.
        if(mRequestIndex <= 1) {
            mAdapter.clearData();
        }
        if (list != null && list.size() > 0) {
            mAdapter.addData(list);
            // Integer division: 25 items give page 2, which the next footer pull turns into a
            // request for page 3.
            mPageIndex = mAdapter.getItemCount()/10;
            dismissException();
        } else {
            if(mAdapter.getItemCount() == 0){
                mExceptionView.show(getEmptyPromptText(), R.drawable.excepion_empty_message);
            }else {
                CustomToast.showToast(getContext(), "没有更多了~", 1);
            }
        }
        mAdapter.notifyDataSetChanged();
        // Runs after the adapter update because it compares the requested page against the new
        // item count.
        refreshFinished();
    }

    @Override
    public void onFailure(int code, String msg) {
        // Existing rows stay visible and the error appears as a toast; only an empty list gets the
        // full failure prompt.
        if(mAdapter.getItemCount() > 0) {
            CustomToast.showToast(getContext(), msg, 1);
        }else {
            mExceptionView.show(ExceptionalSituationPromptView.ExceptionType.LOAD_FAILED_WITHOUT_BUTTON);
        }
        refreshFinished();
    }

    @Override
    public boolean isHistory() {
        return true;
    }






}
