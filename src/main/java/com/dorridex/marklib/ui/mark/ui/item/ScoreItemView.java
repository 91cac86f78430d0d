/*
 * Shows one numbered question with a score box, checks typed scores against a full mark, and
 * combines them, optionally across marking steps. Scores are kept as strings in mCurScore and
 * mStandardScore, where an empty string means no score, while each step keeps a float where -1
 * means unscored. The type field switches between normal scoring and two fixed modes: 1 pins the
 * score to zero and 2 to the full mark. Depending on type, taps on the item go to onClick or
 * onSpecialClick of the listener.
 */
package com.dorridex.marklib.ui.mark.ui.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltaren.marking.framework.ui.widget.CustomToast;
import com.dorridex.marklib.R;
import com.dorridex.marklib.ui.mark.bean.MarkInfoNew;
import com.dorridex.marklib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ScoreItemView extends RelativeLayout implements View.OnClickListener {

    private TextView mTvNum;

    private TextView mTvScore;

    private View mLayItem;

    private String mCurScore="";

    private String mStandardScore;
    private String mNum = "";

    private ScoreItemListener mScoreItemListener;

    public boolean isStep() {
        return isStep;
    }

    public void setStep(boolean step) {
        isStep = step;
    }

    private boolean isStep=false;

    public List<MarkInfoNew.TopicDetailInfo.MarkingStepsInfo> getList() {
        return list;
    }

    public boolean hasStepList(){
        return list.size()!=0;
    }
    /**
     * Steps are appended to the list, but the score array is rebuilt from this argument alone and
     * every entry starts at -1, so three steps give {-1, -1, -1}.
     */
    public void setList(List<MarkInfoNew.TopicDetailInfo.MarkingStepsInfo> stepsInfo) {
        this.list.addAll(stepsInfo);
        stepScore=new float[stepsInfo.size()];
        for(int i=0;i<stepScore.length;i++){
            stepScore[i]=-1;
        }
    }

    private List<MarkInfoNew.TopicDetailInfo.MarkingStepsInfo> list=new ArrayList<>();

    public void setStepScore(int i, float score) {
        this.stepScore[i]=score;
    }

    public float getStepScore(int i){
        // Gives -1 when setList was never called; the index must lie within the array built there.
        return stepScore!=null?stepScore[i]:-1;
    }

    private float[] stepScore;

    public ScoreItemView(Context context) {
        this(context, null);
    }

    public ScoreItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.mark_score_item, this);
        initView();
    }

    private void initView() {
        mTvNum = findViewById(R.id.tv_num);
        mTvScore = findViewById(R.id.tv_score);
        mLayItem = findViewById(R.id.lay_item);
        mLayItem.setOnClickListener(this);
        list=new ArrayList<>();
    }

    /**
     * 是否判断打分
     */
    public boolean noScore() {
        // Types 1 and 2 always count as scored; otherwise only the visible text decides, without
        // looking at step scores.
        if(type==1){
            return false;
        }
        if(type==2){
            return false;
        }
        return TextUtils.isEmpty(mTvScore.getText());
    }

    /**
     * 打分判断规则
     */
    public String clickCheckScore(String score) {
        try {
            float standardValue = TextUtils.isEmpty(mStandardScore) ? 0 : Float.valueOf(mStandardScore);
            float preValue = TextUtils.isEmpty(mCurScore) ? 0 : Float.valueOf(mCurScore);
            float curValue = Float.valueOf(score);
            float value = preValue + (TextUtils.isEmpty(score) ? 0 : curValue);
            // The typed value is added to the current score and kept only within 0 to the full
            // mark: current 3, full 10 and input 2 give 5.0, and input that cannot be parsed ends
            // in null.
            if (value <= standardValue && value >= 0) {
                return String.valueOf(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 小题评分
     */
    public float addScore(String score) {
        float value = StringUtils.parseFloat(score, -0.001F);
        // -0.001F is the parse default, so it marks unreadable input and goes back to the caller
        // unchanged.
        if (value == -0.001F){
            return value;
        }
        // A sign in the text makes the value relative, so a parsed -1 on a current score of 3
        // gives 2.
        if (score.contains("+") || score.contains("-")){
            value += getCurScoreValue();
        }
        return isEffectiveScore(value) ? value : -1F;

    }

    /**
     * 阅卷打分规则
     */
    public String defaultCheckScore(String score) {
        try {
            float standardValue = TextUtils.isEmpty(mStandardScore) ? 0 : Float.valueOf(mStandardScore);
            float preValue = TextUtils.isEmpty(mCurScore) ? 0 : Float.valueOf(mCurScore);
            float curValue = Float.valueOf(score);
            float curScore = TextUtils.isEmpty(score) ? 0 : curValue;
            // Whole-number keys shift the previous value one decimal place left, as when typing
            // digits: current 1 then key 2 gives 12, while key 0.5 on current 3 gives 3.5.
            if (curScore == 0 || curScore >= 1) {
                preValue = preValue * 10;
            }
            float value = preValue + curScore;
            if (value <= standardValue) {
                return String.valueOf(value);
            } else {
                // If the combined value passes the full mark, the key alone is tried: with full
                // 10, current 1 and key 2 the total is 12, so 2.0 is returned; the result is null
                // when both exceed the full mark.
                if (curValue <= standardValue) {
                    return String.valueOf(curValue);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean isEffectiveScore(float value) {
        // An empty full mark counts as 0, so any positive value is rejected here with a toast.
        if (value > getStandardScoreValue()) {
            CustomToast.showShortToast(getContext(), "超过满分啦!");
        } else if (value < 0) {
            CustomToast.showShortToast(getContext(), "低于最低分啦!");
        } else {
            return true;
        }
        return false;
    }

    /**
     * 是否判题打分
     */
    public boolean isNoScore() {
        if(type==1){
            return false;
        }
        if(type==2){
            return false;
        }
        // With steps, the item stays unscored while any step still holds -1.
        if(hasStepList()){
            for(int i=0;i<stepScore.length;i++){
                if(stepScore[i]==-1){
                    return true;
                }
            }
            return false;
        }
        return TextUtils.isEmpty(mTvScore.getText());
    }

    public void showScore(String score) {
        // Types 1 and 2 fix the stored score at 0 or the full mark, yet the passed text is still
        // what is shown.
        if(type==1){
            mCurScore="0";
        }else if(type==2){
            mCurScore=mStandardScore;
        }else {
            mCurScore = score;
        }
        mTvScore.setText(score);
    }

    public void showHint() {
        mTvScore.setTextSize(18);
        if(type==1){
            mCurScore="0";
            mTvScore.setText("0");
        }else if(type==2){
            mCurScore=mStandardScore;
            mTvScore.setText(mCurScore);
        }else {
            // Normal items are cleared and show a smaller hint naming the full mark in place of a
            // score.
            mCurScore = "";
            mTvScore.setText("");
            mTvScore.setTextSize(10);
            mTvScore.setHint("满分" + mStandardScore + "分");
        }
    }

    public String getCurScore() {
        if(hasStepList()){
            float score=0;
            boolean status=false;
            // Adds each step that is not -1, so steps {2, -1, 1.5} give 3.5; when no step is
            // scored the result is an empty string.
            for(int i=0;i<stepScore.length;i++){
                if(stepScore[i]!=-1){
                    score+=stepScore[i];
                    status=true;
                }
            }
            return status?score+"":"";
        }
        return mCurScore;
    }

    public float getCurScoreValue() {
        return TextUtils.isEmpty(mCurScore) ? 0 : Float.valueOf(mCurScore);
    }


    public void setStandardScore(String standardScore) {
        mStandardScore = standardScore;
    }

    public String getStandardScore() {
        return mStandardScore;
    }

    public float getStandardScoreValue() {
        return TextUtils.isEmpty(mStandardScore) ? 0 : Float.valueOf(mStandardScore);
    }

    public void showNum(String num) {
        mNum = num;
        mTvNum.setText(num + ".");
    }

    public String getNum() {
        return mNum;
    }

    @Override
    public void onClick(View v) {
        // A listener must be set before the item is tapped.
        if(type==1||type==2){
            mScoreItemListener.onSpecialClick(this);
        }else {
            mScoreItemListener.onClick(this);
        }

    }

    public void setSelect(boolean isSelect) {
        mLayItem.setBackgroundResource(isSelect ? R.drawable.ic_item_score_pre : R.drawable.ic_item_score_nor);
    }

    public int getType() {
        return type;
    }

    /**
     * 设置缺省状态
     */
    public void setType(int type){
        this.type=type;
    }

    /**
     * 0 by default for normal scoring; 1 and 2 are the fixed zero and full-mark modes checked
     * throughout.
     */
    public int type=0;

    public interface ScoreItemListener {
        void onClick(ScoreItemView scoreItem);
        void onSpecialClick(ScoreItemView scoreItem);
    }

    public void setScoreItemListener(ScoreItemListener scoreItemListener) {
        this.mScoreItemListener = scoreItemListener;
    }
}
