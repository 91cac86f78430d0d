/*
 * Recycler adapter that inflates one text row per condition entry and shows the grade name of each
 * entry.
 */
package com.peltaren.marking.teacher.ui.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.ui.model.ConditionInfo;

import java.util.ArrayList;
import java.util.List;

public class ConditionAdapter extends  RecyclerView.Adapter<ConditionAdapter.MyViewHolder>{
    private Context mContext;

    public static final int TYPE_NIAN_JI=0;
    public static final int TYPE_BAN_JI=1;
    public static final int TYPE_SUBJECT=2;
    private int type;
    /**
     * Starts empty and only grows: setList appends, so calling it twice with the same data lists
     * every entry twice.
     */
    private List<ConditionInfo.DataBean> list=new ArrayList<>();

    public ConditionAdapter(Context context,int type) {
        mContext=context;
        this.type=type;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popu_condition_item,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Rows index straight into the backing list, so each bound position must be below its
        // size.
        holder.popu_item_tv.setText(list.get(position).getGradeName());
    }

    public void setList(List<ConditionInfo.DataBean> list) {
        this.list.addAll(list);
        // A full data-set refresh follows each append, so every visible row is bound again.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView popu_item_tv;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            popu_item_tv=itemView.findViewById(R.id.popu_item_tv);
        }
    }
}
