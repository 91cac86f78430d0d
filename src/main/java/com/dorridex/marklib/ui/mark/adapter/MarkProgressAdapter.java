/*
 * Feeds a RecyclerView a progress table whose first row is a fixed header and whose later rows
 * each show one ProgressBean.ResultBean. addAll replaces the backing list and redraws.
 * onCreateViewHolder inflates item_progress, and the view holder caches its four text views.
 * onBindViewHolder fills those views, showing total progress as a percentage and the two averages
 * to two decimals. Because getItemCount is the list size and position 0 always shows the header,
 * element 0 of the list is never displayed.
 */
package com.dorridex.marklib.ui.mark.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorridex.marklib.R;
import com.dorridex.marklib.ui.mark.bean.ProgressBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MarkProgressAdapter extends RecyclerView.Adapter<MarkProgressAdapter.MViewHolder>{
    private Context context;
    private LayoutInflater inflater;
    private List<ProgressBean.ResultBean> list;

    public MarkProgressAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = new ArrayList<>();
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot false lets RecyclerView attach the row itself while parent still supplies
        // the layout params.
        View view = inflater.inflate(R.layout.item_progress, parent, false);
        MViewHolder holder = new MViewHolder(view);
        view.setBackgroundColor(0xFFFFFFFF);
        return holder;
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, final int position) {
        // the first row is the table header
        if(position==0){
            holder.tv_number.setText("题号");
            holder.tv_all_progress.setText("整体进度");
            holder.tv_avgScore.setText("整体均分");
            holder.tv_myAvgScore.setText("我的均分");
        }

        // Both checks must hold: position 0 keeps the header text, and a row whose topic index is
        // null gets none of its texts set here.
        if(list.get(position).getTopicIndex()!=null&&(position>0)){
            holder.tv_number.setText(list.get(position).getTopicIndex());
            // The progress string is read as a fraction and the percent pattern multiplies by 100,
            // so "0.4567" shows as "45.67%".
            double progress=Double.valueOf(list.get(position).getTotalProgress());
            DecimalFormat df1 = new DecimalFormat("0.00%");
            holder.tv_all_progress.setText(""+ df1.format(progress));

            // Averages use two fixed decimals, so "3.456" shows as "3.46" and "7" as "7.00".
            DecimalFormat df = new DecimalFormat("0.00");
            holder.tv_avgScore.setText(df.format(Float.parseFloat(list.get(position).getAvgScore())));
            holder.tv_myAvgScore.setText(df.format(Float.parseFloat(list.get(position).getMyAvgScore())));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Clears first and then copies the caller's elements, so later changes to the passed list
     * reach the adapter only through another addAll.
     */
    public void addAll(List<ProgressBean.ResultBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    class MViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_number;
            private TextView tv_all_progress;
            private TextView tv_avgScore;
            private TextView tv_myAvgScore;

        public MViewHolder(View itemView) {
            super(itemView);
            tv_number=itemView.findViewById(R.id.tv_number);
            tv_all_progress=itemView.findViewById(R.id.tv_all_progress);
            tv_avgScore=itemView.findViewById(R.id.tv_avgScore);
            tv_myAvgScore=itemView.findViewById(R.id.tv_myAvgScore);
        }
    }
}
