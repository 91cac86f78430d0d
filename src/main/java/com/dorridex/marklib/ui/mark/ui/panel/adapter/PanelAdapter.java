/*
 * Supplies a list adapter of text buttons whose labels come from PanelText for the current
 * PanelListType. Each getView inflates a fresh item view, sizes its text with one fixed pixel
 * dimension and picks a background: the submit style for the label "提交", the pressed style for the
 * label equal to the stored pressed text, and the default style otherwise. notifyType swaps the
 * label set and remembers the previous type. setPressedText marks a pressed label. Both redraw
 * only when the value changes.
 */
package com.dorridex.marklib.ui.mark.ui.panel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorridex.marklib.R;
import com.dorridex.marklib.ui.mark.ui.panel.model.PanelText;
import com.dorridex.marklib.ui.set.panellist.PanelListType;

import java.util.List;

public class PanelAdapter extends BaseAdapter {
    public final static float AUTO_MIN = 11.5f;
    public final static float AUTO_MAX = 17.5f;
    private Context mContext;
    private final int mBgDefault = R.drawable.bg_panel_selector;
    private final int mBgPressed = R.drawable.bg_panel_item_pre;
    private final int mBgCommit = R.drawable.bg_submit_selector;
    /**
     * Before the first type switch, getLastType reports ADD.
     */
    private PanelListType mCurType = PanelListType.DEFAULT, mLastType = PanelListType.ADD;
    private String mCurPressedText = "";
    private float mTvSize;
    private List<String> mCurPanelText = PanelText.getText(PanelListType.DEFAULT);
    private float mMaxScore;

    public PanelAdapter(Context context) {
        mContext = context;
        // getDimension already returns pixels, which is why getView sets the size with
        // COMPLEX_UNIT_PX.
        mTvSize = mContext.getResources().getDimension(R.dimen.px32);
    }

    /**
     * Text equal to the current value returns without a redraw. Otherwise only text containing "+"
     * or "-" is stored, and anything else resets the pressed state to "". The text must be
     * non-null when it differs, because contains is called on it.
     */
    public void setPressedText(String text) {
        if (!TextUtils.equals(text, mCurPressedText)) {
            if (text.contains("+") || text.contains("-")) {
                mCurPressedText = text;
            } else {
                mCurPressedText = "";
            }
            notifyDataSetChanged();
        }
    }

    /**
     * A null or unchanged type is ignored. Otherwise the current type moves into mLastType before
     * the labels reload, so getLastType reports the set shown just before this one.
     */
    public void notifyType(PanelListType type) {
        if (type != null && type != mCurType) {
            mLastType = mCurType;
            mCurType = type;
            mCurPanelText = PanelText.getText(type);
            notifyDataSetChanged();
        }
    }

    /**
     * 设置题目的最大分数
     */
    public void setTopicMaxScore(float maxScore) {
        this.mMaxScore = maxScore;
    }

    public String getCurPressedText() {
        return mCurPressedText;
    }

    public PanelListType getCurType() {
        return mCurType;
    }

    public PanelListType getLastType() {
        return mLastType;
    }

    public boolean isClickType() {
        return mCurType == PanelListType.ADD || mCurType == PanelListType.REDUCE;
    }

    @Override
    public int getCount() {
        return mCurPanelText.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call builds a new item view.
        View itemView = View.inflate(mContext, R.layout.mark_panel_item, null);
        TextView tvItem = itemView.findViewById(R.id.panel_item_tv);
        String text = mCurPanelText.get(position);
        tvItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize(text));
        tvItem.setBackgroundResource(getBackground(text));
        tvItem.setText(text);
        // The label is stored as the tag so a click handler can read it from the view.
        itemView.setTag(text);
        return itemView;
    }

    private float getTextSize(String text) {
        return mTvSize;
    }

    /**
     * The submit label is tested first, so it keeps the submit background whatever the pressed
     * text is.
     */
    private int getBackground(String text) {
        if (TextUtils.equals(text, "提交")) {
            return mBgCommit;
        } else if (TextUtils.equals(text, mCurPressedText)) {
            return mBgPressed;
        } else {
            return mBgDefault;
        }
    }
}
