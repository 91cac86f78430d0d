/*
 * Singleton that owns the shared managers together with the Context and Application references.
 * Each manager is created on its first request and cached in a SparseArray under its byte id, so
 * later calls return that same instance. quitApplication tears the app down in order: an optional
 * user-data wipe, cancelling every HTTP request, exiting plugins, and then clearing the tracked
 * Activities.
 */
package com.peltaren.marking.framework.core;

import android.app.Application;
import android.content.Context;
import android.util.SparseArray;

import com.peltaren.marking.framework.entities.user.UserManager;
import com.peltaren.marking.framework.manager.ActivityManager;
import com.peltaren.marking.framework.manager.IManager;
import com.peltaren.marking.framework.manager.NetworkManager;
import com.peltaren.marking.framework.network.CancelReason;
import com.peltaren.marking.framework.network.HttpClientHelper;
import com.peltaren.marking.framework.plugactivator.PlugManager;

/**
 * 应用核心类,单例类,负责管理各个管理器
 */
public final class AppManager {

    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile AppManager sInstance;

    private SparseArray<IManager> mManagerMap = null;
    private Context mContext;
    private Application mApplication;

    public static AppManager getInstance() {
        if (sInstance == null) {
            synchronized (AppManager.class) {
                if (sInstance == null) {
                    sInstance = new AppManager();
                }
            }
        }
        return sInstance;
    }

    public AppManager() {

        // 管理器存放map初始化
        mManagerMap = new SparseArray<IManager>();

    }

    // 0: ActivityManager, 1: NetworkManager
    private IManager getManager(byte id) {
        // An id that matches neither case leaves mgr null, and that null is stored and returned.
        IManager mgr = mManagerMap.get(id);
        if (mgr == null) {
            switch (id) {
                case IManager.ACTIVITY_ID:
                    mgr = new ActivityManager();
                    break;
                case IManager.NETWOTK_ID:
                    // Receives mContext as it is at first creation, so setContext must be called
                    // before the first getNetWorkManager; later setContext calls are not passed on
                    // to the cached manager.
                    mgr = new NetworkManager(mContext);
                    break;
            }

            mManagerMap.put(id, mgr);
        }

        return mgr;
    }

    public NetworkManager getNetWorkManager() {
        return (NetworkManager) getManager(IManager.NETWOTK_ID);
    }

    public ActivityManager getActivityManager() {
        return (ActivityManager) getManager(IManager.ACTIVITY_ID);
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setApplication(Application context) {
        mApplication = context;
    }

    public Application getApplication() {
        return mApplication;
    }

    public void quitApplication() {
        quitApplication(true);
    }

    /**
     * 一键退出所有Activity。
     *
     * @param isClearUser 是否需要清除用户数据
     */
    public void quitApplication(boolean isClearUser) {
        if (isClearUser) {
            UserManager.getInstance().clearUserInfo();
        }
        // Pending requests are cancelled with the user-cancel reason before plugins exit and
        // Activities are cleared.
        HttpClientHelper.getInstance().cancelAllRequests(false, CancelReason.CANCEL_REASON_USER);
        PlugManager.getInstance().exitApp();
        getActivityManager().clearAllActivity();
        System.gc();
    }

}
