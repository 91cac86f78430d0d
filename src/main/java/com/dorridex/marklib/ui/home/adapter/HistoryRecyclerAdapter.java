/*
 * RecyclerView adapter that lists exams already marked ("已阅卷") with one grey style for every row.
 * Callers fill the internal list with addData and empty it with clearData. Neither method notifies
 * the RecyclerView, so the screen refreshes only when the caller does. Each bound row keeps its
 * HistoryInfo as the tag of lay_item, and the adapter's single click listener drops fast repeat
 * taps before reading that tag.
 */
package com.dorridex.marklib.ui.home.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorridex.marklib.R;
import com.dorridex.marklib.ui.home.bean.HistoryInfo;
import com.dorridex.marklib.ui.home.utils.HomeUtils;
import com.dorridex.marklib.utils.ClickUtils;
import com.dorridex.marklib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 已阅卷
 */
public class HistoryRecyclerAdapter extends RecyclerView.Adapter<HistoryRecyclerAdapter.ViewHolder> implements View.OnClickListener {

    private Context mContext = null;
    private List<HistoryInfo> mData;
    /**
     * Base width handed to StringUtils when building the exam name; the constructor replaces 100
     * with the px62 dimension.
     */
    private int mTypeWidth = 100;

    public HistoryRecyclerAdapter(Context context) {
        mData = new ArrayList<>();
        this.mContext = context;
        // getDimension returns pixels as a float for the current density; the cast drops any
        // fraction.
        mTypeWidth = (int) mContext.getResources().getDimension(R.dimen.px62);
    }

    public void clearData(){
        // Leaves the list empty; getItemCount then returns 0.
        mData.clear();
    }

    public void addData(List<HistoryInfo> data){
        // A null list is ignored, so the current rows stay unchanged.
        if(data != null){
            mData.addAll(data);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_fragment_history_item, viewGroup, false);
        ViewHolder holder = new ViewHolder(inflate);
        // The adapter itself is the listener for every row, so a click knows its item only through
        // the tag set in onBindViewHolder.
        holder.itemLay.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        HistoryInfo item = mData.get(i);
        // HomeUtils turns the category and exam type into the label shown.
        String type = HomeUtils.getExamType(item.getCategory(), item.getExamType());
        //考试类型
        viewHolder.examType.setText(type);
        viewHolder.examType.setVisibility(View.VISIBLE);

        //考试名称
        int typeWidth = item.getExamType() == 2 ? (int) (mTypeWidth * 1.7) : mTypeWidth;
        // typeWidth is 1.7 times wider when examType is 2; for a base of 62 px that gives (int)(62
        // × 1.7) = (int)105.4 = 105.
        SpannableString spannableString = StringUtils.getSpannableString(item.getExamName(), typeWidth);
        viewHolder.examName.setText(spannableString);
        viewHolder.subjectName.setText(item.getSubjectName());
        // 0xff899bad is an ARGB value: fully opaque with RGB 89 9B AD.
        viewHolder.subjectName.setTextColor(0xff899bad);
        viewHolder.examTime.setText(item.getExamTimeStr());
        viewHolder.examTime.setTextColor(0xff899bad);
        viewHolder.tvGrade.setText(item.getExamGrade());
        viewHolder.tvGrade.setTextColor(0xff899bad);

        //已阅卷
        viewHolder.tvButton.setText("已阅卷");
        // Every view is restyled on each bind because holders are recycled; since all rows get the
        // same grey look, a reused row never keeps other styling.
        viewHolder.ivSubject.setImageResource(R.drawable.ic_book_grey);
        viewHolder.ivTime.setImageResource(R.drawable.ic_clock_grey);
        viewHolder.layButton.setBackgroundResource(R.drawable.bg_grey);
        viewHolder.ivGrade.setImageResource(R.drawable.ic_grade_grey);
        // GONE also frees the icon's space in the button layout.
        viewHolder.ivButton.setVisibility(View.GONE);

        // The tag is read back in clickItem when the row is tapped.
        viewHolder.itemLay.setTag(item);
    }


    @Override
    public void onClick(View v) {
        // Taps that ClickUtils judges too quick after the previous one are dropped.
        if (ClickUtils.isFastClick()) {
            return;
        }
        // Only lay_item is given this listener, and this check guards that.
        if (v.getId() == R.id.lay_item) {
            clickItem(v);
        }
    }

    private void clickItem(View v) {
        v.getTag();
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so an item's id changes whenever items before it are added
        // or removed.
        return i;
    }

    /**
     * Looks up each child view once per inflated row, so binding does not repeat findViewById.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        private View itemLay;
        private TextView examName = null;
        private TextView examType = null;
        private TextView subjectName = null;
        private TextView examTime = null;
        private TextView tvGrade = null;
        private TextView tvButton = null;
        private ImageView ivButton = null;
        private ImageView ivSubject = null;
        private ImageView ivTime = null;
        private ImageView ivGrade = null;
        private View layButton = null;

        public ViewHolder(View v) {
            super(v);
            itemLay = v.findViewById(R.id.lay_item);
            tvButton = (TextView) v.findViewById(R.id.tv_button);
            ivButton = (ImageView) v.findViewById(R.id.iv_button);
            layButton = v.findViewById(R.id.lay_button);
            examType = (TextView) v.findViewById(R.id.tv_type);
            examName = (TextView) v.findViewById(R.id.tv_name);
            examTime = (TextView) v.findViewById(R.id.tv_time);
            tvGrade = (TextView) v.findViewById(R.id.tv_grade);
            ivSubject = (ImageView) v.findViewById(R.id.iv_subject);
            ivTime = (ImageView) v.findViewById(R.id.iv_time);
            ivGrade = (ImageView) v.findViewById(R.id.iv_grade);
            subjectName = (TextView) v.findViewById(R.id.tv_subject);
        }
    }

}
