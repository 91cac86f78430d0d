/*
 * Asks the server whether a newer version exists and records the answer in UserManager. It shows
 * UpdateDialog when started from the splash screen or by an automatic check, and starts
 * DownloaderService when the user chooses to upgrade. Check results and dialog choices are all
 * forwarded to the UpdateListener. mUpdateInfo is set only after a successful check with a
 * listener, and onPostChoice needs it to start a download.
 */
package com.peltaren.marking.teacher.ui.update;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.peltaren.marking.framework.core.AppInfo;
import com.peltaren.marking.framework.entities.user.UserManager;
import com.peltaren.marking.framework.utils.PreferencesUtil;
import com.peltaren.marking.teacher.http.BaseHttp;
import com.peltaren.marking.teacher.http.MasterHttpUtils;

import java.io.File;

public class UpdateHelper implements UpdateDialog.PostChoiceListener {

    /**
     * Passed to the request and, with isSplash, decides whether a dialog appears; the dialog
     * itself receives isSplash as its autoShow.
     */
    private boolean autoShow;
    private String dirPath;
    private boolean isSplash;
    private UpdateInfo mUpdateInfo;
    private UpdateListener mUpdateListener;
    private Context mContext;
    private UpdateDialog updateDialog;

    /**
     * This shorter form sets autoShow to false.
     */
    public UpdateHelper(Context ctx, UpdateListener listener, boolean isSpalshActivity) {
        this(ctx, false, listener, isSpalshActivity);
    }

    public UpdateHelper(Context ctx, boolean autoShow, UpdateListener listener,
                        boolean isSpalshActivity) {
        this.mContext = ctx;
        this.autoShow = autoShow;
        this.isSplash = isSpalshActivity;
        mUpdateListener = listener;
    }

    /**
     * 检查更新
     */
    public void checkUpdate() {
        MasterHttpUtils.checkUpdate(mContext, autoShow,
                new BaseHttp.BaseHttpListener() {

                    @Override
                    public void onRequestSuccess(BaseHttp task, String data) {
                        if (mContext == null) {
                            return;
                        }
                        UpdateInfo update = UpdateInfo
                                .parseUpdateInfoFromJson(data);
                        // A null parse result, from empty, short or invalid JSON, is handled
                        // exactly like having no new version.
                        if (update != null) {
                            UserManager.getInstance().setHasNewVersion(true);
                            // Without a listener, neither mUpdateInfo nor the dialog is set, so a
                            // later onPostChoice starts no download.
                            if (mUpdateListener != null) {
                                mUpdateListener.onHasNew(update);
                                mUpdateInfo = update;
                                String ingored_ver = PreferencesUtil.getString(
                                        "KEY_IGNOER_APP_VERSION_CODE",
                                        null);
                                if (!TextUtils.isEmpty(ingored_ver)) {
                                    ingored_ver.equals(update.getAppVersion());
                                }
                                //启动界面或但触发检查更新时
                                if (isSplash || autoShow) {
                                    // The helper is the dialog's listener, so button choices
                                    // return to onPostChoice and onCancelChoice here.
                                    updateDialog = new UpdateDialog(mContext, update, UpdateHelper.this);
                                    updateDialog.showDialog(isSplash);
                                }
                            }
                        } else {//没有新版本
                            if (mUpdateListener != null) {
                                mUpdateListener.onAlreadyNew();
                            }
                            UserManager.getInstance().setHasNewVersion(false);
                        }
                    }

                    @Override
                    public void onRequestFailure(BaseHttp task, int errno,
                                                 String errstr) {
                        if (mContext != null) {
                            if (mUpdateListener != null) {
                                mUpdateListener.onFailed(errstr);
                            }
                        }
                    }

                });
    }

    /**
     * Creates the whole directory chain, stores it in dirPath and returns, for version 2.1,
     * ".../download/FutureTea_Android_2.1.apk"; DownloaderService rebuilds the same name for its
     * MD5 check.
     */
    private String getDlFileName() {
        String path = AppInfo.APP_PATH + "/download/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        dirPath = file.getAbsolutePath() + "/";

        return dirPath
                + "FutureTea_Android_"
                + mUpdateInfo.getAppVersion() + ".apk";
    }

    /**
     * Finds DownloaderService among running services by comparing class names.
     */
    private boolean isServiceRunning() {
        boolean ret = false;
        ActivityManager am = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am
                .getRunningServices(Integer.MAX_VALUE)) {
            if (DownloaderService.class.getName().equals(
                    info.service.getClassName())) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    @Override
    public void onPostChoice(boolean forceUpdate) {
        // A download that is already running, or missing update info, blocks a second start, but
        // the listener is still told of the choice.
        if (!isServiceRunning() && mUpdateInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putCharSequence("url", mUpdateInfo.getAppUrl());
            bundle.putString("filePath", getDlFileName());
            bundle.putSerializable("UpdateInfo", mUpdateInfo);
            Intent downloaderService = new Intent(mContext,
                    DownloaderService.class);
            downloaderService.putExtras(bundle);
            mContext.startService(downloaderService);
        }
        mUpdateListener.onPostChoice(forceUpdate);
    }

    @Override
    public void onCancelChoice(boolean forceUpdate) {
        mUpdateListener.onCancelChoice(forceUpdate);
    }

    @Override
    public void onIgnoreChoice() {
        mUpdateListener.onIgnoreChoice();
    }
}
