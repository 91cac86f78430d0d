/*
 * Application entry point that wires itself into PreferencesUtil, AppManager and AppEngine, then
 * runs the heavier setup in initApp only when the stored is_privacy_checked flag is true. In
 * order, initApp sets up AppInfo, an image-loader cache under AppInfo.APP_PATH, OS and screen
 * info, MasterPlugin and MarkPlugin, logging, and the X5 web core. mAppHasInit is set once the
 * whole sequence completes.
 */
package com.peltaren.marking.teacher.application;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.peltaren.marking.framework.core.AppInfo;
import com.peltaren.marking.framework.core.AppManager;
import com.peltaren.marking.framework.core.BaseApplication;
import com.peltaren.marking.framework.utils.ImageLoadUtil;
import com.peltaren.marking.framework.utils.OSUtils;
import com.peltaren.marking.framework.utils.PreferencesUtil;
import com.peltaren.marking.framework.utils.ProcessUtils;
import com.peltaren.marking.framework.utils.UIUtils;
import com.peltaren.marking.framework.utils.logger.Logger;
import com.peltaren.marking.teacher.AppEngine;
import com.peltaren.marking.teacher.MasterPlugin;
import com.dorridex.marklib.plugin.MarkPlugin;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

public class FutureApplication extends BaseApplication {
    private static final String TAG = FutureApplication.class.getSimpleName();
    public static boolean mAppHasInit = false;
    public static FutureApplication futureApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        futureApplication = this;
        // PreferencesUtil needs its context before initApp reads the privacy flag.
        PreferencesUtil.initContext(this);
        //APP基础信息及工具类统一初始化
        AppManager appUnit = AppManager.getInstance();
        appUnit.setContext(this);
        appUnit.setApplication(this);
        // The same Application is handed to AppEngine again later, by MasterPlugin.initPlug.
        AppEngine.getInstance().setApplication(this);
        initApp();
    }

    /**
     * 用户同意隐私协议后才进行初始化
     */
    @Override
    public void initApp() {
        if (!PreferencesUtil.getBoolean("is_privacy_checked", false)) {
            return;
        }
        // In the main process mAppHasInit is cleared first, so the guard below stops repeat runs
        // only in other processes.
        if (ProcessUtils.isMainProcess(getApplication())) {
            mAppHasInit = false;
        }
        if (mAppHasInit) {
            return;
        }

        AppManager appUnit = AppManager.getInstance();
        // This is the object set in onCreate, so initApp depends on onCreate having run first.
        Application application = appUnit.getApplication();

        //AsyncTask兼容低版本
        fixAsyncTaskFoundError();
        //初始化AppInfo配置信息
        AppInfo.init(application);
        //图片加载智能创建缓存
        ImageLoadUtil.initImageLoad(this, AppInfo.APP_PATH + "/imageloader/Cache");
        //OS版本信息初始化
        OSUtils.initOs(application);
        //屏幕尺寸信息初始化
        UIUtils.init(application);
        //插件系统初始化
        initPlugs(application);
        //日志初始化
        initCrashHandler(application);
        //初始化X5浏览器
        initX5Environment(application);
        // Set only after every step above has returned; an exception part way leaves it false.
        mAppHasInit = true;

    }

    public static FutureApplication getInstance() {
        return futureApplication;
    }

    /**
     * 兼容低版本AsyncTask
     */
    private static void fixAsyncTaskFoundError() {
        try {
            // The single-argument Class.forName also initialises the class on the calling thread;
            // any failure is only logged.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            Logger.i(ignore.getMessage());
        }
    }

    /**
     * 初始化log输出
     *
     * @param context
     */
    private static void initCrashHandler(Context context) {
        Logger.init(AppInfo.getAppLogPath(), Logger.LogType.LOG_NULL);
    }

    private static void initX5Environment(final Context context) {
        // The pre-init callback only logs whether X5 view initialisation succeeded; core init
        // completion is ignored.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                Log.e("app", " onViewInitFinished is " + b);
            }

            @Override
            public void onCoreInitFinished() {

            }
        };

        // Registered before initX5Environment, so download and install events triggered by that
        // call are logged.
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                Log.d("app", "onDownloadFinish");
            }

            @Override
            public void onInstallFinish(int i) {
                Log.d("app", "onInstallFinish");
            }

            @Override
            public void onDownloadProgress(int i) {
                Log.d("app", "onDownloadProgress:" + i);
            }
        });
        QbSdk.initX5Environment(context, cb);
    }

    private void initPlugs(Application app) {
        // MasterPlugin registers its rules and sets AppEngine's Application again; MarkPlugin is
        // initialised right after it.
        new MasterPlugin().initPlug(app);
        new MarkPlugin().initPlug(app);
    }

    /**
     * Package-private accessor returning this, used by the ProcessUtils.isMainProcess check in
     * initApp.
     */
    Application getApplication() {
        return this;
    }

}
