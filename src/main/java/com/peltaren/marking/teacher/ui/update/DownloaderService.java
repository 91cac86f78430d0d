/*
 * Downloads an update APK inside a started service, shows its progress in a custom notification
 * and can pass that progress on to a bound client. The download task reports through nsl. nsl
 * posts each percentage to mNotificationHandler, then calls onSuccess, onCancel or onFailed
 * depending on the status. On success the file's MD5 is compared with the one in UpdateInfo: a
 * match launches the installer, a mismatch deletes the file. Both the notification button and
 * onFailed cancel through an UPDATE_DOWNLOAD_CANCEL broadcast, which stops the task and the
 * service. mNotification is shared state: once it is null, progress updates and file cleanup are
 * skipped.
 */
package com.peltaren.marking.teacher.ui.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.FileProvider;

import com.peltaren.marking.framework.core.AppInfo;
import com.peltaren.marking.framework.ui.widget.CustomToast;
import com.peltaren.marking.framework.utils.MD5Utils;
import com.peltaren.marking.framework.utils.StringUtils;
import com.peltaren.marking.framework.utils.network.HTTPUtils;
import com.peltaren.marking.framework.utils.network.TaskInfo;
import com.peltaren.marking.framework.utils.network.model.NetworkStatusListener;
import com.peltaren.marking.framework.utils.network.model.TaskHandle;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.ui.util.CommonUtils;

import java.io.File;

public class DownloaderService extends Service {
    /**
     * Set from the start intent and supplies both the APK file name and the expected MD5, so
     * onSuccess, onCancel and showParseError rely on onStartCommand having run first.
     */
    private UpdateInfo mUpdateInfo;
    private final int MSG_UPADTE_PROGRESS = 0;
    private final int MSG_ERROR = 1002;
    private final int MSG_PARSE_ERROR = 1003;
    /**
     * Created without a Looper argument, so it handles messages on the thread that built the
     * service, the main thread, whatever thread nsl is called on.
     */
    private Handler mNotificationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPADTE_PROGRESS:
                    if (mNotification != null) {
                        mNotification.contentView.setProgressBar(R.id.update_download_profress, 100, msg.arg1, false);
                        mNotification.contentView.setTextViewText(R.id.update_progress_txt, msg.arg1 + "%");
                        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
                        if (mProgressCallback != null) {
                            mProgressCallback.updateProgress(msg.arg1);
                        }
                        // At 100 the notification is removed and a completion toast is shown;
                        // installing or the MD5 error still follow separately from onSuccess.
                        if (msg.arg1 == 100) {
                            mNotificationManager.cancel(NOTIFICATION_ID);
                            CommonUtils.showToast(getApplicationContext(), "下载完毕");
                        }
                    }
                    break;
                case MSG_ERROR:
                    stopAndToast(msg.obj.toString());
                    break;
                case MSG_PARSE_ERROR:
                    showParseError();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private String dirPath = AppInfo.APP_PATH + File.separator + "download"
            + File.separator;
    private NotificationManager mNotificationManager = null;
    private Notification mNotification = null;
    private final int NOTIFICATION_ID = 4097;
    private TaskHandle mTaskHandle;

    /**
     * Each report posts its percentage before acting on the status, so the progress message is
     * queued ahead of any success, cancel or failure handling.
     */
    private NetworkStatusListener nsl = new NetworkStatusListener() {

        @Override
        public void onProcess(TaskInfo p) {
            System.out.println(p.getProcess());
            if (mNotificationHandler != null) {
                Message msg = new Message();
                msg.what = MSG_UPADTE_PROGRESS;
                msg.arg1 = p.getProcess();
                mNotificationHandler.sendMessage(msg);
            }
            switch (p.getStatus()) {
                case Success:
                    onSuccess();
                    break;
                case Cancel:
                    onCancel();
                    break;
                case Fail:
                    onFailed(p);
                    break;
                default:
                    break;
            }
        }
    };
    private BroadcastReceiver onClickReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "fail" extra defaults to true, so a notification button click, which sets no
            // extra, shows the cancel toast. The broadcast from onFailed sets false to hide it in
            // favour of the error toast.
            if (intent.getAction().equals("UPDATE_DOWNLOAD_CANCEL")) {
                if (mTaskHandle != null) {
                    mTaskHandle.cancelTask();
                    if (mNotificationManager != null && mNotification != null) {
                        mNotificationManager.cancel(NOTIFICATION_ID);
                        mNotification = null;
                        boolean fail = intent.getBooleanExtra("fail", true);
                        if (fail)
                            CustomToast.showToast(
                                    getApplicationContext(), "取消下载更新",
                                    CustomToast.LENGTH_LONG);
                    }
                }
            }
            // Runs for every received intent, even when no task has been started.
            stopSelf();
        }
    };

    /**
     * Set by a bound client and called on the main thread with each percentage, but only while
     * mNotification is still held.
     */
    private IProgressCallback mProgressCallback;

    /**
     * A client that binds receives this binder and calls getService() to reach
     * setProgressCallback.
     */
    public class DownloadBinder extends Binder {
        public DownloaderService getService() { // 获取Service对象，下面可以调用Service提供的方法
            return DownloaderService.this;
        }
    }


    public interface IProgressCallback {
        void updateProgress(int progress);
    }

    public void setProgressCallback(IProgressCallback callback) {
        mProgressCallback = callback;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Builds mNotification before the manager is fetched; nothing is posted until
        // onStartCommand.
        showNotification();
        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPDATE_DOWNLOAD_CANCEL");
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        registerReceiver(onClickReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        if (mNotificationManager != null && mNotification != null) {
            mNotificationManager.cancel(NOTIFICATION_ID);
            mNotification = null;
        }
        unregisterReceiver(onClickReceiver);
        System.out.println("Service onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is skipped, as when the system restarts a sticky service without
        // redelivering one.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            String url_str = bundle.getString("url");
            String filePath_str = bundle.getString("filePath");
            mUpdateInfo = (UpdateInfo) bundle.getSerializable("UpdateInfo");
            // Reads the same url, filePath and UpdateInfo keys that UpdateHelper puts. The handle
            // is kept so the cancel broadcast can stop the task, and each start replaces it.
            mTaskHandle = HTTPUtils.download(url_str, filePath_str, nsl);
            mNotificationManager.notify(NOTIFICATION_ID, mNotification);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new DownloadBinder();
    }

    /**
     * Must equal the name UpdateHelper used for filePath, because the MD5 check and the deletes
     * look for the file here; for example, version 2.1 gives FutureTea_Android_2.1.apk.
     */
    private String getDlFileName() {
        return "FutureTea_Android_"
                + mUpdateInfo.getAppVersion() + ".apk";
    }

    /**
     * Creates only the last directory level and ignores any failure; the path is returned either
     * way.
     */
    private String getDirPath() {
        try {
            File d = new File(dirPath);
            if (!d.exists()) {
                d.mkdir();
            }
        } catch (Exception e) {
        }
        return dirPath;
    }

    /**
     * On a match the installer starts and the service stops; otherwise the main thread shows the
     * parse error, deletes the file and stops.
     */
    public void onSuccess() {
        if (checkMd5()) {
            installAPK(new File(getDirPath() + getDlFileName()), this);
            stopSelf();
        } else {
            mNotificationHandler.sendEmptyMessage(MSG_PARSE_ERROR);
        }
    }

    private void showParseError() {
        CustomToast.showToast(this, "文件解析错误", CustomToast.LENGTH_LONG);
        File file = new File(getDirPath() + getDlFileName());
        if (file.exists()) {
            file.delete();
        }
        stopSelf();
    }

    /**
     * The broadcast quietly cancels the task and notification through onClickReceiver. The message
     * then shows a reason on the main thread: IOError gives a missing-SD-card text, any other
     * reason a check-network text.
     */
    public void onFailed(TaskInfo p) {
        Intent cancelIntent = new Intent("UPDATE_DOWNLOAD_CANCEL");
        cancelIntent.putExtra("fail", false);
        sendBroadcast(cancelIntent);
        Message msg = Message.obtain();
        msg.what = MSG_ERROR;
        Log.e("cbc", "reason=" + p.getReason());
        switch (p.getReason()) {
            case IOError:
                msg.obj = "SD卡不存在";
                break;
            default:
                msg.obj = "下载失败，请检查网络";
                break;
        }
        mNotificationHandler.sendMessage(msg);
    }

    private void stopAndToast(String text) {
        CustomToast.showToast(this, text, CustomToast.LENGTH_LONG);
        stopSelf();
    }

    /**
     * The partial file is deleted only while mNotification is still held; stopSelf runs in every
     * case.
     */
    public void onCancel() {
        if (mNotificationManager != null && mNotification != null) {
            mNotificationManager.cancel(NOTIFICATION_ID);
            mNotification = null;
            File file = new File(getDirPath() + getDlFileName());
            if (file.exists()) {
                file.delete();
            }
        }
        stopSelf();
    }


    /**
     * True only when isLettersEqual accepts the expected value from UpdateInfo against the digest
     * of the downloaded file.
     */
    private boolean checkMd5() {
        boolean result = false;
        String md5 = MD5Utils.MD5(new File(getDirPath() + getDlFileName()));
        if (StringUtils.isLettersEqual(mUpdateInfo.getMD5(), md5)) {
            result = true;
        }
        return result;
    }

    /**
     * Returns silently when the file does not exist.
     */
    public void installAPK(File file, Context ctx) {

        if (!file.exists())
            return;

        try {
            Thread.currentThread().sleep(2000);
        } catch (Exception e) {
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The read grant lets the package installer open the content URI, and NEW_TASK is needed
        // because ctx is a service, not an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setDataAndType(
                FileProvider.getUriForFile(ctx, "com.peltaren.marking.teacher.fileprovider", file),
                "application/vnd.android.package-archive");
        ctx.startActivity(intent);
    }

    public void showNotification() {
        mNotification = new Notification(R.drawable.icon_logo, "开始下载更新",
                System.currentTimeMillis());

        // FLAG_NO_CLEAR stops the user's clear-all from removing the notification while the
        // download runs.
        mNotification.flags = Notification.FLAG_NO_CLEAR;

        RemoteViews rv = new RemoteViews(getPackageName(),
                R.layout.update_notification_layout);
        // Starts at 0 out of 100, the same scale handleMessage updates.
        rv.setProgressBar(R.id.update_download_profress, 100, 0, false);
        rv.setTextViewText(R.id.update_progress_txt, "0%");
        rv.setViewVisibility(R.id.update_download_bt, View.GONE);
        rv.setViewVisibility(R.id.update_download_bt, View.VISIBLE);

        // A click broadcasts this action with no "fail" extra, so onClickReceiver cancels and
        // shows the cancel toast.
        Intent intent = new Intent("UPDATE_DOWNLOAD_CANCEL");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
                intent, 0);
        rv.setOnClickPendingIntent(R.id.update_download_bt, pendingIntent);

        mNotification.contentView = rv;
    }
}
