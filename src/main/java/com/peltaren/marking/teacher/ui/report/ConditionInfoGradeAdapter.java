/*
 * Lists grades as tappable text rows with at most one highlighted. The selection lives in select
 * and is applied again on every bind, so recycled rows get the right colour. A tap toggles it and
 * tells the listener either the chosen grade or a cancel for level 0.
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
import com.peltaren.marking.teacher.ui.model.BaoGaoGradeInfo;

import java.util.ArrayList;
import java.util.List;

public class ConditionInfoGradeAdapter extends RecyclerView.Adapter<ConditionInfoGradeAdapter.MViewHolder> {
    private List<BaoGaoGradeInfo> list=new ArrayList<>();
    private  LayoutInflater inflater;
    private  Context context;
    private TextView selectView;
    /**
     * -1 means no grade is chosen.
     */
    private int select=-1;

    OnConditionItemClickListener listener;

    public ConditionInfoGradeAdapter(Context context, OnConditionItemClickListener listener) {
        this.context=context;
        inflater=LayoutInflater.from(context);
        this.listener=listener;
    }

    @NonNull
    @Override
    public MViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_condition,parent,false);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MViewHolder holder, final int position) {
        if (position==select){
            holder.textView.setTextColor(context.getResources().getColor(R.color.color_4eb4f5));
            // Keeps hold of the row bound at the selected position so that a later tap can
            // un-highlight it.
            selectView=holder.textView;
        }else {
            holder.textView.setTextColor(context.getResources().getColor(R.color.subject_title_color));
        }
        holder.textView.setText(list.get(position).getGradeName());
        // The tag is rewritten on every bind, so the click handler reads the position the view
        // shows now rather than one captured earlier.
        holder.textView.setTag(position);
        holder.textView.setOnClickListener(v -> {
            int pos= (int)v.getTag();
            if (pos==select){
                select=-1;
                if (selectView!=null){
                    selectView.setTextColor(context.getResources().getColor(R.color.subject_title_color));
                }
                listener.onCancelItemClick(0);

            }else {
                select=pos;
                if (selectView!=null){
                    selectView.setTextColor(context.getResources().getColor(R.color.subject_title_color));
                }
                selectView= (TextView) v;
                selectView.setTextColor(context.getResources().getColor(R.color.color_4eb4f5));
                // Only the grade index is meaningful here; room and subject go out as -1, with no
                // views.
                listener.onConditionItemClick(pos,-1,-1,0,null,null,null);
            }
        });
    }


    /**
     * Replaces the contents without notifying the recycler; the current selection index is kept.
     */
    public void addAll(List<BaoGaoGradeInfo> result){
        list.clear();
        list.addAll(result);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        public MViewHolder(@NonNull View itemView) {
            super(itemView);
            textView=itemView.findViewById(R.id.tv_condition_item);
        }
    }
    /**
     * Stores the index only; the highlight follows on the next bind.
     */
    public void setSelect(int select) {
        this.select = select;
    }

    /**
     * Returns the adapter's own list, so changes made through it alter what the adapter shows.
     */
    public List<BaoGaoGradeInfo> getList() {
        return list;
    }
}
