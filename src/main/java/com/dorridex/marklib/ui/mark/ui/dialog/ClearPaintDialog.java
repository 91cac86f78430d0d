/*
 * Shows an untitled, wrap-sized dialog asking whether to clear the drawing. The host registers a
 * DialogDismissListener through setListener before confirm can be pressed, because confirming
 * calls it.
 */
package com.dorridex.marklib.ui.mark.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dorridex.marklib.R;

/**
 * 用于判断是否清除画笔的对话框
 */
public class ClearPaintDialog extends Dialog
        implements View.OnClickListener {

    private DialogDismissListener mListener;

    public void setListener(DialogDismissListener listener) {
        mListener = listener;
    }

    public ClearPaintDialog(Context context) {
        this(context, R.style.AlertDlgStyle);
    }


    /**
     * Builds the whole view here, so the dialog is ready right after construction. Back press and
     * outside taps dismiss it without notifying the listener.
     */
    public ClearPaintDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mark_clear);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        findViewById(R.id.btn_sure).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Confirm dismisses first and then reports onClear(true), while cancel only dismisses, so
        // the listener never receives false from this class.
        if (viewId == R.id.btn_sure) {
            dismiss();
            mListener.onClear(true);

        } else if (viewId == R.id.btn_cancel) {
            dismiss();
        }
    }

    public interface DialogDismissListener {
        void onClear(boolean isClear);
    }
}
