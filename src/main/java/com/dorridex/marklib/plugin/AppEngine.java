/*
 * Keeps one shared engine that hands out manager objects and a greenDAO database session, each
 * created on first request and then reused. getManager builds the manager for a byte tag only when
 * none is cached, then stores it; the typed getters are casts over it. setApplication must run
 * before getNetworkManager, getDaoSession or a getContext fallback, since all three read mContext.
 * The database master and session are static, so every AppEngine instance shares them.
 */
package com.dorridex.marklib.plugin;

import android.app.Activity;
import android.content.Context;

import com.peltaren.marking.framework.core.AppManager;
import com.peltaren.marking.framework.manager.ActivityManager;
import com.peltaren.marking.framework.manager.IManager;
import com.dorridex.marklib.cache.greendao.DaoMaster;
import com.dorridex.marklib.cache.greendao.DaoSession;
import com.dorridex.marklib.manager.NetworkManager;

import java.util.HashMap;
import java.util.Map;

/**
 * App引擎
 */
public final class AppEngine {

    /**
     * Filled lazily by getManager, so each tag's manager is normally created once and then
     * returned from here.
     */
    private Map<Byte, IManager> mManagerMap = null;// Manager管理集合
    private static volatile AppEngine mInstance = null;
    /**
     * Created by getDaoMaster on the first getDaoSession call and kept for the life of the
     * process.
     */
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;
    public final static String TAG = "AppEngine";

    /**
     * 上下文
     */
    private Context mContext;

    public AppEngine() {
        mManagerMap = new HashMap<>();
    }


    /**
     * 单例模式获取引擎实例
     */
    public synchronized static AppEngine getInstance() {
        if (mInstance == null) {
            synchronized (AppEngine.class) {
                if (mInstance == null)
                    mInstance = new AppEngine();
            }
        }
        return mInstance;
    }

    /**
     * 获取Manager对象（保证Manager对象的单例性）
     */
    public IManager getManager(Byte tag) {
        // A cache hit returns at once; the switch below runs only when no manager is stored for
        // this tag.
        IManager manager = mManagerMap.get(tag);
        if (manager == null) {
            switch (tag) {
                case IManager.ACTIVITY_ID:
                    manager = AppManager.getInstance().getActivityManager();//Activity管理器
                    break;
                case IManager.NETWOTK_ID:
                    // Built with whatever mContext holds at this moment and then cached, so
                    // setApplication has to have run first.
                    manager = new NetworkManager(mContext);//网络管理器
                    break;
                default:
                    break;
            }
            // Storing the result makes later calls for the same tag return this same object.
            mManagerMap.put(tag, manager);
        }
        return manager;
    }

    /**
     * 获取数据库：获取增删改查操作管理器
     */
    public DaoSession getDaoSession() {
        if (daoSession == null) {
            daoSession = getDaoMaster(mContext).newSession();
        }
        return daoSession;
    }

    /**
     * 获取数据库连接
     *
     * @param context 上下文
     */
    private DaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            // greenDAO's DevOpenHelper opens or creates the "greendao-db" database and drops and
            // recreates all tables when the schema version changes; getWritableDatabase opens the
            // file on the calling thread.
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, "greendao-db", null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    /**
     * 返回Activity管理Manager对象
     *
     * @return ActivityManager
     */
    public ActivityManager getActivityManager() {
        // The cast holds because ACTIVITY_ID is built from the framework's ActivityManager in
        // getManager.
        return (ActivityManager) getManager(IManager.ACTIVITY_ID);
    }

    /**
     * 返回网络访问Manager
     *
     * @return NetworkManager
     */
    public NetworkManager getNetworkManager() {
        return (NetworkManager) getManager(IManager.NETWOTK_ID);// 网络管理器
    }

    /**
     * 返回顶层Activity，如果不存在则返回mContext
     */
    public Context getContext() {
        // Prefers the top Activity so callers get a context that can show UI, and falls back to
        // the application context when no Activity is current.
        Activity activity = (Activity) AppManager.getInstance().getActivityManager().currentActivity();

        return activity == null ? mContext : activity;
    }

    /**
     * 初始化Application
     */
    public void setApplication(Context context) {
        this.mContext = context;
    }

    /**
     * 退出应用程序
     */
    public void quitApplication(boolean isBackground) {
        AppManager.getInstance().quitApplication(isBackground);
    }

}
