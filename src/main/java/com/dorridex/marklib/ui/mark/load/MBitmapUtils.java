/*
 * The check lets this be called with null, or twice on one bitmap, without calling recycle again.
 */
package com.dorridex.marklib.ui.mark.load;

import android.graphics.Bitmap;

/**
 * 阅卷图片的 Bitmap 工具
 */
public class MBitmapUtils {

    /**
     * 回收 Bitmap；null 或已回收的忽略
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
