/*
 * Lists marking records as rows of rank and total score, highlights one selected row and reports
 * taps to a ReocdeAdapterListener. The caller loads rows with addAll, empties them with clearList
 * and moves the highlight with setSelectPos, and each of these triggers a full rebind.
 * onBindViewHolder colours every row from selectPos. For non-null entries it then binds the text
 * and a click handler that passes the row's task id and rank to listener.onChoose.
 */
package com.dorridex.marklib.ui.mark.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorridex.marklib.R;
import com.dorridex.marklib.ui.mark.bean.review.RMarkInfoNew;
import com.dorridex.marklib.ui.mark.listener.ReocdeAdapterListener;

import java.util.ArrayList;
import java.util.List;

public class RecodeAdapter extends RecyclerView.Adapter<RecodeAdapter.MViewHolder>{

    private Context context;
    private LayoutInflater inflater;
    private List<RMarkInfoNew.TopicBlockMarkingRecordListBean> list;
    /**
     * -1 matches no adapter position, so no row is highlighted until setSelectPos is called.
     */
    private int selectPos=-1;
    private ReocdeAdapterListener listener;
    public RecodeAdapter(Context context, ReocdeAdapterListener listener) {
        this.context=context;
        this.listener=listener;
        this.inflater=LayoutInflater.from(context);
        this.list=new ArrayList<>();
    }

    /**
     * The full notifyDataSetChanged rebinds every row, which is what turns the previously
     * highlighted row back to white.
     */
    public void setSelectPos(int selectPos){
        this.selectPos=selectPos;
        notifyDataSetChanged();

    }

   @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recode, parent, false);

        MViewHolder holder = new MViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MViewHolder holder,final int position) {
        // Both branches set a colour because a recycled holder keeps the colour of its last row:
        // the selected row's texts get the highlight colour, all others white.
        if(selectPos==position){
            holder.tv_num_recode.setTextColor(0xff42aff4);
            holder.tv_score_recode.setTextColor(0xff42aff4);
        }else{
            holder.tv_num_recode.setTextColor(0xffffffff);
            holder.tv_score_recode.setTextColor(0xffffffff);
        }

        // Null entries get their colour only; no text, tag or click handler is set for them.
        if(list.get(position)!=null){
            holder.tv_num_recode.setText(""+list.get(position).getRank());
            holder.tv_score_recode.setText(""+list.get(position).getTotalScore());
            // The record is stored as the view's tag and read back in onClick, so the handler
            // reports whatever record is bound to that view at the moment it is tapped.
            holder.itemView.setTag(list.get(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RMarkInfoNew.TopicBlockMarkingRecordListBean bean= (RMarkInfoNew.TopicBlockMarkingRecordListBean) v.getTag();
                    listener.onChoose(bean.getTaskId(),bean.getRank());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void addAll(List<RMarkInfoNew.TopicBlockMarkingRecordListBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void clearList() {
        this.list.clear();
        notifyDataSetChanged();
    }


    class MViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_num_recode;
        private TextView tv_score_recode;

        public MViewHolder(View itemView) {
            super(itemView);
            tv_num_recode=itemView.findViewById(R.id.tv_num_recode);
            tv_score_recode=itemView.findViewById(R.id.tv_score_recode);
        }
    }
}
