/*
 * One recycler adapter serves any of three linked filter levels, chosen by type: 0 lists grades, 1
 * lists the rooms of the selected grade, and 2 lists the subjects of the selected room within that
 * grade. The caller pushes data with addAll and selected indexes through the setters, and the
 * adapter reads those indexes to decide what to count and bind. A tap highlights the row and
 * reports the chosen indexes and highlighted views to the listener. Tapping the row at the stored
 * selected index instead clears the highlight and reports a cancel for that level.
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

public class ConditionInfoAdapter extends RecyclerView.Adapter<ConditionInfoAdapter.MIewHolder> {
    /**
     * -1 means nothing is chosen at that level; the grade and room indexes gate which child lists
     * can be shown.
     */
    private int selectPos_grade=-1;
    private int selectPos_room=-1;
    private int selectPos_subject=-1;
    private List<BaoGaoGradeInfo> confitionList=new ArrayList<>();
    private  LayoutInflater inflater;
    private  Context context;
    private int type;
    private OnConditionItemClickListener onConditionItemClickListener;
    /**
     * Text views currently highlighted at each level; the caller may seed them through the
     * setters, and they are passed back out in click reports.
     */
    private TextView selectView_grade;
    private TextView selectView_room;
    private TextView selectView_subject;

    public void setSelectView_grade(TextView selectView_grade) {
        this.selectView_grade = selectView_grade;
    }

    public void setSelectView_room(TextView selectView_room) {
        this.selectView_room = selectView_room;
    }

    public void setSelectView_subject(TextView selectView_subject) {
        this.selectView_subject = selectView_subject;
    }

    public ConditionInfoAdapter(Context context, int type, OnConditionItemClickListener onConditionItemClickListener) {
        this.context=context;
        this.type=type;
        this.inflater=LayoutInflater.from(context);
        this.onConditionItemClickListener=onConditionItemClickListener;
    }

    @NonNull
    @Override
    public MIewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_condition,parent,false);
        return new MIewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MIewHolder holder, final int position) {
        // The type is fixed at construction, so one adapter instance always shows the same level.
        switch (type){
            case 0:
                holder.textView.setText(confitionList.get(position).getGradeName());
                holder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The stored grade index, not the highlighted view, decides between cancel
                        // and select; that index changes only through setSelectPos_grade.
                        if (selectPos_grade==position){
                                if (selectView_grade!=null){
                                    // The first colour restores plain text and the second marks
                                    // the selection, used the same way at all three levels.
                                    selectView_grade.setTextColor(0xff41495e);
                                    selectView_grade=null;
                                }
                            onConditionItemClickListener.onCancelItemClick(type);
                        }else {
                            if (selectView_grade!=null){
                                selectView_grade.setTextColor(0xff41495e);
                            }
                            selectView_grade = (TextView) v;
                            selectView_grade.setTextColor(0xff4eb4f5);
                            // For a grade the room and subject indexes go out as -1 and only the
                            // grade view is passed.
                            onConditionItemClickListener.onConditionItemClick(position,-1,-1,type,selectView_grade,null,null);
                        }
                    }
                });
                break;
            case 1:
                // Without a chosen grade nothing is bound; getItemCount also returns 0 then, so
                // this level has no rows.
                if (selectPos_grade>=0){
                    holder.textView.setText(confitionList.get(selectPos_grade).getRoomVO1s().get(position).getRoomName());
                    holder.textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (selectPos_room==position){
                                if (selectView_room!=null){
                                    selectView_room.setTextColor(0xff41495e);
                                    selectView_room=null;
                                }
                                onConditionItemClickListener.onCancelItemClick(type);
                            }else {
                                if (selectView_room!=null){
                                    selectView_room.setTextColor(0xff41495e);
                                }
                                selectView_room = (TextView) v;
                                selectView_room.setTextColor(0xff4eb4f5);
                                // Room clicks pass along the current grade index and grade view,
                                // so the listener gets the whole path chosen so far.
                                onConditionItemClickListener.onConditionItemClick(selectPos_grade,position,-1,type,selectView_grade,selectView_room,null);
                            }
                        }
                    });
                }
                break;
            case 2:
                // Only the room index is tested here, but getItemCount returns 0 unless both grade
                // and room are chosen, so no row is bound here while the grade index is -1.
                if (selectPos_room>=0){
                    // For example, with grade 1 and room 0 chosen, the row at position 2 shows
                    // subject 2 of room 0 of grade 1.
                    holder.textView.setText(confitionList.get(selectPos_grade).getRoomVO1s().get(selectPos_room).getSubjectVOs().get(position).getSubjectName());
                    holder.textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (selectPos_subject==position){
                                if (selectView_subject!=null){
                                    selectView_subject.setTextColor(0xff41495e);
                                    selectView_subject=null;
                                }
                                onConditionItemClickListener.onCancelItemClick(type);
                            }else {
                                TextView clicked = (TextView) v;
                                clicked.setTextColor(0xff4eb4f5);
                                if (selectView_subject!=null){
                                    selectView_subject.setTextColor(0xff41495e);
                                }
                                selectView_subject = clicked;
                                onConditionItemClickListener.onConditionItemClick(selectPos_grade,selectPos_room,position,type,selectView_grade,selectView_room,selectView_subject);
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Counts follow the same path as binding: with grade 2 selected, type 1 shows as many rows
        // as grade 2 has rooms.
        switch (type){
            case 0:
                return confitionList.size();
            case 1:
                return selectPos_grade>=0?confitionList.get(selectPos_grade).getRoomVO1s().size():0;
            case 2:
                return selectPos_grade>=0&&selectPos_room>=0?confitionList.get(selectPos_grade).getRoomVO1s().get(selectPos_room).getSubjectVOs().size():0;

        }
        return 0;
    }

    /**
     * Replaces the data but does not notify the recycler, so the caller must refresh afterwards;
     * the selection indexes are left as they are.
     */
    public void addAll(List<BaoGaoGradeInfo> list){
        confitionList.clear();
        confitionList.addAll(list);
    }
    public void Clear(){
        confitionList.clear();
    }

    /**
     * The setters only store the index; nothing is redrawn until the caller notifies the adapter.
     */
    public void setSelectPos_grade(int selectPos_grade) {
        this.selectPos_grade = selectPos_grade;
    }

    public void setSelectPos_room(int selectPos_room) {
        this.selectPos_room = selectPos_room;
    }

    public void setSelectPos_subject(int selectPos_subject) {
        this.selectPos_subject = selectPos_subject;
    }

    public class MIewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        public MIewHolder(@NonNull View itemView) {
            super(itemView);
            textView=itemView.findViewById(R.id.tv_condition_item);
        }
    }
}
