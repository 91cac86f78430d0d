/*
 * Lists the rooms of one grade as tappable text rows, tracking a single highlighted selection by
 * index. The caller loads rooms through addAll and may preset the selection with setSelect. Each
 * bind recolours the row by comparing its position to that index. A tap toggles the selection and
 * reports either the chosen room or a cancel for level 1.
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

public class ConditionInfoRoomAdapter extends RecyclerView.Adapter<ConditionInfoRoomAdapter.MViewHolder> {
    private List<BaoGaoGradeInfo> list=new ArrayList<>();
    /**
     * The rows shown and counted come from this list alone.
     */
    private List<BaoGaoGradeInfo.RoomVO1sBean> roomVO1sBeans=new ArrayList<>();
    private TextView selectView;
    private  LayoutInflater inflater;
    private  Context context;
    private int select=-1;
    OnConditionItemClickListener listener;

    public ConditionInfoRoomAdapter(Context context, OnConditionItemClickListener listener) {
        this.context=context;
        inflater=LayoutInflater.from(context);
        this.listener=listener;
    }

    /**
     * Keeps the list the caller passes in rather than a copy.
     */
    public void setList(List<BaoGaoGradeInfo> list) {
        this.list = list;
    }
    /**
     * Replaces the rooms without notifying the recycler; the selection index is kept as it is.
     */
    public void addAll(List<BaoGaoGradeInfo.RoomVO1sBean> result){
        roomVO1sBeans.clear();
        roomVO1sBeans.addAll(result);
    }

    public void clear(){
        roomVO1sBeans.clear();
    }

    @NonNull
    @Override
    public MViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_condition,parent,false);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MViewHolder holder, int position) {
        // Recolouring on every bind matters because views are recycled: a view that once showed
        // the selected room must go back to the plain colour when it shows another.
        if (position==select){
            holder.textView.setTextColor(context.getResources().getColor(R.color.color_4eb4f5));
            selectView=holder.textView;
        }else {
            holder.textView.setTextColor(context.getResources().getColor(R.color.subject_title_color));
        }
        holder.textView.setText(roomVO1sBeans.get(position).getRoomName());
        holder.textView.setTag(position);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos= (int)v.getTag();
                // Tapping the selected room again sets select back to -1 and reports a cancel for
                // level 1.
                if (pos==select){
                    select=-1;
                    if (selectView!=null){
                        selectView.setTextColor(context.getResources().getColor(R.color.subject_title_color));
                    }
                    listener.onCancelItemClick(1);

                }else {
                    select=pos;
                    if (selectView!=null){
                        selectView.setTextColor(context.getResources().getColor(R.color.subject_title_color));
                    }
                    selectView= (TextView) v;
                    selectView.setTextColor(context.getResources().getColor(R.color.color_4eb4f5));
                    // Only the room index is reported; the grade goes out as -1, so the grade has
                    // to come from the listener's own state.
                    listener.onConditionItemClick(-1,pos,-1,1,null,null,null);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return roomVO1sBeans.size();
    }

    public class MViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        public MViewHolder(@NonNull View itemView) {
            super(itemView);
            textView=itemView.findViewById(R.id.tv_condition_item);
        }

    }

    public void AddList(int pos) {

    }

    /**
     * Stores the index only; the highlight follows on the next bind.
     */
    public void setSelect(int select) {
        this.select = select;
    }

}
