/*
 * Supplies the NiceSpinner rows for the header's topic groups. setList copies the entries into the
 * adapter's own list, and getView draws each row with its label, a completion mark and a lighter
 * background for the row at mSelectedIndex. getItem and getItemInDataset both return the label, or
 * null outside the list.
 */
package com.dorridex.marklib.ui.mark.ui.head;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltaren.marking.framework.adapter.VHBaseAdapter;
import com.peltaren.marking.framework.ui.widget.nicespinner.NiceSpinnerBaseAdapter;
import com.dorridex.marklib.R;
import com.dorridex.marklib.ui.mark.bean.head.HeadTopicList;

import java.util.ArrayList;
import java.util.List;

public class SpinnerAdapter extends NiceSpinnerBaseAdapter {

    private List<HeadTopicList> mList = new ArrayList<>();
    private int mLayoutId = R.layout.mark_head_spinner_item;
    public SpinnerAdapter(Context context) {
        super(context);
        // The first row is highlighted until a selection is made.
        mSelectedIndex = 0;
    }

    /**
     * Callers must call notifyDataSetChanged afterwards for the rows to redraw; null or empty
     * input leaves the adapter empty.
     */
    public void setList(List<HeadTopicList> strings) {
        mList.clear();
        if (strings != null && !strings.isEmpty() ){
            mList.addAll(strings);
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(mContext, mLayoutId, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        HeadTopicList main = mList.get(position);
        // A label with more than two comma-separated parts is shortened to first-last; labels
        // built by HeadView already pass through unchanged.
        String[] no = main.getShowTopicNo().split(",");
        int length = no.length;
        if (length>2){
            holder.tvTopic.setText(no[0]+"-"+no[length-1]);
        }else {
            holder.tvTopic.setText(main.getShowTopicNo());
        }

        // A group counts as complete once marked reaches to-do, e.g. 5 of 5, or any group whose
        // to-do count is 0.
        if (main.getTeacherTodo() <= main.getTopicMarked()) {
            holder.ivComplete.setVisibility(View.VISIBLE);
        } else {
            holder.ivComplete.setVisibility(View.GONE);
        }
        if (position == mSelectedIndex) {
            holder.tvTopic.setBackgroundColor(0xFFC7CDDE);
        } else {
            holder.tvTopic.setBackgroundColor(0xFFB1B7C6);
        }
        return view;
    }

    @Override
    public void notifyItemSelected(int position) {
        super.notifyItemSelected(position);
        // Redraws every row so the highlight moves to the new selection.
        notifyDataSetChanged();
    }

    @Override
    public String getItem(int position) {
        if (position >= 0 && position < getCount()) {
            return mList.get(position).getShowTopicNo();
        }
        return null;
    }

    @Override
    public int getCount() {
        return mList.size();
    }


    @Override
    public Object getItemInDataset(int position) {
        if (position >= 0 && position < getCount()) {
            return mList.get(position).getShowTopicNo();
        }
        return null;
    }

    private static class ViewHolder extends VHBaseAdapter.ViewHolder {
        TextView tvTopic;
        View ivComplete;

        ViewHolder(View itemView) {
            super(itemView);
            tvTopic = itemView.findViewById(R.id.tv_item);
            ivComplete = itemView.findViewById(R.id.iv_complete);
        }
    }
}
