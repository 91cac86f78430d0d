/*
 * Keeps a list of exam subjects with at most one highlighted as selected. Rows are bound from
 * ExamConditionInfo, and tapping a row that is not already selected moves the highlight and
 * reports the new position to the listener. The select index and the selectView reference are
 * shared between binding and the click handler, so a selection can be recoloured without a rebind.
 * getSubjectId reads from the same index, so a selection must exist before it is called.
 */
package com.peltaren.marking.teacher.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.ui.model.ExamConditionInfo;

import java.util.List;

public class ExamConditionAdapter extends RecyclerView.Adapter<ExamConditionAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private IOnItemClickListener listener;
    private List<ExamConditionInfo> list;
    private Context context;
    /**
     * Selected row index; -1 means nothing is selected, so no row matches it during binding.
     */
    private int select = -1;
    /**
     * Text view last bound or clicked as selected, kept so the next click can reset its colour
     * directly.
     */
    private TextView selectView;

    public ExamConditionAdapter(Context context, List<ExamConditionInfo> list, IOnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_condition, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Colour comes from select at bind time, so a recycled view is repainted correctly when it
        // is reused for another row.
        if (position == select) {
            holder.textView.setTextColor(context.getResources().getColor(R.color.color_4eb4f5));
            selectView = holder.textView;
        } else {
            holder.textView.setTextColor(context.getResources().getColor(R.color.subject_title_color));
        }
        holder.textView.setText(list.get(position).getSubjectName());
        holder.textView.setTag(position);
        // The position is read back from the tag rather than captured, and a tap on the current
        // selection does nothing, so the listener fires only on a change.
        holder.textView.setOnClickListener(v -> {
            int position1 = (int) v.getTag();
            if (position1 != select) {
                select = position1;
                if (selectView != null) {
                    selectView.setTextColor(context.getResources().getColor(R.color.subject_title_color));
                }
                selectView = ((TextView) v);
                selectView.setTextColor(context.getResources().getColor(R.color.color_4eb4f5));
                listener.onItemClick(position1);
            }
        });
    }

    /**
     * Requires a selected row, since select is used directly as the list index; the id is
     * converted to a String by concatenation.
     */
    public String getSubjectId() {
        return list.get(select).getSubjectId() + "";
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_condition_item);
        }
    }

    public interface IOnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Only stores the index, with no notify, so rows change colour at their next bind.
     */
    public void setSelect(int select) {
        this.select = select;
    }
}
