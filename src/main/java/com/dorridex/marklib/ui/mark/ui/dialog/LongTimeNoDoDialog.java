/*
 * Shows an untitled, wrap-sized notice that the user has been inactive for a long time. Its single
 * confirm button dismisses the dialog and calls the listener's onSure.
 */
package com.dorridex.marklib.ui.mark.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dorridex.marklib.R;

/**
 * 提示用户长时间未操作
 */
public class LongTimeNoDoDialog extends Dialog
        implements View.OnClickListener {

    private DialogListener mListener;

    public void setListener(DialogListener listener) {
        mListener = listener;
    }

    /**
     * Delegates to the themed constructor, which builds the views, and then stores the listener.
     * Using the themed constructor alone leaves the listener null until setListener is called.
     */
    public LongTimeNoDoDialog(Context context, DialogListener listener) {
        this(context, R.style.AlertDlgStyle);
        mListener = listener;
    }

    public LongTimeNoDoDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mark_long_time_no_do);
        // Back press or an outside tap closes the dialog without onSure, so only the button
        // reaches the listener.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        findViewById(R.id.btn_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_sure) {
            dismiss();
            mListener.onSure();

        }
    }

    public interface DialogListener {
        public void onSure();
    }

}
