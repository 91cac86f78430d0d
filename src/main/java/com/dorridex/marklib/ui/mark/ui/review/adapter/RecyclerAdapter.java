/*
 * Backs a RecyclerView of review entries. addDatas always places a blank ReviewInfo header at
 * index 0, which is drawn as the titles "序号" and "得分". Rows after it show their position as a
 * sequence number and the entry's score. One current entry, mClickReviewInfo, is matched to rows
 * by task id. It is set by addDatas, row taps, getFirstItem and the previous/next getters, and its
 * row is highlighted unless a search index overrides it. Row taps report the entry to the
 * ReviewViewListener and redraw the list.
 */
package com.dorridex.marklib.ui.mark.ui.review.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltaren.marking.framework.utils.MathUtils;
import com.dorridex.marklib.R;
import com.dorridex.marklib.ui.mark.bean.review.ReviewInfo;
import com.dorridex.marklib.ui.mark.ui.review.listener.ReviewViewListener;
import com.dorridex.marklib.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * When the list is filled through addDatas, index 0 is the header placeholder and real entries
     * start at index 1.
     */
    private ArrayList<ReviewInfo> mDatas = new ArrayList<>();

    /**
     * A value of -1 means no search. Any other value highlights that position and suppresses the
     * highlight for the clicked entry.
     */
    private int mSearchIndex = -1;
    /**
     * Holds the position most recently bound as highlighted, which the next row reads to decide
     * whether to show viewLeft.
     */
    private int mHightLightIndex = -1;
    private ReviewViewListener mReviewViewListener;


    private ReviewInfo mClickReviewInfo;//点击回评查看详情的评选

    /**
     * Both indices are reset and the header is inserted ahead of the list. A null list leaves only
     * the header, so getItemCount returns 1.
     */
    public void addDatas(List<ReviewInfo> like, ReviewInfo clickReviewInfo) {
        mDatas.clear();
        mSearchIndex = -1;
        mHightLightIndex = -1;
        mClickReviewInfo = clickReviewInfo;
        mDatas.add(new ReviewInfo());
        if (like != null) {
            mDatas.addAll(like);
        }
        notifyDataSetChanged();
    }

    /**
     * No redraw is triggered here, so the caller must notify the adapter afterwards.
     */
    public void clearData() {
        mDatas.clear();
    }

    /**
     * A null entry is skipped, but the list is still redrawn.
     */
    public void addData(ReviewInfo reviewInfo) {
        if (reviewInfo != null) {
            mDatas.add(reviewInfo);
        }
        notifyDataSetChanged();
    }



    /**
     * Copies only the total score onto the first stored entry with the same task id, then stops.
     * info must be non-null.
     */
    public void nofifyData(ReviewInfo info) {
        for (ReviewInfo data : mDatas) {
            if (info.getTaskId() == data.getTaskId()) {
                data.setTotalScore(info.getTotalScore());
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mark_review_item, parent, false);
        ViewHolder vh = new ViewHolder(itemView);
        vh.layItem.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ReviewInfo info = mDatas.get(position);
        // The header row gets fixed titles and no tag is set here, so onClick only acts on taps
        // whose tag is a ReviewInfo.
        if (position == 0) {
            holder.tvNum.setText("序号");
            holder.tvScore.setText("得分");
        } else {
            holder.layItem.setTag(info);
            // Because the header takes position 0, the first real entry shows as number 1.
            holder.tvNum.setText(position + "");
            holder.tvScore.setText(MathUtils.removePointZero(info.getTotalScore()) + "分");
        }

        // The clicked-entry highlight applies only while no search index is set. It compares task
        // ids, so another object with the same id is highlighted too.
        if (mSearchIndex == -1 && mClickReviewInfo != null && mClickReviewInfo.getTaskId() == info.getTaskId()) {
            holder.layItem.setBackgroundResource(R.drawable.bg_shape_rect_blue);
            holder.viewLine.setBackgroundColor(0xFF4FC1E9);
            holder.tvNum.setTextColor(0xFF4FC1E9);
            holder.tvScore.setTextColor(0xFF4FC1E9);
            holder.viewTop.setVisibility(View.VISIBLE);
            mHightLightIndex = position;
        } else if (mSearchIndex == position) {
            holder.layItem.setBackgroundResource(R.drawable.bg_shape_rect_blue);
            holder.viewLine.setBackgroundColor(0xFF4FC1E9);
            holder.viewTop.setVisibility(View.VISIBLE);
            holder.tvNum.setTextColor(0xFF4FC1E9);
            holder.tvScore.setTextColor(0xFF4FC1E9);
            mHightLightIndex = position;
        } else {
            holder.layItem.setBackgroundResource(R.drawable.bg_shape_rect_grey);
            holder.viewLine.setBackgroundColor(0xFFCCCCCC);
            holder.viewTop.setVisibility(View.GONE);
            holder.tvNum.setTextColor(0xFF333333);
            holder.tvScore.setTextColor(0xFF333333);

        }
        // Shows viewLeft on the row right after the highlighted one. For example, if row 3 was
        // highlighted then mHightLightIndex is 3, and binding row 4 gives 4 - 1 == 3. This depends
        // on row 3 being bound before row 4.
        if (position - 1 == mHightLightIndex && position != 0) {
            holder.viewLeft.setVisibility(View.VISIBLE);
        } else {
            holder.viewLeft.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the index and returns it unchanged. It does not redraw.
     */
    public int setSearchIndex(int index) {
        mSearchIndex = index;
        return index;
    }

    public ReviewInfo getClickReviewInfo() {
        return mClickReviewInfo;
    }

    /**
     * Returns the list index of the first entry whose task id matches the current entry, which
     * counts the header slot. When nothing is current or nothing matches, it returns 0, the
     * header's index.
     */
    public int getClickReviewIndex() {
        if (mClickReviewInfo != null) {
            for (ReviewInfo data : mDatas) {
                if (data.getTaskId() == mClickReviewInfo.getTaskId()) {
                    return mDatas.indexOf(data);
                }
            }
        }
        return 0;
    }

    /**
     * The search starts at 1 to skip the header. If the current entry sits at index 1 it returns
     * null and stays put. Otherwise the current entry moves back one; for example, from index 3 it
     * becomes the entry at 2. mClickReviewInfo must be non-null, and nothing is redrawn.
     */
    public ReviewInfo getPreReviewInfo() {
        int size = mDatas.size();
        for (int i = 1; i < size; i++) {
            if (mDatas.get(i).getTaskId() == mClickReviewInfo.getTaskId()) {
                if (i < 2) {
                    return null;
                }
                mClickReviewInfo = mDatas.get(i - 1);
                return mClickReviewInfo;
            }
        }
        return null;
    }

    /**
     * On a match at index i, the current entry becomes the entry at i + 1. If the match is the
     * last index, it returns null and leaves the current entry unchanged; for example, with size 5
     * and the current entry at 4, the result is null.
     */
    public ReviewInfo getNextReviewInfo() {
        int size = mDatas.size();
        for (int i = 0; i < size; i++) {
            if (mDatas.get(i).getTaskId() == mClickReviewInfo.getTaskId()) {
                i++;
                if (i < size) {
                    mClickReviewInfo = mDatas.get(i);
                    return mClickReviewInfo;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Clears the current entry, then sets it to index 1 when at least one real entry follows the
     * header, so an empty or header-only list returns null.
     */
    public ReviewInfo getFirstItem() {
        mClickReviewInfo = null;
        if (mDatas.size() > 1) {//注意:有空白头的元素
            mClickReviewInfo = mDatas.get(1);
        }
        return mClickReviewInfo;
    }


    @Override
    public void onClick(View v) {
    // Rapid repeat taps are dropped before any state changes.
    if(ClickUtils.isFastClick())return;
        if (v.getId() == R.id.lay_item) {
            Object tag = v.getTag();
            if (tag instanceof ReviewInfo) {
                mClickReviewInfo = (ReviewInfo) tag;
                // A tap clears the search index so the clicked-entry highlight takes over again.
                // The listener is called without a null check, so it must be set before any row
                // can be tapped.
                mSearchIndex = -1;
                mReviewViewListener.onReviewItemClick(mClickReviewInfo);
                notifyDataSetChanged();
            }
        }
    }

    public void setReviewListener(ReviewViewListener reviewListener) {
        mReviewViewListener = reviewListener;
    }

    public ReviewViewListener getReviewListener(){
        return mReviewViewListener;
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvNum;
        private TextView tvScore;
        private View viewLine;
        private View viewLeft;
        private View viewTop;
        private View layItem;

        public ViewHolder(View itemView) {
            super(itemView);
            layItem = itemView.findViewById(R.id.lay_item);
            tvNum = itemView.findViewById(R.id.tv_num);
            tvScore = itemView.findViewById(R.id.tv_score);
            viewLine = itemView.findViewById(R.id.view_line);
            viewLeft = itemView.findViewById(R.id.view_left);
            viewTop = itemView.findViewById(R.id.view_top);
        }


    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }
}
