/*
 * Wraps an inflated text field and a cancel icon, and reports taps on the icon to a registered
 * listener along with this instance, so one listener can serve many views. It also carries a left
 * and top position that callers store and read back.
 */
package com.dorridex.marklib.ui.mark.ui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorridex.marklib.R;

public class EditView extends RelativeLayout implements View.OnClickListener{

    private EditText edit;

    private ImageView cancel_edit;

    private EditViewListener mScoreItemListener;


    public String getContent(){
        return edit.getText().toString();
    }

    public void setContent(String content) {
        edit.setText(content);
    }

    /**
     * Held only for callers; nothing in this class uses it to place the view.
     */
    private int leftLocation;

    private int topLocation;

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

    private int type;

    public EditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.edit_view, this);
        initView();
    }

    private void initView() {
        edit = findViewById(R.id.edit);
        cancel_edit = findViewById(R.id.cancel_edit);
        cancel_edit.setOnClickListener(this);

    }


    /**
     * 设置缺省状态
     */
    public void setType(int type){
        this.type = type;
    }


    public interface EditViewListener {

        void onClick(EditView scoreItem);

        void onFocus();

    }

    @Override
    public void onClick(View view) {
        // Only the cancel icon is registered with this listener, and a listener must already be
        // set through setScoreItemListener before the icon is tapped.
        if(view.getId() == R.id.cancel_edit){
            mScoreItemListener.onClick(this);
        }

    }

    public void setScoreItemListener(EditViewListener scoreItemListener) {
        this.mScoreItemListener = scoreItemListener;
    }
}
