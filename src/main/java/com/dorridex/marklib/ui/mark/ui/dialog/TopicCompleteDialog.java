/*
 * Shows a full-screen prompt about whether marking is complete, with text chosen from a state code
 * by CompleteState.getShowText and optionally filled with one parameter. The state given to
 * show(int, String) is kept and handed back unchanged to the listener's onSure or onCancel. The
 * host must call setListener before a button is pressed.
 */
package com.dorridex.marklib.ui.mark.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dorridex.marklib.R;
import com.dorridex.marklib.ui.mark.bean.CompleteState;

/**
 * 通知用户是否阅完
 */
public class TopicCompleteDialog extends Dialog
        implements View.OnClickListener {

    private DialogDismissListener mListener;

    /**
     * Last state passed to a successful show(int, String), and zero until then.
     */
    private int mState;

    private TextView mTvPrompt;

    public void setListener(DialogDismissListener listener) {
        mListener = listener;
    }

    public TopicCompleteDialog(Context context) {
        this(context, R.style.AlertDlgStyle);
    }


    public TopicCompleteDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mark_complete_topic);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initView();
    }

    private void initView() {
        findViewById(R.id.btn_sure).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        mTvPrompt = (TextView) findViewById(R.id.iv_prompt_success);
    }

    public void show(int state, String param) {
        if (getContext() == null) return;
        // If showing throws, the method returns before storing the state or setting the text, so
        // mState keeps its previous value.
        try {
            show();
        } catch (Exception e) {
            return;
        }
        mState = state;
      String text =  CompleteState.getShowText(mState);

      // Any text containing %s goes through String.format with param, and a null param
      // becomes an empty string. Text without %s is set unchanged.
      if (text == null || !text.contains("%s")){
          mTvPrompt.setText(text);
      }else {
          mTvPrompt.setText(String.format(text, param == null ? "" : param));
      }

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Both buttons dismiss before calling back, and both report the same mState. Back press or
        // outside taps close the dialog with no callback.
        if (viewId == R.id.btn_sure) {
            dismiss();
            mListener.onSure(mState);

        } else if (viewId == R.id.btn_cancel) {
            dismiss();
            mListener.onCancel(mState);
        }
    }

    public interface DialogDismissListener {
        public void onSure(int state);

        public void onCancel(int state);
    }
}
