/*
 * Base for plain activities. onCreate adds the activity to the app-wide activity stack, and
 * onDestroy removes it. Each activity owns a LoadingDialog, and when that dialog closes through
 * back or timeout, all network requests for that reason are cancelled. finish plays a back
 * transition unless mNeedFinishFinishAnim is false. When mBackToExit is set, back presses go
 * through a double-press exit check. Low memory clears the image memory cache.
 */
package com.peltaren.marking.framework.ui.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Bundle;
import android.os.Message;

import com.peltaren.marking.framework.R;
import com.peltaren.marking.framework.core.AppManager;
import com.peltaren.marking.framework.message.IMessageHandler;
import com.peltaren.marking.framework.ui.widget.CustomToast;
import com.peltaren.marking.framework.ui.widget.LoadingDialog;
import com.peltaren.marking.framework.utils.ImageLoadUtil;

import java.util.List;

public abstract class BaseActivity extends Activity implements IMessageHandler, LoadingDialog.DialogDismissListener {
    private boolean mAddToMessageCenter = false;
    /**
     * When false, finish() skips the back transition, but finishByAnim still plays it.
     */
    protected boolean mNeedFinishFinishAnim = true;
    /**
     * 是否按返回退出
     */
    protected boolean mBackToExit = false;
    protected LoadingDialog mLoadingDialog;

    public void onPhoneCall() {
    }

    public void onHangUp() {
    }

    /**
     * activity生命周期
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before the dialog is created. onDestroy undoes both, dismissing the
        // dialog before removing the activity from the stack.
        AppManager.getInstance().getActivityManager().pushActivity(this);
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLoadingDialog.dismissDialog();
        AppManager.getInstance().getActivityManager().removeActivity(this);
    }

    @Override
    public boolean onMessage(Message msg) {
        return false;
    }

    protected void finishByAnim() {
        finish();
        // finish() has already applied the same transition when mNeedFinishFinishAnim is true.
        // Calling it again here makes the animation play even when the flag is false.
        overridePendingTransition(R.anim.window_back_in_anim, R.anim.window_back_out_anim);
    }

    @Override
    public void finish() {
        super.finish();
        if (mNeedFinishFinishAnim) {
            overridePendingTransition(R.anim.window_back_in_anim, R.anim.window_back_out_anim);
        }
    }


    @Override
    public void onBackPressed() {
        if (mBackToExit) {// 双击退出应用
            doubleClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDismiss(int cancelCategory) {
        // Other dismissal reasons leave requests running. Only back and timeout cancel them, and
        // the reason is passed through as the cancel category.
        if (cancelCategory == LoadingDialog.REASON_BACK || cancelCategory == LoadingDialog.REASON_TIMEOUT) {
            AppManager.getInstance().getNetWorkManager().cancelAllRequests(cancelCategory);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ImageLoadUtil.clearMemoryCache();
    }

    private long firstClickTime;
    private long secondClickTime;
    /**
     * Window in milliseconds within which a second back press quits the app.
     */
    private final long MAX_CLICK_TIME = 3000;

    /**
     * 双击退出应用
     */
    private void doubleClick() {
        // A zero firstClickTime means no press has been recorded yet. After the first press it is
        // never reset to zero, only moved forward. Example: a press at 10 000 ms followed by one
        // at 12 500 ms (2 500 ≤ 3 000) quits the app. A second press at 14 000 ms instead starts a
        // new window at 14 000.
        if (firstClickTime == 0) {
            firstClickTime = System.currentTimeMillis();
            CustomToast.showToast(this, "再次点击退出", CustomToast.LENGTH_LONG);
        } else {
            secondClickTime = System.currentTimeMillis();
            if ((secondClickTime - firstClickTime) > MAX_CLICK_TIME) {
                firstClickTime = secondClickTime;
                CustomToast.showToast(this, "再次点击退出", CustomToast.LENGTH_LONG);
            } else {
                AppManager.getInstance().quitApplication();
                finish();
            }
        }
    }
    /**
     * 程序前后台切换 为是否后台处理
     */
    private boolean isCurrentRunningForeground = true;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Records on every stop whether the app's process is still in the foreground. Stopping one
        // activity while another of the same app is showing leaves this true.
        isCurrentRunningForeground = isRunningForeground();
    }

    /**
     * 判断当前应用是否位于前台
     *
     * @return boolean
     */
    public boolean isRunningForeground() {
        // Returns true only if some running process has IMPORTANCE_FOREGROUND and the same process
        // name as this application. A null process list returns false.
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = am.getRunningAppProcesses();
        if (appProcessInfos != null) {
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
                if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    if (appProcessInfo.processName.equals(getApplicationInfo().processName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
