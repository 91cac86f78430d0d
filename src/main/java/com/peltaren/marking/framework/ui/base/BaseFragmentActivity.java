/*
 * Base for fragment-hosting activities. It follows the same pattern as the plain base activity: it
 * registers with the activity stack, owns a LoadingDialog, plays the back transition and offers
 * double-press exit. It also forwards lifecycle calls to the IBaseActivity hooks onCreateActivity,
 * onResumeActivity, onPauseActivity and onDestroyActivity. onCreateActivity runs after
 * registration and dialog creation, so subclasses can use mLoadingDialog there.
 */
package com.peltaren.marking.framework.ui.base;

import android.app.ActivityManager;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.peltaren.marking.framework.R;
import com.peltaren.marking.framework.core.AppManager;
import com.peltaren.marking.framework.message.IMessageHandler;
import com.peltaren.marking.framework.ui.interfaces.IBaseActivity;
import com.peltaren.marking.framework.ui.interfaces.IFragmentMsgListener;
import com.peltaren.marking.framework.ui.widget.CustomToast;
import com.peltaren.marking.framework.ui.widget.LoadingDialog;
import com.peltaren.marking.framework.utils.ImageLoadUtil;

import java.util.List;

public abstract class BaseFragmentActivity extends FragmentActivity implements IBaseActivity, IMessageHandler,IFragmentMsgListener, LoadingDialog.DialogDismissListener {
    protected boolean mNeedFinishFinishAnim = true;
    /**
     * 是否按返回退出
     */
    protected boolean mBackToExit= false;
    protected LoadingDialog mLoadingDialog;

    /**
     * activity生命周期
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().getActivityManager().pushActivity(this);
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setListener(this);
        // Subclass setup runs last, after the activity is on the stack and the dialog exists.
        onCreateActivity(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeActivity();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPauseActivity();
    }

    @Override
    protected void onDestroy() {
        // Cleanup and onDestroyActivity run before super.onDestroy(), while the activity is still
        // fully alive.
        mLoadingDialog.dismissDialog();
        AppManager.getInstance().getActivityManager().removeActivity(this);
        onDestroyActivity();
        super.onDestroy();
    }

    protected void finishByAnim() {
        finish();
        overridePendingTransition(R.anim.window_back_in_anim, R.anim.window_back_out_anim);
    }

    public void finishWithNoAnim() {
        // Calls Activity's finish directly, so the overridden finish() and its back transition are
        // skipped.
        super.finish();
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
        if (cancelCategory == LoadingDialog.REASON_BACK || cancelCategory == LoadingDialog.REASON_TIMEOUT) {
            // Only back and timeout dismissals cancel requests, passing the reason as the cancel
            // category.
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
    private  final  long MAX_CLICK_TIME=3000;
    /**
     * 双击退出应用
     */
    private void doubleClick() {
        // Two back presses at most 3000 ms apart quit the app. Example: presses at 0 ms then 2000
        // ms quit, while presses at 0 ms then 5000 ms restart the window at 5000.
        if (firstClickTime == 0) {
            firstClickTime = System.currentTimeMillis();
            // A NoClassDefFoundError from the first toast is swallowed, so the press is still
            // recorded and the next press can quit.
            try {
                CustomToast.showToast(this, "再次点击退出", CustomToast.LENGTH_LONG);
            } catch (NoClassDefFoundError ignored) {
            }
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
        // Stores whether the app's process is still foreground after this activity stops.
        isCurrentRunningForeground = isRunningForeground();
    }

    /**
     * 判断当前应用是否位于前台
     *
     * @return boolean
     */
    public boolean isRunningForeground() {
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = am.getRunningAppProcesses();
        // With no process list the app is reported as not in the foreground. Otherwise, true needs
        // a foreground process whose name equals this application's process name.
        if (appProcessInfos == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
            if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (appProcessInfo.processName.equals(getApplicationInfo().processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
