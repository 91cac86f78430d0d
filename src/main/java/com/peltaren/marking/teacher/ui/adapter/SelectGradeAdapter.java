/*
 * Spinner adapter that lists classes and paints the row at mSelectedIndex in a highlight style.
 * setList copies the given ClassInfo items into an internal list. getView reuses the cell and its
 * tagged holder, and notifyItemSelected forces a redraw so the highlight follows the new choice.
 * getItem and getItemInDataset both return null outside the list range.
 */
package com.peltaren.marking.teacher.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltaren.marking.framework.adapter.VHBaseAdapter;
import com.peltaren.marking.framework.ui.widget.nicespinner.NiceSpinnerBaseAdapter;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.ui.model.ClassInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 班级选择适配器
 */
public class SelectGradeAdapter extends NiceSpinnerBaseAdapter {

    /**
     * Layout inflated for every cell.
     */
    private int mLayoutId = R.layout.item_pocket_main_select_grade;

    private List<ClassInfo> mList;

    public SelectGradeAdapter(Context context) {
        super(context);
        mList = new ArrayList<>();
        // The first row starts as the selected one.
        mSelectedIndex = 0;
    }

    /**
     * A null or empty argument leaves the list empty. No refresh is triggered here, so the caller
     * decides when the spinner redraws.
     */
    public void setList(List<ClassInfo> list) {
        mList.clear();
        if (list != null && !list.isEmpty()) {
            mList.addAll(list);
        }
    }

    @Override
    public View getView(int pos, View cell, ViewGroup parent) {
        // A new cell stores its holder as the tag, so a recycled cell skips the findViewById
        // lookups.
        if (cell == null) {
            cell = View.inflate(mContext, mLayoutId, null);
            cell.setTag(new ViewHolder(cell));
        }
        ViewHolder holder = (ViewHolder) cell.getTag();
        ClassInfo itemData = getItem(pos);
        holder.tvGrade.setText(itemData.getName());
        Resources res = mContext.getResources();
        // The selected row gets a solid colour and white text; every other row gets the drawable
        // background and grey text. Both branches set every property, so recycled cells never keep
        // the previous style.
        if (pos == mSelectedIndex) {
            //选中样式
            holder.itemView.setBackgroundColor(res.getColor(R.color.subject_color));
            holder.tvGrade.setTextColor(Color.WHITE);
        } else {
            //默认样式
            holder.itemView.setBackgroundResource(R.drawable.bg_select_class);
            holder.tvGrade.setTextColor(Color.parseColor("#4a454a"));
        }

        return cell;
    }

    @Override
    public void notifyItemSelected(int positon) {
        super.notifyItemSelected(positon);
        notifyDataSetChanged();
    }

    @Override
    public ClassInfo getItem(int position) {
        // Returns null instead of throwing for out-of-range positions.
        if (position >= 0 && position < getCount()) {
            return mList.get(position);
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
            return getItem(position).getName();
        }
        return null;
    }

    private static class ViewHolder extends VHBaseAdapter.ViewHolder {
        TextView tvGrade;
        ImageView ivSelect;

        ViewHolder(View view) {
            super(view);
            this.tvGrade = (TextView) view.findViewById(R.id.tv_grade);
            this.ivSelect = (ImageView) view.findViewById(R.id.iv_select);
        }
    }

}
