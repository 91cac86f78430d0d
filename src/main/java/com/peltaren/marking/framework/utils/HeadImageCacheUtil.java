/*
 * Downloads a head image through ImageLoader and caches it as a JPEG file in AppInfo's head image
 * cache path, while getHeadBitmap decodes it back. Files are named by key plus ".edp". The public
 * save writes the same bitmap twice, once under the student id and once under the login name, so
 * either key finds it. A failed or cancelled load writes nothing.
 */
package com.peltaren.marking.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.peltaren.marking.framework.core.AppInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class HeadImageCacheUtil {

    private static void saveHeadImage(Bitmap bitmap, String stuId) {

        if (!TextUtils.isEmpty(stuId) && bitmap != null) {
            // For stuId "123" this is the cache path followed directly by "123.edp", with no
            // separator added.
            String fileFullPath = AppInfo.getHeadImageCachePath() + stuId + ".edp";

            BitmapUtils.saveFile(bitmap, fileFullPath, Bitmap.CompressFormat.JPEG);
        }
    }

    public static Bitmap getHeadBitmap(String stuId) {
        String path = AppInfo.getHeadImageCachePath() + stuId + ".edp";
        // BitmapFactory.decodeFile returns null when the file is absent or cannot be decoded, so
        // callers must handle null.
        return BitmapFactory.decodeFile(path);
    }

    public static void saveHeadImage(String url, final String stuId, final String loginName) {
        // loginName is not checked here; an empty one is skipped later by the private overload.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(stuId)) {
            return;
        }
        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                saveHeadImage(loadedImage, stuId);
                // Runs on the loader's completion callback, after this method has already
                // returned.
                saveHeadImage(loadedImage, loginName);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }
}
