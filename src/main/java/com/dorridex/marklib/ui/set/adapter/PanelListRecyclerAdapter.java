/*
 * Builds the list of score buttons on a marking panel: a settings row first, then full score and
 * zero when that flag is set, then favourite scores that fit the current step and maximum, then
 * every other step value sorted ascending or descending. Each score row carries the panel type's
 * text as a prefix. setListData(float) rebuilds with the stored settings when only the maximum
 * changes. showPressedScore picks the row that is highlighted, and a click passes the row's full
 * text, prefix included, to the listener unless clicks are blocked.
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
import com.dorridex.marklib.ui.set.panellist.PanelListType;

import java.util.ArrayList;
import java.util.Collections;

public class PanelListRecyclerAdapter extends RecyclerView.Adapter<PanelListRecyclerAdapter.ViewHolder>
        implements View.OnClickListener {

    /**
     * 此评分长度
     */
    private float mMaxScore = 0f;
    /**
     * 所有评分中的最大值
     */
    private float mAllMaxScore = 0f;
    private float mStepLength = 1f;
    private boolean isAutoCommit = false;
    private boolean isLandscape = false;
    private boolean isInvertOrder = false;
    private boolean isZeroFullBefore = false;

    private PanelListType mPanelType = PanelListType.DEFAULT;
    private ArrayList<String> mData = new ArrayList<>();
    /**
     * 喜欢的数值
     */
    private ArrayList<String> mLikeScore = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener;
    private String mPressedScore;

    public PanelListRecyclerAdapter(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Stores the type and auto-commit flag without rebuilding rows or refreshing.
     */
    public void initListSet(PanelListType type, boolean autoCommit) {
        this.mPanelType = type;
        this.isAutoCommit = autoCommit;
    }

    public void setListData(float allMaxScore, float maxScore, PanelListType type, boolean isAutoCommit,
                            boolean isLandscape, boolean isInvertOrder, boolean isZeroFullBefore,
                            float step, ArrayList<String> temporaryLikeScore) {
        mData.clear();
        // This settings row is always at position 0, ahead of any score.
        mData.add("设置");
        String ad = type.getType();
        if (isZeroFullBefore) {
            mData.add(ad + MathUtils.removePointZero(maxScore));
            mData.add(ad + MathUtils.removePointZero(0.0));
        }
        if (temporaryLikeScore != null) {
            for (String score : temporaryLikeScore) {
                Float likescore = Float.valueOf(score);
                // A favourite is kept only if it is a float multiple of the step or equals the
                // overall maximum from the previous call (mAllMaxScore is updated further down),
                // and is no larger than this panel's maximum; for example, step 2 and max 10 keep
                // "4" but drop "5" and "12".
                if ((likescore % step == 0 || likescore == mAllMaxScore)
                        && likescore <= maxScore) {
                    if (!mData.contains(ad + MathUtils.removePointZero(likescore))) {
                        mData.add(ad + MathUtils.removePointZero(likescore));
                    }
                }
            }
        }
        ArrayList<Float> data = new ArrayList<>();
        float start = 0;
        String temporary;
        // The prefixed text is parsed with parseFloat, which accepts only number text such as a
        // leading + or - sign; any other prefix throws NumberFormatException.
        while (start < maxScore) {
            temporary = ad + MathUtils.removePointZero(start);
            if (!mData.contains(temporary)) {
                data.add(Float.parseFloat(temporary));
            }
            start += step;
        }
        temporary = ad + MathUtils.removePointZero(maxScore);
        if (!mData.contains(temporary) && !data.contains(Float.parseFloat(temporary))) {
            data.add(Float.parseFloat(temporary));
        }

        // Sorting uses the parsed values, so with a - prefix the negative numbers order by sign:
        // ascending puts -10 before -9.
        if (isInvertOrder) {
            Collections.sort(data, (o1, o2) -> o2.compareTo(o1));
        } else {
            Collections.sort(data);
        }
        for (start = 0; start < data.size(); start++) {
            // parseFloat drops a leading +, so it is added back here; a - sign is already part of
            // the formatted negative value.
            mData.add((ad.equals("+") ? ad : "") + MathUtils.removePointZero(data.get((int) start)));
        }

        // This must run before mPanelType is updated: the highlight is cleared when the type
        // changes or when the pressed text is no longer a row.
        if (type != mPanelType || !mData.contains(mPressedScore)) {
            mPressedScore = null;
        }

        this.mPanelType = type;
        this.mMaxScore = maxScore;
        this.mAllMaxScore = allMaxScore;

        this.isAutoCommit = isAutoCommit;
        this.isLandscape = isLandscape;
        this.isZeroFullBefore = isZeroFullBefore;
        this.isInvertOrder = isInvertOrder;
        this.mStepLength = step;
        // Keeps the caller's list by reference, and it may be null; getLikeScore returns this same
        // object.
        this.mLikeScore = temporaryLikeScore;
        notifyDataSetChanged();
    }

    /**
     * 展示评分
     */
    public void showPressedScore(String pressedScore) {
        // Repeating the current highlight does nothing and skips the refresh.
        if (mPressedScore != null && TextUtils.equals(mPressedScore, pressedScore)) {
            return;
        }
        // Only empty text (which clears the highlight) or text containing the add or reduce type
        // text is accepted; anything else leaves the highlight unchanged.
        if (TextUtils.isEmpty(pressedScore)
                || pressedScore.contains(PanelListType.ADD.getType()) || pressedScore.contains(PanelListType.REDUCE.getType())) {
            mPressedScore = pressedScore;
            notifyDataSetChanged();
        }
    }

    public boolean isAutoCommit(boolean force) {
        // Passing force as true always gives false, whatever the stored setting.
        return !force && isAutoCommit;
    }

    public void setListData(float max) {
        // Rebuilds only when the maximum really changes, reusing all the stored settings and
        // favourites.
        if (max != mMaxScore) {
            setListData(mAllMaxScore, max, getPanelType(), isAutoCommit,
                    isLandscape, isInvertOrder, isZeroFullBefore, getStepLength(), mLikeScore);
        }
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    public boolean isInvertOrder() {
        return isInvertOrder;
    }

    public boolean isZeroFullBefore() {
        return isZeroFullBefore;
    }

    public float getStepLength() {
        return mStepLength;
    }

    public PanelListType getPanelType() {
        return mPanelType;
    }

    public String getPressedScore() {
        return mPressedScore;
    }

    public ArrayList<String> getLikeScore() {
        return mLikeScore;
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is reused only at the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view;
        final ViewHolder holder;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.set_panel_list_view_item, parent, false);
        holder = new ViewHolder(view);
        holder.tvItem.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String score = mData.get(position);
        holder.tvItem.setText(score);
        holder.tvItem.setTag(score);

        // The row whose text exactly equals the pressed score is highlighted, and every other row
        // gets the default look back.
        if (TextUtils.equals(score, mPressedScore)) {
            holder.tvItem.setBackgroundColor(0xFFE2F8F0);
            holder.tvItem.setTextColor(0xFF45C298);
        } else {
            holder.tvItem.setBackgroundResource(R.drawable.bg_gray_selector_light);
            holder.tvItem.setTextColor(0xFF333333);
        }
    }

    private boolean canClick = true;

    @Override
    public void onClick(View v) {
        String str;
        if (v.getId() == R.id.tv_item) {
            if (mOnItemClickListener != null) {
                Object tag = v.getTag();
                // The tag holds the bound text, so the listener gets the exact row string,
                // including the settings label; when clicks are blocked, nothing is sent.
                if (tag instanceof String && canClick) {
                    str = tag.toString();
                    mOnItemClickListener.onItemClickListener(str);
                }
            }
        }
    }

    public void setCanClick(boolean click){
        this.canClick = click;
    }
    
    protected class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvItem;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvItem = (TextView) itemView.findViewById(R.id.tv_item);
        }
    }


    public interface OnItemClickListener {
        void onItemClickListener(String option);
    }
}
