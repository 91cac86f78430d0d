/*
 * Two-option tab switch inflated from a layout, with the left option selected at start. The field
 * tab holds 1 for left and 2 for right. Clicking the unselected option swaps the two colour
 * styles, updates tab and notifies the listener. Clicking the selected one does nothing. Both
 * titles can come from XML attributes or from the setters.
 */
package com.peltaren.marking.teacher.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.peltaren.marking.teacher.R;

public class TabChange extends FrameLayout implements View.OnClickListener {

    private TextView titleTvLeft;
    private TextView titleTvRight;
    private Context mContext;
    private View mView;

    private OnSwitchTabListener mListener = null;
    /**
     * 1 means left selected and 2 means right; it starts at 1 to match the styling applied in
     * init.
     */
    private int tab = 1;

    public TabChange(Context context) {
        this(context, null);
    }

    public TabChange(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabChange(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.tab_change, this, true);

        titleTvLeft = (TextView) mView.findViewById(R.id.tv_left);
        titleTvRight = (TextView) mView.findViewById(R.id.tv_right);

        // Indices 0 and 1 of the TabChange styleable give the left and right titles; a missing
        // attribute yields null, which the setters ignore, so the layout's own text stays.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.TabChange);
        String tempTitleLeft = typedArray.getString(0);
        String tempTitleRight = typedArray.getString(1);

        setTitleLeft(tempTitleLeft);
        setTitleRight(tempTitleRight);

        setTabSelect(titleTvLeft);
        setTabNormal(titleTvRight);

        titleTvLeft.setOnClickListener(this);
        titleTvRight.setOnClickListener(this);

        // Recycled only after both title strings have been read.
        typedArray.recycle();
    }

    public void setTitleLeft(String tempTitle) {
        if (tempTitle != null) {
            titleTvLeft.setText(tempTitle);
        }
    }

    public void setTitleRight(String tempTitle) {
        if (tempTitle != null) {
            titleTvRight.setText(tempTitle);
        }
    }

    protected void setTabNormal(TextView textView) {
        // Unselected look is dark text on white; setTabSelect gives white text on a coloured fill
        // instead.
        textView.setTextColor(0xFF41495E);//文本颜色
        textView.setBackgroundColor(0xFFFFFFFF);
    }

    protected void setTabSelect(TextView textView) {
        textView.setTextColor(0xFFFFFFFF);//文本颜色
        textView.setBackgroundColor(0xFF3BAFDA);
    }

    public void setOnSwitchTabListener(OnSwitchTabListener l) {
        mListener = l;
    }

    public interface OnSwitchTabListener {
        public void onChange(int tab);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                // Clicking the tab already selected returns early, so the listener fires only on
                // an actual switch.
                if (tab == 1) {
                    return;
                }
                setTabSelect(titleTvLeft);
                setTabNormal(titleTvRight);
                tab = 1;
                break;
            case R.id.tv_right:
                if (tab == 2) {
                    return;
                }
                setTabSelect(titleTvRight);
                setTabNormal(titleTvLeft);
                tab = 2;
                break;
        }
        // Passes the newly selected tab number, 1 or 2.
        if (mListener != null) {
            mListener.onChange(tab);
        }
    }
}
