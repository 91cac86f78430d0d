/*
 * Shows subject names as a single-choice list of text rows and reports picks to an
 * OnConditionItemClickListener. Rows come from addAll. The selected row index lives in select (-1
 * for none) and the highlighted TextView in selectView; the click handler set in onBindViewHolder
 * updates both. Tapping an unselected row recolours the old and new rows, then calls
 * onConditionItemClick with the row index as subjectId and 2 as pos. Tapping the selected row
 * clears the selection and calls onCancelItemClick(2).
 */
package com.peltaren.marking.teacher.ui.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.ui.model.BaoGaoGradeInfo;

import java.util.ArrayList;
import java.util.List;

public class ConditionInfoSubjectAdapter extends RecyclerView.Adapter<ConditionInfoSubjectAdapter.MViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<BaoGaoGradeInfo.RoomVO1sBean.SubjectVOsBean> subjectVOsBeans;
    OnConditionItemClickListener listener;
    private int select;//-1表示未选，0表示选中第一个，1表示选中第二个
    private TextView selectView;
    private List<BaoGaoGradeInfo> list = new ArrayList<>();
    public ConditionInfoSubjectAdapter(Context context, OnConditionItemClickListener listener) {
        subjectVOsBeans = new ArrayList<>();
        select = -1;
        this.context = context;
        this.listener=listener;
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<BaoGaoGradeInfo> list) {
        this.list = list;
    }



    /**
     * Replaces all rows with the given list. It does not notify the RecyclerView, so the caller
     * has to do that before the new rows show.
     */
    public void addAll(List<BaoGaoGradeInfo.RoomVO1sBean.SubjectVOsBean> list) {
        subjectVOsBeans.clear();
        subjectVOsBeans.addAll(list);
    }

    public void clear() {
        subjectVOsBeans.clear();
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_condition, parent, false);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {

        // Colour comes from comparing position with select, so a selection made through setSelect
        // only appears once the row is bound again.
        if (position == select) {
            holder.textView.setTextColor(context.getResources().getColor(R.color.color_4eb4f5));
            selectView = holder.textView;
        } else {
            holder.textView.setTextColor(context.getResources().getColor(R.color.subject_title_color));
        }
        holder.textView.setText(subjectVOsBeans.get(position).getSubjectName());
        // The tag lets the click handler read the row index back from the clicked view.
        holder.textView.setTag(position);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int s = (int) v.getTag();
                // Example: with row 0 selected, tapping row 1 greys row 0, colours row 1, sets
                // select to 1 and sends (-1,-1,1,2,null,null,null). Tapping row 1 again greys it,
                // sets select to -1 and sends onCancelItemClick(2).
                if (s == select) {
                    select = -1;
                    if (selectView != null) {
                        selectView.setTextColor(context.getResources().getColor(R.color.subject_title_color));
                    }
                    listener.onCancelItemClick(2);
                } else {
                    select = s;
                    if (selectView != null) {
                        selectView.setTextColor(context.getResources().getColor(R.color.subject_title_color));
                    }
                    selectView = (TextView) v;
                    selectView.setTextColor(context.getResources().getColor(R.color.color_4eb4f5));
                    listener.onConditionItemClick(-1,-1,s,2,null,null,null);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return subjectVOsBeans.size();
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public class MViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public MViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_condition_item);
        }
    }
}
