/*
 * Decodes images from files and resources, scales them with a Matrix and writes them back out.
 * loadBitmap first reads only the file's bounds to choose a power-of-two sample size against the
 * screen size, then decodes at that reduced size. The saveFile overloads choose a format from the
 * extension and create the parent folder before writing.
 */
package com.peltaren.marking.framework.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 图片的读取、缩放与保存
 */
public class BitmapUtils {

    /**
     * 读取本地图片，按屏幕大小缩小采样；读不出时返回 null
     */
    public static Bitmap loadBitmap(String path) {
        // Screen size in px from the system resources, used as the smallest size the decoded image
        // should keep.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = calculateInSampleSize(path, dm.widthPixels, dm.heightPixels);
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * 只读图片的宽高（outWidth / outHeight），不解码像素；读不出时宽高为 -1
     */
    public static BitmapFactory.Options getBitmapBounds(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight and returns no
        // bitmap.
        BitmapFactory.decodeFile(path, opts);
        return opts;
    }

    /**
     * 采样率：2 的幂，取缩小后宽高仍都不小于 reqWidth / reqHeight 的最大值
     */
    public static int calculateInSampleSize(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options opts = getBitmapBounds(path);
        int inSampleSize = 1;
        // Zero or negative targets turn down-sampling off.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        // Example: a 4000x3000 image against a 1080x1920 screen. At a sample size of 2 it would be
        // 2000x1500, and 1500 is below 1920, so the loop stops at 1. A failed read leaves outWidth
        // at -1, so the loop never runs.
        while (opts.outWidth / (inSampleSize * 2) >= reqWidth
                && opts.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * 按比例缩放
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, float scaleWidth, float scaleHeight) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // The final true turns on filtering, which smooths the scaled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 读取图片资源（RGB_565，不透明）
     */
    public static Bitmap readBitmap(Context context, int resId) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel and drops alpha, half the memory of ARGB_8888.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opts);
        } finally {
            // Closed in finally, so the stream is released even if decoding throws.
            FileUtils.closeCloseable(is);
        }
    }

    /**
     * 保存图片，格式按扩展名：.png 为 PNG，其余为 JPEG
     */
    public static boolean saveFile(Bitmap bitmap, String path) {
        // toLowerCase makes .PNG match as well; a null path throws NullPointerException here,
        // before the other overload's null check is reached.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        return saveFile(bitmap, path, format);
    }

    /**
     * 保存图片（父目录不存在时创建）；成功返回 true
     */
    public static boolean saveFile(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 applies to JPEG; PNG is lossless and ignores it.
            boolean ok = bitmap.compress(format, 100, out);
            out.flush();
            // Returns compress's own result, which is false when encoding fails without throwing.
            return ok;
        } catch (Exception e) {
            // Any exception, such as a missing folder or a refused write, gives false.
            e.printStackTrace();
            return false;
        } finally {
            FileUtils.closeCloseable(out);
        }
    }
}
