/*
 * Reuses the exam list adapter for the recent-marking list and appends one extra "see more" row
 * after the exams whenever there is data. Exam rows are built and bound by the parent and only get
 * different backgrounds. The extra row has its own layout, and tapping it asks PlugManager's
 * master rules to change the home tab to 1.
 */
package com.dorridex.marklib.ui.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltaren.marking.framework.plugactivator.PlugManager;
import com.dorridex.marklib.R;

/**
 * 最近阅卷列表 Adapter
 */
public class RecentMarkingRecyclerAdapter extends MarkingRecyclerAdapter {
    public RecentMarkingRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions inside mData are exam rows (type 0), and the one position past them is the
        // extra row (type 1). For example, with 3 exams, positions 0–2 are type 0 and position 3
        // is type 1.
        if (position < mData.size()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is added only when there is data, so an empty list shows nothing at all
        // instead of a lone "see more" row.
        return mData.isEmpty() ? 0 : super.getItemCount() + 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder;
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_mark_click_to_see_more_layout, parent, false);
            viewHolder = new ViewHolder(view);
        } else {
            viewHolder = super.onCreateViewHolder(parent, viewType);
            // The parent builds the row, and these calls then restyle its container backgrounds
            // for the recent list.
            viewHolder.itemView.findViewById(R.id.v_split).setBackgroundColor(Color.WHITE);
            viewHolder.itemView.findViewById(R.id.v_content_container).setBackgroundResource(R.drawable.bg_recent_mark_item);
            viewHolder.layProgress.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.itemView.findViewById(R.id.lay_content).setBackgroundColor(Color.TRANSPARENT);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            // The extra row skips the parent's bind, so it gets no tag and no fast-click check. A
            // new listener is attached each time it is bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PlugManager.getInstance().getIMasterPlugRules().changeHomeTab(1);
                }
            });
        } else {
            super.onBindViewHolder(holder, position);
        }
    }
}
