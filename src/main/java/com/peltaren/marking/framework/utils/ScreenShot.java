/*
 * Captures views as bitmaps and can write one to external storage. takeScreenShot draws the
 * window's decor view through its drawing cache, scales it to 80% and crops off the status bar.
 * takeScaledScreenShot squeezes any view's drawing cache to a fixed 300x500. The two
 * takeScreenShotByCanvas overloads draw a view straight onto a new bitmap, the ScrollView one
 * sized to the full height of its content. shoot passes takeScreenShot's result to savePic, which
 * writes it as PNG. The cache-based methods turn off and destroy the drawing cache in finally, so
 * the cache is released whether or not capture worked.
 */
package com.peltaren.marking.framework.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;
import android.widget.ScrollView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenShot {
    /**
     *
     * @param activity
     * @return  Activity超出状态栏的截图
     */
    public static Bitmap takeScreenShot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        int statusBarHeight = 0;
        Bitmap b = null;
        try {
            Bitmap cache = view.getDrawingCache();
            Rect frame = new Rect();
            // 获取状态栏高度
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // frame.top is the number of pixels above the visible window area, which is the status
            // bar's height.
            statusBarHeight = frame.top;
            // The scaled copy must be made here, before finally destroys the cache it is read
            // from. For example, a 1080x1920 cache becomes 864x1536.
            b =
                    Bitmap.createScaledBitmap(cache, (int) (cache.getWidth() * 0.8f), (int) (cache.getHeight() * 0.8f),
                            true);
        } catch (Exception e) {
            // Any failure, such as a null drawing cache, leaves b null, and the method then
            // returns null.
            b = null;
        } finally {
            view.setDrawingCacheEnabled(false);
            view.destroyDrawingCache();
        }
        Bitmap result = null;
        if (b != null) {
            // 去掉状态栏
            int sbH = (int) (statusBarHeight * 0.8f);
            try {
                result = Bitmap.createBitmap(b, 0, sbH, b.getWidth(), b.getHeight() - sbH);
                // Only the intermediate scaled bitmap is recycled. If createBitmap throws, result
                // stays null.
                b.recycle();
            } catch (Exception e2) {
            }
        }
        return result;
    }

    public static Bitmap takeScaledScreenShot(View v) {
        // 开启绘图缓存
        v.setDrawingCacheEnabled(true);

        Bitmap b = null;
        try {
            // 获取绘图缓存
            b = v.getDrawingCache();

            // 根据绘图缓存创建压缩后的位图对象
            if (b != null) {
                // Always 300x500, whatever the view's aspect ratio.
                b =
                        Bitmap.createScaledBitmap(b, 300, 500,
                                true);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            v.setDrawingCacheEnabled(false);
            v.destroyDrawingCache();
        }

        return b;
    }

    public static Bitmap takeScreenShotByCanvas(View v) {
        if(v == null)
            return null;

        Bitmap b = null;
        try {
            // RGB_565 keeps no alpha and uses two bytes per pixel. A view with zero width or
            // height makes createBitmap throw; the exception is caught here and null is returned.
            b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);{
                Canvas c = new Canvas(b);
                v.draw(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    public static Bitmap takeScreenShotByCanvas(ScrollView v){
        // Adds up the heights of all children so that content scrolled off screen is also drawn. A
        // ScrollView's single child gives its full content height.
        int h = 0;
        for (int i = 0; i < v.getChildCount(); i++) {
            h += v.getChildAt(i).getHeight();
        }
        // 创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void savePic(Bitmap b, String strFileName) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(strFileName);
            if (null != fos) {
                // PNG is lossless, so Bitmap.compress ignores the quality value 90.
                b.compress(Bitmap.CompressFormat.PNG, 90, fos);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    // Runs in finally, so the stream is flushed and closed even if compress was
                    // skipped.
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** 截屏code */
    public static void shoot(Activity a) {
        // Always writes to the same file name at the external storage root, so each shot replaces
        // the last one.
        ScreenShot.savePic(ScreenShot.takeScreenShot(a), Environment.getExternalStorageDirectory()
                + "/xx.png");
    }
}
