/*
 * Renders views, scroll views and an activity window into RGB_565 bitmaps, and decodes drawable
 * resources for backgrounds and image views. The Intelligent variants compare content height with
 * UIUtils.getScreenHeight, so they rely on UIUtils.init having run. When the content is taller,
 * they draw through a 0.5 scale into a half-size bitmap. getViewRectOnScreen supplies the
 * rectangle that isEventOnView tests.
 */
package com.peltaren.marking.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import java.io.InputStream;

/**
 * View和Bitmap的转换以及设置背景
 *
 */
public class ViewUtils {

    /**
     * A null view yields an empty Rect at the origin rather than null.
     */
    public static Rect getViewRectOnScreen(View v) {
        Rect r = new Rect();
        if (v == null) {
            return r;
        }
        int[] viewPos = new int[2];
        v.getLocationOnScreen(viewPos);
        r.set(viewPos[0], viewPos[1], viewPos[0] + v.getWidth(), viewPos[1] + v.getHeight());

        return r;
    }

    public static boolean isEventOnView(MotionEvent e, View v) {
        if (e == null || v == null) {
            return false;
        }

        Rect r = getViewRectOnScreen(v);
        int x = (int) e.getRawX();
        int y = (int) e.getRawY();
        // Raw coordinates are screen-based, matching getLocationOnScreen; Rect.contains leaves out
        // the right and bottom edges.
        return r.contains(x, y);
    }

    /**
     * view转Bitmap
     * @param v
     * @return
     */
    public static Bitmap viewToBitmap(View v) {
        Bitmap returnedBitmap = null;
        // Null comes back for a null view or one not yet laid out with a positive size; RGB_565
        // has no alpha channel.
        if (v != null && v.getWidth() > 0 && v.getHeight() > 0) {
            // Create a bitmap with the dimensions of the view
            final Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                    Bitmap.Config.RGB_565);

            // Create a canvas to render the view onto the bitmap
            final Canvas canvas = new Canvas(b);

            // Render the view onto the bitmap
            v.draw(canvas);
            returnedBitmap = b;
        }
        return returnedBitmap;
    }

    /**
     * view智能转化成bitmap( bitmap高度过大时缩小后在转换 )
     * @param v
     * @return
     */
    public static Bitmap viewToBitmapIntelligent(View v) {
        Bitmap returnedBitmap = null;
        if (v != null && v.getWidth() > 0 && v.getHeight() > 0) {
            // 判断如果父布局的高度大于屏幕高度，则输出图片的高度减半，宽度减半;否则原尺寸输出
            boolean isOversize = v.getHeight() > UIUtils.getScreenHeight();
            final Bitmap b;
            if( isOversize )
                b = Bitmap.createBitmap(v.getWidth() / 2, v.getHeight() / 2,
                    Bitmap.Config.RGB_565);
            else
                b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                        Bitmap.Config.RGB_565);

            // Create a canvas to render the view onto the bitmap
            final Canvas canvas = new Canvas(b);

            // The scale must be set before draw, or the view would be drawn at full size and
            // clipped to the half-size bitmap.
            if( isOversize ) {
                // 把画布设置缩放
                Matrix mMatrix = new Matrix();
                mMatrix.postScale(0.5f, 0.5f);
                canvas.setMatrix(mMatrix);
            }

            // Render the view onto the bitmap
            v.draw(canvas);
            returnedBitmap = b;
        }
        return returnedBitmap;
    }

    /**
     * ScrollView转Bitmap
     * @param v
     * @return
     */
    public static Bitmap scrollViewToBitmap(ScrollView v) {
        Bitmap returnedBitmap = null;
        if (v != null && v.getWidth() > 0 && v.getHeight() > 0) {

            // Get the scrollview actual height
            int h = 0;
            // The bitmap height is the sum of the child heights, so it covers the full scrollable
            // content rather than the visible viewport.
            for (int i = 0; i < v.getChildCount(); i++) {
                h += v.getChildAt(i).getHeight();
            }

            // Create the bitmap
            final Bitmap b = Bitmap.createBitmap(v.getWidth(), h,
                    Bitmap.Config.RGB_565);

            // Create a canvas to render the view onto the bitmap
            final Canvas canvas = new Canvas(b);

            // Render the view onto the bitmap
            v.draw(canvas);
            returnedBitmap = b;
        }
        return returnedBitmap;
    }

    /**
     * scrollView智能转化成bitmap( bitmap高度过大时缩小后在转换 )
     * @param v
     * @return
     */
    public static Bitmap scrollViewToBitmapIntelligent(ScrollView v) {
        Bitmap returnedBitmap = null;
        if (v != null && v.getWidth() > 0 && v.getHeight() > 0) {
            // Get the scrollview actual height
            int h = 0;
            for (int i = 0; i < v.getChildCount(); i++) {
                h += v.getChildAt(i).getHeight();
            }
            // 判断如果父布局的高度大于屏幕高度，则输出图片的高度减半，宽度减半;否则原尺寸输出
            boolean isOversize = h > UIUtils.getScreenHeight();

            // Create the bitmap
            final Bitmap b;
            // Same halving rule as viewToBitmapIntelligent, applied to the summed content height h
            // instead of the view height.
            if( isOversize )
                b = Bitmap.createBitmap(v.getWidth() / 2, h / 2,
                    Bitmap.Config.RGB_565);
            else
                b = Bitmap.createBitmap(v.getWidth(), h,
                        Bitmap.Config.RGB_565);

            // Create a canvas to render the view onto the bitmap
            final Canvas canvas = new Canvas(b);

            if( isOversize ){
                // 把画布设置缩放
                Matrix mMatrix = new Matrix();
                mMatrix.postScale(0.5f, 0.5f);
                canvas.setMatrix(mMatrix);
            }

            // Render the view onto the bitmap
            v.draw(canvas);
            returnedBitmap = b;
        }
        return returnedBitmap;
    }

    /**
     * Activity转Bitmap
     * @return
     */
    public static Bitmap activityToBitmap(Activity context) {
        if (context == null) {
            return null;
        }
        // Captures the whole decor view through its drawing cache, then crops off the status bar,
        // whose height is the top of the visible display frame.
        View view = context.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        // 获取状态栏高度
        Rect frame = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        // Width and height come from the default display, with the status bar taken off the
        // height; the crop happens before destroyDrawingCache releases the cache bitmap.
        Bitmap b = Bitmap.createBitmap(bitmap, 0, statusBarHeight, context
                .getWindowManager().getDefaultDisplay().getWidth(), context
                .getWindowManager().getDefaultDisplay().getHeight()
                - statusBarHeight);
        view.destroyDrawingCache();
        return b;
    }

    /**
     * 设置界面背景
     * @param context
     * @param view
     * @param id
     */
    public static void setViewBackground(Context context, View view, int id) {
        if (context == null || view == null) {
            return;
        }
        // The id goes through getBitmap, so it must name a resource that openRawResource can open.
        Bitmap bitmap = getBitmap(context, id);
        view.setBackground(new BitmapDrawable(context.getResources(),
                bitmap));
    }

    /**
     * 设置背景
     * @param context
     * @param view
     * @param bitmap
     */
    public static void setViewBackground(Context context, View view,
                                         Bitmap bitmap) {
        if (view == null || bitmap == null) {
            return;
        }
        view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
    }

    /**
     * 设置imageview的图片
     * @param context
     * @param view
     * @param id
     */
    public static void setImageViewSrc(Context context, ImageView view, int id) {
        if (context == null || view == null) {
            return;
        }
        Bitmap bitmap = getBitmap(context, id);
        view.setImageBitmap(bitmap);
    }

    /**
     * Decodes as RGB_565, which uses two bytes per pixel against four for ARGB_8888. A null
     * context gives null, and decodeStream also returns null when the data cannot be decoded.
     */
    public static Bitmap getBitmap(Context context, int id) {
        if (context == null) {
            return null;
        }
        Bitmap bMap = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(id);
        bMap = BitmapFactory.decodeStream(is, null, opt);
        return bMap;
    }
}
