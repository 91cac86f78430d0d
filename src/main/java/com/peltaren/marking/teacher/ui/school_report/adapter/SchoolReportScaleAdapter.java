/*
 * Shows a list of scale labels in a RecyclerView and keeps one of them highlighted.
 * mSelectedPosition is the shared state: onBindViewHolder colors each row by comparing its
 * position against it. A tap on a different row moves the selection, rebinds every row and then
 * reports the new position to the registered listener. setSelectedPosition changes the selection
 * from outside without any refresh or callback.
 */
package com.peltaren.marking.teacher.ui.school_report.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaren.marking.teacher.R;

import java.util.List;

public class SchoolReportScaleAdapter extends RecyclerView.Adapter<SchoolReportScaleAdapter.ViewHolder> {
    public interface OnItemClickListener {
        void onClick(int position);
    }

    private Activity mActivity;
    private List<String> mData;
    /**
     * Starts at 0, so the first label is highlighted until a tap or setSelectedPosition changes
     * it.
     */
    private int mSelectedPosition = 0;

    private OnItemClickListener mOnItemClickListener;

    public SchoolReportScaleAdapter(Activity activity, List<String> data) {
        this.mActivity = activity;
        this.mData = data;
    }

    @NonNull
    @Override
    public SchoolReportScaleAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SchoolReportScaleAdapter.ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_school_report_scale, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SchoolReportScaleAdapter.ViewHolder holder, int position) {
        holder.mTvScale.setText(mData.get(position));
        if (position == mSelectedPosition) {
            holder.mTvScale.setTextColor(Color.parseColor("#4EB4F5"));
        } else {
            holder.mTvScale.setTextColor(Color.parseColor("#414960"));
        }

        // The lambda captures the position it was bound with; notifyDataSetChanged rebinds every
        // row, which recolors them and refreshes these captured positions. A tap on the row that
        // is already selected does nothing and fires no callback.
        holder.mTvScale.setOnClickListener(v -> {
            if (mSelectedPosition != position) {
                mSelectedPosition = position;
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the list passed to the constructor directly, so later changes to that list appear
        // after a notify call.
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvScale;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mTvScale = (TextView) itemView.findViewById(R.id.tv_scale);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Only stores the index; rows show the new highlight when they are next bound, and the
     * listener is not called.
     */
    public void setSelectedPosition(int position) {
        this.mSelectedPosition = position;
    }
}
