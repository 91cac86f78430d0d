/*
 * Shows one marking symbol whose image is picked by a numeric type, keeps a left and top position
 * for callers, and passes taps on its cancel icon to a listener together with this instance.
 */
package com.dorridex.marklib.ui.mark.ui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorridex.marklib.R;

public class MarkView extends RelativeLayout implements View.OnClickListener {


    private ImageView markImage;

    private ImageView cancel;

    private MarkViewListener mScoreItemListener;

    public int getType() {
        return type;
    }

    /**
     * Types 0 to 3 each pick one drawable, for example 1 shows wrong_h; any other value is stored
     * but leaves the current image unchanged. It relies on initView having found markImage, which
     * the constructor ensures.
     */
    public void setType(int type) {
        this.type = type;
        if(type==0){
            markImage.setImageDrawable(getResources().getDrawable(R.drawable.correct_h));

        }
        if(type==1){
            markImage.setImageDrawable(getResources().getDrawable(R.drawable.wrong_h));

        }
        if(type==2){
            markImage.setImageDrawable(getResources().getDrawable(R.drawable.encircle_h));

        }

        if(type==3){
            markImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_good_red));

        }
    }

    private int type;



    public int getLeftLocation() {
        return leftLocation;
    }

    public void setLeftLocation(int leftLocation) {
        this.leftLocation = leftLocation;
    }

    public int getTopLocation() {
        return topLocation;
    }

    public void setTopLocation(int topLocation) {
        this.topLocation = topLocation;
    }

    /**
     * Stored and returned only; this class does not position itself with it.
     */
    private int leftLocation;

    private int topLocation;



    public MarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.mark_view, this);
        initView();
    }

    private void initView() {
        markImage =  findViewById(R.id.mark_image);
        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
    }


    public interface MarkViewListener {

        void onClick(MarkView scoreItem);

    }

    @Override
    public void onClick(View view) {
        // The view id is not checked because only the cancel icon registers this listener, and a
        // listener must be set first.
        mScoreItemListener.onClick(this);

    }

    public void setScoreItemListener(MarkViewListener scoreItemListener) {
        this.mScoreItemListener = scoreItemListener;
    }
}
