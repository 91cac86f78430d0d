/*
 * Hosts four bottom tabs (home, marking, report, personal) in a TabView and switches between them
 * from user taps, from onMessage and from MainFragment's shortcut buttons. mCurrentIndex follows
 * the selected tab, so MainFragment's banner is told it is visible only while tab 0 is selected.
 * Each resume and the -1000 message push a refresh message into MainFragment. A static activity
 * reference and a static listener back a storage-permission flow: requestRuntimePermissions asks
 * only for missing permissions, and onRequestPermissionsResult sorts the answers into one listener
 * callback. onCreateActivity must therefore run before any permission request.
 */
package com.peltaren.marking.teacher.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.peltaren.marking.framework.ui.widget.MessageBox;
import com.peltaren.marking.framework.ui.widget.tabview.TabView;
import com.peltaren.marking.framework.ui.widget.tabview.TabViewChild;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.base.BaseLoadingFragmentActivity;
import com.peltaren.marking.teacher.ui.personal.center.PersonalFragment;
import com.peltaren.marking.teacher.ui.report.ReportFragment;
import com.peltaren.marking.teacher.ui.model.MessageConstains;
import com.dorridex.marklib.ui.home.fragment.MarkListFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseLoadingFragmentActivity{
    /**
     * A null context does nothing; otherwise a plain intent with no extras starts the activity.
     */
    public static final void launch(Context mContext){
        if(mContext != null){
            Intent intent = new Intent(mContext, MainActivity.class);
            mContext.startActivity(intent);
        }
    }

    // current instance, used by the static permission helpers
    private static Activity activity;
    private TabView mTabView;
    private Handler mHandler;
    /**
     * Index of the tab last reported by the click listener; it starts at 0 to match the default
     * position set below.
     */
    private int mCurrentIndex = 0;
    private MainFragment mMainFragment;
    private MarkListFragment mMarkListFragment;//阅卷fragment

    @Override
    public void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        // Handler on the main looper, so tab switches requested through onMessage run on the UI
        // thread.
        mHandler = new Handler(Looper.getMainLooper());
        mBackToExit = true;
        mTabView = findViewById(R.id.tab_view);

        List<TabViewChild> mTabList = new ArrayList<>();
        TabViewChild mMainChild = new TabViewChild(R.drawable.tab_main_sel,
                R.drawable.tab_main_unsel, "首页", (mMainFragment = MainFragment.newInstance()));
        // This runs before the fragment has a view; MainFragment keeps the flag and applies it
        // once its banner exists.
        mMainFragment.setVisibleToUser(mCurrentIndex == 0);
        TabViewChild mMarkChild = new TabViewChild(R.drawable.tab_mark_sel,
                R.drawable.tab_mark_unsel, "阅卷", (mMarkListFragment = MarkListFragment.newInstance()));
        TabViewChild mReportChild = new TabViewChild(R.drawable.tab_report_sel,
                R.drawable.tab_report_unsel, "报告", ReportFragment.newInstance());
        TabViewChild mMineChild = new TabViewChild(R.drawable.tab_personal_sel,
                R.drawable.tab_personal_unsel, "我的", PersonalFragment.newInstance());
        mTabList.add(mMainChild);
        mTabList.add(mMarkChild);
        mTabList.add(mReportChild);
        mTabList.add(mMineChild);

        mTabView.setTabViewDefaultPosition(0);//指定父控件默认显示索引
        mTabView.setTabViewChild(mTabList, getSupportFragmentManager());//指定信息
        mTabView.setOnTabChildClickListener(new TabView.OnTabChildClickListener() {
            @Override
            public void onTabChildClick(int position, ImageView mTabIconImageView, TextView mTabTextTextView) {
                // A repeat tap on the current tab is ignored. Otherwise the home banner is resumed
                // for position 0 and paused for positions 1 to 3.
                if (mCurrentIndex == position) {
                    return;
                }
                mCurrentIndex = position;
                mMainFragment.setVisibleToUser(mCurrentIndex == 0);
            }
        });
        // requestRuntimePermissions and the applyPermission callbacks read this static reference,
        // so it must be set before either is used.
        activity = this;
    }

    @Override
    public void onResumeActivity() {
        // MSG_FRESH_MAIN_RECENT_DATA asks MainFragment to refresh its tab data. The isAdded check
        // avoids touching the fragment before it is attached.
        if(mMainFragment != null && mMainFragment.isAdded()){
            Message message = Message.obtain();
            message.what = MessageConstains.MSG_FRESH_MAIN_RECENT_DATA;
            mMainFragment.onMessage(message);
        }
    }

    @Override
    public void onPauseActivity() {

    }

    @Override
    public boolean onMessage(Message msg) {
        // The method returns false for every message, handled or not.
        if(msg == null){
            return false;
        }
        switch (msg.what){
            // Sends the same MSG_FRESH_MAIN_RECENT_DATA refresh to the home fragment.
            case -1000:
                if(mMainFragment != null){
                    Message message = Message.obtain();
                    message.what = MessageConstains.MSG_FRESH_MAIN_RECENT_DATA;
                    mMainFragment.onMessage(message);
                }
                break;
            case MessageConstains.MSG_CHANGE_MAIN_TAB:
                // The switch is deferred to the main looper, and msg.arg1 is read when the
                // runnable runs. Only 0 to 3 are accepted: arg1 = 1 shows the marking tab and also
                // tells MarkListFragment to show its exam list, while 4 or -1 is ignored.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(msg.arg1 >= 0 && msg.arg1 < 4){
                            mTabView.showTabView(msg.arg1);
                            if(1 == msg.arg1){
                                mMarkListFragment.showExamList();
                            }
                        }
                    }
                });
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 0 首页
     * 1 阅卷
     * 2 报告
     * 3 我的
     * @param tab
     */
    public void clickBottomButton(int tab){
        // Same range check and tab-1 handling as MSG_CHANGE_MAIN_TAB, but it runs at once on the
        // caller's thread; MainFragment's buttons call it with 0, 1 or 2.
        if(tab >= 0 && tab < 4){
            mTabView.showTabView(tab);
            if(1 == tab){
                mMarkListFragment.showExamList();
            }
        }
    }

    @Override
    public void onDestroyActivity() {

    }

    @Override
    public void onFragmentMessage(int code, Object... params) {

    }

    /**
     * shouldShowRationale below turns each of these into the same "存储" label.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public void applyPermission() {
        // granted is called synchronously when both permissions are already held. Otherwise
        // onRequestPermissionsResult picks one of the three callbacks.
        requestRuntimePermissions(PERMISSIONS_STORAGE, new PermissionListener() {
            @Override
            public void granted() {
                for (String permission : PERMISSIONS_STORAGE) {
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
            }

            @Override
            public void denied(List<String> deniedPermission) {
                // Any non-empty denied list finishes the activity.
                for (String permission : deniedPermission) {
                    activity.finish();
                }
            }

            @Override
            public void shouldShowRationale(List<String> deniedNeverAskagainPermission) {
                // Each permanently refused storage permission adds one label, so refusing both
                // gives "[存储, 存储]" in the message. Any other permission adds nothing.
                List<String> pers = new ArrayList<String>();
                for (String permission : deniedNeverAskagainPermission) {
                    switch (permission) {
                        case Manifest.permission.READ_EXTERNAL_STORAGE:
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            pers.add("存储");
                            break;
                        default:

                            break;
                    }
                }
                //权限被拒绝,用弹框提示
                MessageBox.showInfo(activity, "请在应用设置中开启视见云教师端 " + pers.toString() + " 权限");
            }
        });

    }

    // 回调的代码
    private static PermissionListener mListener;

    /**
     * 动态权限申请
     *
     * @param permissions 所需要申请的权限，如果只申请某个权限可以这样直接传过去“Manifest.permission.WRITE_EXTERNAL_STORAGE”
     * @param listener    权限申请结果的回调
     */
    public static void requestRuntimePermissions(String[] permissions, PermissionListener listener) {
        // Only one listener is stored. A second request before the first answer replaces it, and
        // results go to whichever listener was stored last.
        mListener = listener;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) { //选择判断没有权限的
                permissionList.add(permission);
            }
        }
        //申请权限
        if (!permissionList.isEmpty()) {  //有权限没有通过，需要申请
            // Only the still-missing permissions are requested; for example, if READ is already
            // held, only WRITE is asked for. The request code 1 is not checked when the result
            // arrives.
            ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]), 1);
        } else {
            listener.granted();//说明全都授权了，该方法是一个回调方法，授权成功后，调用
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is cancelled, triggers no callback.
        if (grantResults.length > 0) {
            List<String> deniedPermissins = new ArrayList<>();//存放拒绝的权限
            List<String> deniedNeverAskagainPermissins = new ArrayList<>();//存放不再提醒的权限
            for (int i = 0; i < grantResults.length; i++) {
                int grantResult = grantResults[i];
                if (grantResult != PackageManager.PERMISSION_GRANTED) {  //把没有通过的权限放进来
                    // A refusal whose rationale flag is false counts as do-not-ask-again; one
                    // whose flag is true counts as an ordinary refusal.
                    boolean flag = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                    if (!flag) {
                        deniedNeverAskagainPermissins.add(permissions[i]);
                    } else {
                        deniedPermissins.add(permissions[i]);
                    }
                }
            }
            // Ordinary refusals come first. With READ refused normally and WRITE refused
            // permanently, only denied([READ]) is called. granted is called only when every result
            // is granted.
            if (!deniedPermissins.isEmpty()) { //有权限没有通过
                mListener.denied(deniedPermissins);
            } else if (!deniedNeverAskagainPermissins.isEmpty()) {//如果是被永久拒绝
                mListener.shouldShowRationale(deniedNeverAskagainPermissins);
            } else {
                mListener.granted();//说明全都授权了
            }
        }
    }

    /**
     * Result callbacks for requestRuntimePermissions; each completed request calls at most one of
     * them.
     */
    public interface PermissionListener {

        void granted();//授权(全部同意)

        void denied(List<String> deniedPermission);//拒绝

        void shouldShowRationale(List<String> deniedNeverAskagainPermission);//被永久拒绝，禁止了弹框
    }
}
