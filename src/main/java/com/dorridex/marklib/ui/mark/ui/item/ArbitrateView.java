/*
 * Shows three score text fields from an inflated layout, which callers fill one at a time through
 * the setters or blank all at once with reset.
 */
package com.dorridex.marklib.ui.mark.ui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorridex.marklib.R;

public class ArbitrateView extends RelativeLayout {



    private TextView oneScore, twoScore, threeScore;


    public ArbitrateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root adds the layout's children to it, so this has to run
        // before initView looks them up by id.
        LayoutInflater.from(context).inflate(R.layout.layout_arbitrate, this);
        initView();
    }

    private void initView() {
        oneScore = findViewById(R.id.one_score);
        twoScore = findViewById(R.id.two_score);
        threeScore = findViewById(R.id.three_score);
    }

    /**
     * 重置
     */
    public void reset(){
        oneScore.setText("");
        twoScore.setText("");
        threeScore.setText("");
    }

    public void setOneScore(String s){
        oneScore.setText(s);
    }

    public void setTwoScore(String s){
        twoScore.setText(s);
    }

    public void setThreeScore(String s){
        threeScore.setText(s);
    }


}
