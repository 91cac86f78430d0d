/*
 * Shows per-class statistics rows, each with a name, a count and a formatted rate. addAll replaces
 * the whole dataset and the background colour used for the name cell, then refreshes everything.
 * Binding reads each RateVOSBean by position and formats its rate through a shared DecimalFormat.
 */
package com.peltaren.marking.teacher.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.ui.model.StepStatistcsInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PrincipalRecyclerviewAdapter extends RecyclerView.Adapter<PrincipalRecyclerviewAdapter.MViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<StepStatistcsInfo.RateVOSBean> list;
    /**
     * Percent pattern with two decimals, so a rate of 0.1234 shows as "12.34%".
     */
    DecimalFormat df;
    /**
     * Colour resource for the name cells, replaced on each addAll call.
     */
    private int itemColor = R.color.bg_color_excellent_item;

    public PrincipalRecyclerviewAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        list = new ArrayList<>();
        df = new DecimalFormat("0.00%");
    }

    /**
     * Copies the given elements into the adapter's own list after clearing it, so later changes to
     * the caller's list are not picked up. The colour applies to every row.
     */
    public void addAll(List<StepStatistcsInfo.RateVOSBean> list,int itemColor) {
        this.itemColor = itemColor;
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public MViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.adapter_principal_recyclerview, parent, false);
        return new MViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder( MViewHolder holder, int position) {
        holder.mClass.setText(list.get(position).getName());
        // Only the class-name cell gets the colour; the count and rate cells keep their layout
        // styling.
        holder.mClass.setBackgroundResource(itemColor);
        holder.mNum.setText(list.get(position).getCnt()+"");
        holder.mRate.setText(df.format(list.get(position).getRate())+"");
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MViewHolder extends RecyclerView.ViewHolder {

        private TextView mClass;
        private TextView mNum;
        private TextView mRate;

        public MViewHolder(View itemView) {
            super(itemView);
            mClass = (TextView) itemView.findViewById(R.id.tv_class_principal);
            mNum = (TextView) itemView.findViewById(R.id.tv_num_principal);
            mRate = (TextView) itemView.findViewById(R.id.tv_rate_principal);
        }
    }
}
