/*
 * Loads a list of image URLs concurrently with ImageLoader and joins the results into one bitmap.
 * setUrlList starts a batch: each loaded bitmap is stored in mBitmapMap under its URL, and the
 * listener hears success once every URL of the current batch has completed, or failure once on the
 * first error. The caller then calls getCompositionBitmap, which lays the stored bitmaps side by
 * side in list order, shrinking them first if the strip is larger than the screen, and empties the
 * map. getConformBitmap separately stacks two bitmaps vertically and recycles both inputs.
 */
package com.dorridex.marklib.ui.mark.load;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.peltaren.marking.framework.utils.MathUtils;
import com.peltaren.marking.framework.utils.OSUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Description: 加载多张图片并合并
 */
public class LoadMarkPictureHelper {

    /**
     * Screen size is read once in the constructor; checkBitmapSize compares the composite against
     * it.
     */
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;

    private List<String> mUrlList = null;   // 多个url 列表
    private Map<String, Bitmap> mBitmapMap = null;  //  存放bitmap，key为url

    private int mLoadCount = 0;        // 已加载完成的数量
    private int mBatchId = 0;          // 当前批次，旧批次的回调被忽略
    private boolean mIsCallback = false;        // 为true则已回调失败,从而避免重复回调
    /**
     * May stay null, in which case bitmaps are still stored but nobody is notified.
     */
    private LoadMarkPictureHelperListener mLoadPictureListner = null;

    public LoadMarkPictureHelper() {
        mUrlList = new ArrayList<String>();
        mBitmapMap = new HashMap<String, Bitmap>();
        mScreenWidth = OSUtils.getScreenWidth();
        mScreenHeight = OSUtils.getScreenHeight();
    }

    /**
     * The context is not used; this only delegates to the no-argument constructor.
     */
    public LoadMarkPictureHelper(Context context) {
        this();
    }

    public void setLoadMarkPictureHelperListner(LoadMarkPictureHelperListener listner) {
        mLoadPictureListner = listner;
    }

    /**
     * Resets all per-batch state before starting the loads, so counts and flags from a previous
     * list do not carry over. The batch id is captured per call so that late callbacks from an
     * older list are dropped. An empty list starts no loads and fires neither callback. The URLs
     * are copied into mUrlList, so later changes to the caller's list have no effect.
     */
    public void setUrlList(List<String> urlList) {
        mUrlList.clear();
        mBitmapMap.clear();
        mLoadCount = 0;
        mIsCallback = false;
        mUrlList.addAll(urlList);
        final int batchId = ++mBatchId;

        int count = mUrlList.size();
        for (int i = 0; i < count; i++) {

            String url = mUrlList.get(i);

            ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    if (batchId != mBatchId)
                        return;
                    // Partial results of this batch are discarded, and only the first failure
                    // reaches the listener because mIsCallback is set before the call.
                    mBitmapMap.clear();
                    if (null != mLoadPictureListner && !mIsCallback) {
                        mIsCallback = true;
                        mLoadPictureListner.onLoadPictureFailuer();
                    }
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    if (batchId != mBatchId)
                        return;
                    // A failed URL never counts, so success needs every URL to complete: with
                    // three URLs it fires when the third completion brings mLoadCount to 3.
                    mLoadCount = mLoadCount + 1;
                    mBitmapMap.put(s, bitmap);

                    if (mLoadCount == mUrlList.size() && (0 != mLoadCount)) {
                        if (null != mLoadPictureListner) {
                            mLoadPictureListner.onLoadPictureSuccess();
                        }
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
    }

    /**
     * 图片合并，将两张合成一张
     *
     * @param frist  第一张
     * @param second 第二张
     * @return 合并后的图片
     */
    public Bitmap getConformBitmap(Bitmap frist, Bitmap second) {

        // Stacks first above second on a white RGB_565 canvas: a 100x50 and an 80x30 bitmap give a
        // 100x80 result, with the second drawn at y=50 and the 20 columns to its right left white.
        // Both inputs are recycled, so callers must not use them afterwards.
        int w1 = frist.getWidth();
        int h1 = frist.getHeight();
        int w2 = second.getWidth();
        int h2 = second.getHeight();

        int width, height;
        if (w1 < w2) {
            width = w2;
        } else {
            width = w1;
        }
        height = h1 + h2;
        Bitmap newb = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(newb);
        canvas.drawColor(Color.WHITE);                      // 底色为白色
        canvas.drawBitmap(frist, 0, 0, null);
        canvas.drawBitmap(second, 0, h1, null);
        canvas.save();
        canvas.restore();
        MBitmapUtils.recycleBitmap(frist);
        MBitmapUtils.recycleBitmap(second);
        return newb;
    }

    /**
     * Builds a horizontal strip: width is the sum of the stored widths and height comes from
     * MathUtils.max over their heights, and either one being non-positive returns null. Each
     * bitmap is removed and recycled as it is drawn, so a batch can be composed only once.
     */
    public Bitmap getCompositionBitmap() {

        int[] wAndH = getHWidthAndHeight(mBitmapMap);

        if (wAndH[0] <= 0 || wAndH[1] <= 0) {
            return null;
        }

        if (checkBitmapSize(wAndH, true)) {     // 如果进行了bitmap缩放重新获取一次bitmap的height
            wAndH = getHWidthAndHeight(mBitmapMap);
        }

        Bitmap newb = Bitmap.createBitmap(wAndH[0], wAndH[1], Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(newb);
        canvas.drawColor(Color.WHITE);

        int curPosition = 0;
        // Drawing follows mUrlList order rather than the HashMap's order, so images run left to
        // right as the URLs were given; a URL that failed or repeats an earlier one finds no
        // bitmap and is skipped.
        for (int i = 0; i < mUrlList.size(); i++) {
            String key = mUrlList.get(i);
            Bitmap tempBitmap = mBitmapMap.remove(key);

            if (null == tempBitmap)
                continue;

            canvas.drawBitmap(tempBitmap, curPosition, 0, null);
            curPosition = curPosition + tempBitmap.getWidth();
            MBitmapUtils.recycleBitmap(tempBitmap);

        }
        canvas.save();
        canvas.restore();

        mBitmapMap.clear();
        return newb;
    }

    private boolean checkBitmapSize(int[] wAndH, boolean isHorizontal) {   // 检查bitmap过大时，按屏幕尺寸等比缩小

        if (null == wAndH || wAndH.length != 2)
            return false;

        // The limit is the screen width for a horizontal strip and the screen height otherwise.
        int size;
        if (isHorizontal) {
            size = mScreenWidth;
        } else {
            size = mScreenHeight;
        }

        // On a 480-pixel-wide screen the limit is raised by half, to 720, with the float product
        // truncated back to int.
        if (480 == mScreenWidth) {
            size *= 1.5f;
        }

        // Scaling happens only when both sides exceed the limit, and the rate uses the longer
        // side: a 3000x1500 strip on a 1080 screen gives rate 0.36, so every bitmap shrinks to 36
        // percent and the strip becomes about 1080x540.
        if (Math.min(wAndH[0], wAndH[1]) > size) {

            float rate = (float) size / Math.max(wAndH[0], wAndH[1]);

            Set<Map.Entry<String, Bitmap>> entries = mBitmapMap.entrySet();
            for (Iterator<Map.Entry<String, Bitmap>> iterator = entries.iterator(); iterator.hasNext(); ) {
                Map.Entry<String, Bitmap> next = iterator.next();
                String key = next.getKey();

                Bitmap bitmap = next.getValue();

                if (null == bitmap)
                    continue;

                Bitmap reBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * rate), (int) (bitmap.getHeight() * rate), true);
                // Replacing the value of an existing key is not a structural change to the
                // HashMap, so the iteration continues without a ConcurrentModificationException.
                mBitmapMap.put(key, reBitmap);
            }
            return true;
        }
        return false;
    }

    /**
     * The array is sized to the map, and entries with null bitmaps leave trailing zeros in it; the
     * returned pair is the total width first, then the MathUtils.max of the heights.
     */
    private int[] getHWidthAndHeight(Map<String, Bitmap> map) {
        int[] result = new int[map.size()];
        int index = 0;
        int width = 0;

        Set<Map.Entry<String, Bitmap>> entries = map.entrySet();
        for (Iterator<Map.Entry<String, Bitmap>> iterator = entries.iterator(); iterator.hasNext(); ) {
            Map.Entry<String, Bitmap> next = iterator.next();
            Bitmap bitmap = next.getValue();

            if (null == bitmap)
                continue;

            result[index] = bitmap.getHeight();
            width = width + bitmap.getWidth();
            index++;
        }

        return new int[]{width, MathUtils.max(result)};
    }

    /**
     * Vertical counterpart for bitmaps stacked top to bottom: returns the MathUtils.max of the
     * widths first, then the sum of the heights.
     */
    private int[] getVWidthAndHeight(Map<String, Bitmap> map) {
        int[] result = new int[map.size()];
        int index = 0;
        int height = 0;

        Set<Map.Entry<String, Bitmap>> entries = map.entrySet();
        for (Iterator<Map.Entry<String, Bitmap>> iterator = entries.iterator(); iterator.hasNext(); ) {
            Map.Entry<String, Bitmap> next = iterator.next();
            Bitmap bitmap = next.getValue();

            if (null == bitmap)
                continue;

            result[index] = bitmap.getWidth();
            height = height + bitmap.getHeight();
            index++;
        }

        return new int[]{MathUtils.max(result), height};
    }

    /**
     * onLoadPictureSuccess fires after every URL of the current batch has completed;
     * onLoadPictureFailuer fires at most once per batch, on the first failed URL.
     */
    public interface LoadMarkPictureHelperListener {
        void onLoadPictureSuccess();

        void onLoadPictureFailuer();
    }
}
