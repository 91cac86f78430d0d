/*
 * A title-less confirmation dialog with the shared AlertDlgStyle theme, sized to wrap its content,
 * that hands its confirm choice to a ReviewAllListener supplied through setListener. The
 * constructor inflates the layout and wires both buttons to onClick, so the dialog is usable as
 * soon as it is built. A LoadingDialog, created lazily, backs showLoading and closeLoading.
 */
package com.dorridex.marklib.ui.mark.ui.review.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.peltaren.marking.framework.ui.widget.LoadingDialog;
import com.dorridex.marklib.R;

/**
 * Confirm-or-cancel dialog; both buttons dismiss it, and 确定 calls the listener's onAll.
 */
public class ReviewAllDialog extends Dialog implements View.OnClickListener {

    /**
     * Must be set before the confirm button is tapped, since onClick calls it without a null
     * check.
     */
    private ReviewAllListener mListener;

    /**
     * Created on the first showLoading call and reused after that; closeLoading does nothing while
     * it is null.
     */
    private LoadingDialog mLoadingDialog;

    public void setListener(ReviewAllListener listener) {
        mListener = listener;
    }

    public ReviewAllDialog(Context context) {
        this(context, R.style.AlertDlgStyle);
    }

    public ReviewAllDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mark_review_all_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initView();

    }

    private void initView(){
        findViewById(R.id.btn_sure).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_sure) {
            // Dismisses before notifying, so the listener runs with this dialog already closed;
            // the flag passed is always false.
            dismiss();
            mListener.onAll(false);
        } else if (id == R.id.btn_cancel) {
            dismiss();
        }
    }

    public void reviewAll(){

    }


    private void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getContext());
        }

        // Keeps a repeated call from showing the loading dialog a second time while it is visible.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.showDialog("加载中...");
        }
    }

    private void closeLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissDialog();
        }
    }


    public interface ReviewAllListener{
        void onAll(boolean isPre);
    }
}
