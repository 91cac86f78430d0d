/*
 * Builds the clickable list of score options, from 0 up to a full score in fixed steps, and tracks
 * which of them the user has marked as favourites. setData makes the value list and reorders it:
 * full score and zero first when that flag is set, then the favourites, then the remaining values
 * in ascending or descending order. Clicking a row toggles it in the favourite list, rebuilds the
 * order through setData and then reports the change to the listener. getLikeScore cleans and sorts
 * the favourites using the full score stored by the last setData.
 */
package com.dorridex.marklib.ui.set.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltaren.marking.framework.utils.MathUtils;
import com.dorridex.marklib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LikeScoreRecyclerAdapter extends RecyclerView.Adapter<LikeScoreRecyclerAdapter.ViewHolder> implements View.OnClickListener {

    ///////////////////////////////变量//////////////////////////////

    /**
     * 分值点击监听器
     */
    private LikeScoreClickListener mClickListener;

    /**
     * 是否是倒序分数
     */
    private boolean isInvertedOrder = false;
    /**
     * 零分和满分置于前面
     */
    private boolean isZeroFullBefore = false;
    /**
     * 满分，步长
     */
    private float maxScore, stepLength;
    /**
     * 已选择的几个分值
     */
    private ArrayList<String> mLikeScore = new ArrayList<>();
    /**
     * 列表数据
     */
    private List<String> mData = new ArrayList<>();

    /**
     * Only stores the flag; the order changes at the next setData, and the five-argument setData
     * overwrites this flag from its own arguments.
     */
    public void setInvertedOrder(boolean invertedOrder) {
        isInvertedOrder = invertedOrder;
    }

    public void setZeroFullBefore(boolean zeroFullBefore) {
        isZeroFullBefore = zeroFullBefore;
    }

    /**
     * setData must have run first: the full score it stored is read. The
     * result is written back into mLikeScore and that same list is returned, so the caller shares
     * it.
     */
    public ArrayList<String> getLikeScore() {
        ArrayList<Float> temporaryLikeScore = new ArrayList<>();
        // The full score goes through the same formatting as the stored strings and is parsed
        // back, so the equality test below compares like with like.
        float butFirst = Float.parseFloat(MathUtils.removePointZero(maxScore));
        for (String score : mLikeScore) {
            // With zero and full score in front, 0 and the full score are
            // dropped from the favourites.
            if (isZeroFullBefore) {
                float scoreF = Float.parseFloat(score);
                if (scoreF != 0 && butFirst != scoreF) {
                    temporaryLikeScore.add(Float.valueOf(score));
                }
            } else {
                temporaryLikeScore.add(Float.valueOf(score));
            }
        }
        if (isInvertedOrder) {
            Collections.sort(temporaryLikeScore, (o1, o2) ->
                    o2.compareTo(o1));
        } else {
            Collections.sort(temporaryLikeScore);
        }
        // The sorted result replaces the list's contents in place, so anyone already holding
        // mLikeScore sees the new order.
        mLikeScore.clear();
        for (Float score : temporaryLikeScore) {
            mLikeScore.add(MathUtils.removePointZero(score));
        }
        return mLikeScore;
    }

    public void setLikeScore(ArrayList<String> likeScore) {
        // A non-null list is adopted by reference, not copied, so later toggles change the
        // caller's list; null empties the current list instead.
        if (likeScore != null) {
            this.mLikeScore = likeScore;
        } else {
            this.mLikeScore.clear();
        }
    }

    /**
     * 只更新步长和最大值
     */
    public void setData(float maxScore, float step) {
        // Passes in the current favourites and flags, so only the full score and the step change.
        setData(maxScore, step, mLikeScore, isInvertedOrder, isZeroFullBefore);
    }

    public void setData(float maxScore, float step, ArrayList<String> likeScore, boolean invertedOrder, boolean zeroFullBefore) {
        this.maxScore = maxScore;
        this.stepLength = step;
        this.mData.clear();
        // Step must be positive or this loop never ends; for example, max 10 and step 3 give 0, 3,
        // 6 and 9, and 10 is appended after the loop; fractional steps add up in float and can
        // drift.
        float finalOption = 0;
        while (finalOption < maxScore) {
            this.mData.add(MathUtils.removePointZero(finalOption));
            finalOption += step;
        }
        this.mData.add(MathUtils.removePointZero(maxScore));

        // Favourites and flags are stored before the ordering below, because it reads
        // isInvertedOrder.
        this.setLikeScore(likeScore);
        setInvertedOrder(invertedOrder);
        setZeroFullBefore(zeroFullBefore);

        List<String> temporaryData = new ArrayList<>();

        int index = 0;
        if (zeroFullBefore) {
            // Full score goes before zero, so they head the list in that order.
            temporaryData.add(mData.get(mData.size() - 1));
            temporaryData.add(mData.get(0));
        }
        if (mLikeScore != null) {
            ArrayList<Float> floatScore = new ArrayList<>();
            for (index = 0; index < mLikeScore.size(); index++) {
                // Favourites already placed as full score or zero are skipped; the rest are parsed
                // to floats for sorting.
                if (!temporaryData.contains(mLikeScore.get(index))) {
                    floatScore.add(Float.parseFloat(mLikeScore.get(index)));
                }
            }
            // Favourites are sorted descending only when inverted; otherwise they keep the order
            // in which they were selected.
            if (isInvertedOrder) {
                Collections.sort(floatScore, (o1, o2) -> o2.compareTo(o1));
            }
            for (index = 0; index < floatScore.size(); index++) {
                if (!temporaryData.contains(floatScore.get(index))) {
                    temporaryData.add(MathUtils.removePointZero(floatScore.get(index)));
                }
            }
        }
        // Each value not yet placed follows in ascending or descending order; for example, max 10,
        // step 3, zero and full first, favourites ["6"], normal order gives 10, 0, 6, 3, 9.
        if (isInvertedOrder) {
            for (index = mData.size() - 1; index >= 0; index--) {
                if (!temporaryData.contains(mData.get(index))) {
                    temporaryData.add(mData.get(index));
                }
            }
        } else {
            for (index = 0; index < mData.size(); index++) {
                if (!temporaryData.contains(mData.get(index))) {
                    temporaryData.add(mData.get(index));
                }
            }
        }
        this.mData.clear();
        this.mData.addAll(temporaryData);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view;
        final ViewHolder holder;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.set_like_score_item, parent, false);
        holder = new ViewHolder(view);
        // The adapter itself handles clicks for every row, and it tells rows apart by their text.
        holder.tvLikeScore.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String score = mData.get(position);
        holder.tvLikeScore.setText(score);
        // Bind sets the colours and tag of a recycled view from the favourite list; mLikeScore
        // does not change here, since add runs only when the entry is absent and remove only when
        // it is present.
        setSelected(mLikeScore.contains(score), holder.tvLikeScore, score);
    }

    @Override
    public void onClick(View v) {
        String score;
        if (v.getId() == R.id.tv_like_score) {
            TextView tvLikeScore = (TextView) v;
            score = tvLikeScore.getText().toString();
            // The tag is the Boolean set by setSelected, so "true" means the row is currently a
            // favourite and this click removes it.
            if (v.getTag() != null && TextUtils.equals(v.getTag().toString(), "true")) {
                setSelected(false, tvLikeScore, score);
                // Rebuilding through setData moves the toggled score into or out of the favourites
                // block before the listener hears of the change.
                setData(maxScore, stepLength, mLikeScore, isInvertedOrder, isZeroFullBefore);
                if (mClickListener != null) {
                    mClickListener.onLikeScore(false, score);
                }
            } else {
                setSelected(true, tvLikeScore, score);
                setData(maxScore, stepLength, mLikeScore, isInvertedOrder, isZeroFullBefore);
                if (mClickListener != null) {
                    mClickListener.onLikeScore(true, score);
                }
            }
        }
    }

    private void setSelected(boolean select, TextView tvLikeScore, String score) {
        // The score is parsed and reformatted, so the entries in mLikeScore follow the list's
        // formatting whatever text the view shows.
        score = MathUtils.removePointZero(Float.parseFloat(score));
        if (select) {
            tvLikeScore.setTag(true);
            if (!mLikeScore.contains(score)) {
                mLikeScore.add(score);
            }
            tvLikeScore.setTextColor(0xFFE2F8F0);
            tvLikeScore.setBackgroundResource(R.drawable.shape_step_p);
        } else {
            tvLikeScore.setTag(false);
            mLikeScore.remove(score);
            tvLikeScore.setTextColor(0xFF333333);
            tvLikeScore.setBackgroundResource(R.drawable.shape_step);
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvLikeScore;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvLikeScore = (TextView) itemView.findViewById(R.id.tv_like_score);
        }
    }

    public interface LikeScoreClickListener {
        void onLikeScore(boolean selected, String str);
    }
}
