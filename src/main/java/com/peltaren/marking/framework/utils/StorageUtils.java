/*
 * Finds and checks external storage for app files and caches. Class loading works out the external
 * storage root and the download folder under AppInfo.APP_PATH, and creates that folder at once.
 * The directory getters try the context's external cache directory, then a hand-built
 * Android/data/<package>/<dir> path, then internal storage if asked, and return null when all of
 * these fail. getExternalCacheDir also requires the write-storage permission and a mounted card
 * before trying; getExternalFilesDir does not. The free-space helpers compute available bytes with
 * StatFs.
 */
package com.peltaren.marking.framework.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.peltaren.marking.framework.core.AppInfo;
import com.peltaren.marking.framework.utils.logger.Logger;

import java.io.File;

public class StorageUtils {
    private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
    /** 最低的磁盘容量 10M */
    private static final long LOW_STORAGE_THRESHOLD = 10 * 1024 * 1024;

    /** SDcard根目录 */
    private static final String SDCARD_ROOT = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/";

    /**
     * Ends with a separator, so callers can add a file name directly.
     */
    public static final String DOWNLOAD_ROOT = AppInfo.APP_PATH + File.separator + "download"+ File.separator;

    public static final String FILE_ROOT = SDCARD_ROOT + "testDM/";

    static {
        // Runs on first use of any member, so the download folder exists before DOWNLOAD_ROOT is
        // used. A failed mkdirs is ignored.
        mkDownloadDirs();
    }

    private static void mkDownloadDirs() {
        File f = new File(DOWNLOAD_ROOT);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    /**
     * 获取SD卡状态<br>
     * {@link Environment#MEDIA_MOUNTED}: sdcard存在 {@link Environment#MEDIA_REMOVED}:
     * sdcard不存在<br>
     * {@link Environment#MEDIA_MOUNTED_READ_ONLY} :sdcard只读
     * {@link Environment#MEDIA_SHARED}: sdcard正在通过USB传输数据时的状态
     *
     * @return sd卡状态
     */
    public static String getSDState() {
        return Environment.getExternalStorageState();
    }

    /**
     * 使用系统API判断sdcard是否存在
     *
     * @return true 表示存在，否则不存在
     */
    public static boolean isExistsSD() {
        String status;
        String sd = Environment.MEDIA_MOUNTED;
        status = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only mount gives false.
        return sd.equals(status);
    }

    /**
     * 是否有权限使用外部存储设备
     */
    public static boolean hasExternalStoragePermission(Context context) {
        // checkCallingOrSelfPermission checks both this process and any IPC caller.
        int perm = context.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION);
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressWarnings("deprecation")
    public static long getSDAvailableStorage() {
        String sdcard = Environment.getExternalStorageDirectory().toString();
        StatFs sf;
        long availCount;
        int size;
        try {
            sf = new StatFs(sdcard);
            availCount = sf.getAvailableBlocks();
            size = sf.getBlockSize();
        } catch (RuntimeException re) {
            // A StatFs failure reports 0 bytes, which makes isLowSDStorage return true.
            return 0;
        }
        // availCount is a long, so the product is computed in long and does not overflow int. For
        // example, 2,000,000 blocks of 4096 bytes gives 8,192,000,000.
        return availCount * size;
    }

    /**
     * @return True if SDCard are in a low storage state
     */
    public static boolean isLowSDStorage() {
        return getSDAvailableStorage() < LOW_STORAGE_THRESHOLD;
    }

    /**
     * 获得缓存文件目录，可能返回 null
     */
    public static String getExternalFilesDir(Context context) {
        return getExternalFilesDir(context, false);
    }

    /**
     * 获得缓存文件目录
     *
     * @param context
     * @param bFilesDir 找不到有效存放文件的目录时返回 getFilesDir()
     * @return 可能返回 null
     */
    public static String getExternalFilesDir(Context context, boolean bFilesDir) {
        if (context == null) return null;
        String path = null;
        try {
            // If getExternalCacheDir returns null, the NullPointerException is caught and logged
            // and path stays null. The first choice is the external cache directory; the fallback
            // is the Android/data/<package>/files path.
            path = context.getExternalCacheDir().getAbsolutePath();
        } catch (Exception e) {
            Logger.i("storage", "getPathError:" + e.getMessage());
        }
        if (TextUtils.isEmpty(path)) {
            path = getAndroidDir(context, "files");
        }
        // Internal files storage is used only when the caller asks for it and both external
        // options have failed.
        if (bFilesDir && TextUtils.isEmpty(path)) {
            path = context.getFilesDir().getAbsolutePath();
        }
        return path;
    }

    /**
     * 获得 EXTERNAL_CACHEDIR, 使用系统方法或者手动创建, 可能返回 null
     *
     * @param context
     * @param bCacheDir 找不到缓存文件目录时返回 getCacheDir()
     * @return 可能返回 null
     */
    public static String getExternalCacheDir(Context context, boolean bCacheDir) {
        String path = null;
        // With no permission or no mounted card, this returns null even when bCacheDir is true,
        // because the internal fallback sits inside this check.
        if (context != null && checkStorageState(context)) {
            try {
                path = context.getExternalCacheDir().getAbsolutePath();
            } catch (Exception e) {
                Logger.i("storage", "getPathError:" + e.getMessage());
            }
            if (TextUtils.isEmpty(path)) {
                path = getAndroidDir(context, "cache");
            }
            if (TextUtils.isEmpty(path) && bCacheDir) {
                path = context.getCacheDir().getAbsolutePath();
            }
        }
        return path;
    }

    /**
     * 获得缓存文件目录，使用系统方法或者手动创建，可能返回 null。
     */
    public static String getExternalCacheDir(Context context) {
        return getExternalCacheDir(context, false);
    }

    private static String getAndroidDir(Context context, String dir) {
        String path = null;
        File rootDir = Environment.getExternalStorageDirectory();
        File dataDir = new File(rootDir, "Android");
        File dataDir1 = new File(dataDir, "data");
        File appDir = new File(new File(dataDir1, context.getPackageName()), dir);
        // An existing folder is returned as it is. A new one is returned only if mkdirs succeeds;
        // otherwise the result is null.
        if (!appDir.exists()) {
            if (!appDir.mkdirs()) {
                Logger.w("create appDir directory failed");
            } else {
                path = appDir.getAbsolutePath();
            }
        } else {
            path = appDir.getAbsolutePath();
        }
        return path;
    }

    private static boolean checkStorageState(Context context) {
        // Both the permission and a mounted card are needed before any cache path is tried.
        return hasExternalStoragePermission(context) && isExistsSD();
    }
}
