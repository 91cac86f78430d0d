/*
 * Wraps a ProgressDialog whose content is replaced by a custom layout chosen by
 * LoadingDialogStyle, with a frame animation and an optional timeout. The showDialog variants
 * ignore calls while a dialog is showing; otherwise they build a new dialog through initDialog,
 * and the timed ones also post mTimeoutRunnable. dismissDialog cancels that timeout, stops the
 * animation, drops the dialog and reports a REASON_ code to the listener. The back key is handled
 * by a key listener that checks isCancelAble at press time.
 */
package com.peltaren.marking.framework.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltaren.marking.framework.R;
import com.peltaren.marking.framework.utils.logger.Logger;

/**
 * 加载的dialog
 *
 */
public class LoadingDialog {

    private static final String TAG = "LoadingDialog";
    private ProgressDialog mProgressDialog = null;
    private Context mContext = null;
    private View mLoadingView = null;
    private TextView mLoadingText = null;
    private TextView mLoadingTextLine2 = null;

    /**
     * Taken from the background of the big_circle image in each newly inflated layout, so it is
     * replaced on every show.
     */
    private AnimationDrawable mLoadingCircle = null;

    /**
     * new Handler() binds to the Looper of the constructing thread, so the instance must be
     * created on a thread with a Looper, and timeouts run on that thread.
     */
    private Handler mHandler = new Handler();
    private LoadingDialogStyle mDefualtStyle = LoadingDialogStyle.NORMALSTYLE;

    /**
     * Values passed to DialogDismissListener.onDismiss to say why the dialog closed.
     */
    public static final int REASON_USER_CANCEL = 0;
    public static final int REASON_TIMEOUT = 1;
    public static final int REASON_BACK = 2;

    private DialogDismissListener mListener;

    /**
     * LoadingDialog 用户可以设置加载专属样式，默认加载样式
     */

    public enum LoadingDialogStyle {
        /**
         * SPECIALSTYLE and HORIZONTAL share the translucent theme; only HORIZONTAL sets up the
         * second text line.
         */
        SPECIALSTYLE(1), HORIZONTAL(2), NORMALSTYLE(0);

        private int define;

        /**
         * @param defineName
         *            样式id
         */
        LoadingDialogStyle(int defineName) {
            this.define = defineName;
        }

        /**
         *
         * 获得define的值
         *
         * @return int
         */
        public int getDefine() {
            return define;
        }
    }

    /**
     * Written by initDialog on each show and read by the key listener at key time, so
     * setCancelAble after showing changes back-key handling but not the dialog's own setCancelable
     * flag.
     */
    private boolean isCancelAble = true;

    /**
     * LoadingDialog Context
     *
     * @param context
     *            上下文
     */
    public LoadingDialog(Context context) {
        mContext = context;
    }

    /**
     * Default timeout of 20000 ms, that is 20 seconds.
     */
    private static final int DEFAULT_DURATION = 20000;

    /**
     * LoadingDialog Context
     *
     * @param context
     *            上下文
     * @param define
     *            请求样式
     */
    public LoadingDialog(Context context, LoadingDialogStyle define) {
        mContext = context;
        mDefualtStyle = define;
    }

    /**
     * 根据传入的内容显示loading
     *
     * @param message    消息内容
     */
    public void showDialog(String message) {
        showDialog(message, true, DEFAULT_DURATION);

    }

    /**
     * 根据传入的内容显示loading
     *
     * @param message    消息内容
     */
    public void showDialog(String message, boolean cancelable) {
        showDialog(message, cancelable, DEFAULT_DURATION);
    }

    /**
     * 根据传入的内容显示loading
     *
     * @param message    消息内容
     */
    public void showDialog(String message, int durationMills) {
        showDialog(message, true, durationMills);
    }

    /**
     *
     *
     * @param message    消息内容
     * @param cancelable
     *                  是否可消除
     * @param durationMills
     *                    超时时间
     */

    public void showDialog(String message, boolean cancelable, int durationMills) {
        // A call while a dialog is showing is ignored, including its message and timeout.
        if(isShowing()){
            return;
        }
        try {
            Logger.d(TAG, "showDialog msg = " + message);
            initDialog(message, cancelable);
            // The timeout is posted only after initDialog succeeds. Example: showDialog("x")
            // dismisses with REASON_TIMEOUT after 20000 ms unless dismissDialog runs first.
            mHandler.postDelayed(mTimeoutRunnable, durationMills);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "", e);
        }

    }

    public void setCancelAble(boolean cancelable) {
        isCancelAble = cancelable;
    }

    /**
     *
     * 设置默认样式
     *
     * @param style 样式
     */
    public void setDefualtStyle(LoadingDialogStyle style) {
        mDefualtStyle = style;
    }

    /**
     * 根据传入的内容显示loading
     *
     * @param message    消息内容
     */
    public void showDialogWithNoTimeOut(String message) {
        if(isShowing()){
            return;
        }
        try {
            Logger.d(TAG, "showDialog msg = " + message);
            // This single-argument variant always makes the dialog non-cancelable, and no timeout
            // is posted.
            initDialog(message, false);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "", e);
        }
    }

    /**
     * 根据传入的内容显示loading
     *
     * @param message    消息内容
     */
    public void showDialogWithNoTimeOut(String message, boolean cancelable) {
        if(isShowing()){
            return;
        }
        try {
            Logger.d(TAG, "showDialog msg = " + message);
            initDialog(message, cancelable);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "", e);
        }
    }

    public boolean isShow() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    /**
     * Creates new views and a new ProgressDialog on each call; message must not be null, because
     * it is split below.
     */
    private void initDialog(String message, boolean cancelable) {
        isCancelAble = cancelable;
        switch (mDefualtStyle) {
            case NORMALSTYLE:
                mLoadingView = LayoutInflater.from(mContext).inflate(R.layout.big_loading, null);
                mProgressDialog = new ProgressDialog(mContext, R.style.CustomProgressDialog);
                break;
            case SPECIALSTYLE:
                mLoadingView = LayoutInflater.from(mContext).inflate(R.layout.special_loding_layout, null);
                mProgressDialog = new ProgressDialog(mContext, R.style.TranslucentLoadingDialog);
                break;
            case HORIZONTAL:
                mLoadingView = LayoutInflater.from(mContext).inflate(R.layout.special_loding_layout_horizontal, null);
                mProgressDialog = new ProgressDialog(mContext, R.style.TranslucentLoadingDialog);
                mLoadingTextLine2 = (TextView)mLoadingView.findViewById(R.id.loading_text_line2);
                break;
        }
        mLoadingText = (TextView)mLoadingView.findViewById(R.id.loading_text);
        ImageView mCircleImg = (ImageView)mLoadingView.findViewById(R.id.big_circle);
        mLoadingCircle = (AnimationDrawable)mCircleImg.getBackground();

        // Example: "Loading\nPlease wait" in HORIZONTAL style puts "Loading" on line one and
        // "Please wait" on line two; any third part is dropped. Other styles show the whole string
        // in one TextView.
        String[] msgs = message.split("\n");

        if (mLoadingTextLine2 != null && msgs.length > 1) {
            mLoadingText.setText(msgs[0]);
            mLoadingTextLine2.setText(msgs[1]);
            mLoadingTextLine2.setVisibility(View.VISIBLE);
        } else {
            mLoadingText.setText(message);
            if (mLoadingTextLine2 != null) {
                mLoadingTextLine2.setVisibility(View.GONE);
            }
        }
        mProgressDialog.setCancelable(isCancelAble);
        // Outside touches never cancel, whatever the cancelable setting.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        // The back key is consumed on ACTION_DOWN and routed through dismissDialog, so the
        // listener receives REASON_BACK instead of a plain cancel.
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Logger.d(TAG, "onKey keycode = " + event.getKeyCode() + " action = " + event.getAction());
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)
                    && isCancelAble) {
                    dismissDialog(REASON_BACK);
                    return true;
                }
                return false;
            }
        });

        // Set after show(), so it replaces the content the ProgressDialog created when first
        // shown.
        mProgressDialog.setContentView(mLoadingView);
        // The animation start is posted so it runs after the view is attached and laid out in the
        // dialog window.
        mLoadingView.post(new Runnable() {

            @Override
            public void run() {
                mLoadingCircle.start();
            }
        });

    }

    /**
     * 关闭
     *
     */
    public void dismissDialog() {

        dismissDialog(REASON_USER_CANCEL);
    }

    private void dismissDialog(int reason) {
        // An IllegalArgumentException from dismissing is swallowed; in that case the field reset
        // and the listener call are skipped.
        try {
            if (null != mProgressDialog && mProgressDialog.isShowing()) {
                Logger.d(TAG, "dismissDialog reason = " + reason);
                // The pending timeout is removed so it cannot fire later and close a dialog shown
                // afterwards.
                mHandler.removeCallbacks(mTimeoutRunnable);
                mLoadingCircle.stop();
                mProgressDialog.dismiss();
                // Cleared so isShowing() returns false and the next show builds a fresh dialog.
                mProgressDialog = null;
                if (null != mListener) {
                    mListener.onDismiss(reason);
                }
            }
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     *
     * 是否正在显示
     *
     * @return boolean
     */
    public boolean isShowing() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    public void setListener(DialogDismissListener listener) {
        mListener = listener;
    }

    /**
     * 弹窗关闭监听器
     */
    public interface DialogDismissListener {

        /**
         * 弹窗消失监听
         *
         * @param reason
         *            关闭的原因
         *
         */
        void onDismiss(int reason);
    }

    /**
     * Posted only by the timed showDialog variants; it closes the dialog with REASON_TIMEOUT.
     */
    private Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            dismissDialog(REASON_TIMEOUT);
        }
    };

}
