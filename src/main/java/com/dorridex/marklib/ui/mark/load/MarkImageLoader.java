/*
 * Shows one or several images in an ImageView through ImageLoader. A single URL is displayed
 * directly. Two or more are loaded one after another, each result stacked under the composite so
 * far with LoadMarkPictureHelper.getConformBitmap, and the final composite is shown and passed to
 * the caller's listener. The URL index, the running composite and the helper are static, so all
 * calls share them, and init resets them.
 */
package com.dorridex.marklib.ui.mark.load;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * Description: 图片加载
 */
public class MarkImageLoader {

    /**
     * Holds the composite built so far; getConformBitmap recycles it on each join, and the new
     * result replaces it.
     */
    private static Bitmap mBitmap = null;

    private static LoadMarkPictureHelper mHelper = null;
    /**
     * Index of the URL the chain is loading; it advances on completion and on failure alike.
     */
    private static int mCurUrlIndex = 0;

    /**
     * Resets the chain state and recycles the current composite if one is held.
     */
    public static void init() {
        mCurUrlIndex = 0;
        mHelper = null;
        if (null != mBitmap){
            mBitmap.recycle();
            mBitmap = null;
        }
    }
    protected MarkImageLoader() {

    }

    public static void displayImage(Context context, List<String> urls, boolean isHorizontal, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {

        if (null == urls || null == imageView)
            return;

        final int urlSize = urls.size();

        if (urlSize == 1) {            //   当仅仅一个url不需要合并拼接
            // An OutOfMemoryError from the display call is caught and answered with a garbage
            // collection request instead of propagating.
            try{
                ImageLoader.getInstance().displayImage(urls.get(0), imageView, options, listener);
            }catch (OutOfMemoryError e){
                System.gc();
            }
            return;
        }

        // 多个情况，当两个及以上
        // The previous composite may still be shown in a view, so it is dropped, not recycled.
        mBitmap = null;
        init();

        // In the shown code only getConformBitmap is called on this helper; its own URL loading is
        // never started.
        mHelper = new LoadMarkPictureHelper(context);

        loadImg(listener, urlSize, urls, imageView, options);

    }

    // 多个url：依次加载bitmap，逐个合并后再显示
    private static void loadImg(final ImageLoadingListener mLoadingListener, final int urlSize, final List<String> urls, final ImageView imageView, final DisplayImageOptions mOptions) {
        // Displays the URL at the current index into the view with the caller's options; the next
        // URL is requested from the completion callback, so the loads run strictly one after
        // another.
        ImageLoader.getInstance().displayImage(urls.get(mCurUrlIndex), imageView, mOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // A failure ends the chain: the view is cleared, the caller gets onLoadingFailed
                // with a null FailReason, and no later URL is requested.
                mCurUrlIndex++;
                imageView.setImageBitmap(null);
                mLoadingListener.onLoadingFailed(s, view, null);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                // With three 100x50 images, the composite is 100x50 after the first, 100x100 after
                // the second and 100x150 after the third.
                if (null != mBitmap && !mBitmap.isRecycled()) {
                    mBitmap = mHelper.getConformBitmap(mBitmap, bitmap);
                    // The view still shows the part just recycled, so it shows the composite so far.
                    ((ImageView) view).setImageBitmap(mBitmap);
                } else {
                    // The first bitmap is kept as it is and becomes the top of the stack.
                    mBitmap = bitmap;
                }

                mCurUrlIndex++;

                // The recursion happens inside the callback, so each further URL starts only after
                // the previous one has completed.
                if (mCurUrlIndex < urlSize) {
                    loadImg(mLoadingListener, urlSize, urls, imageView, mOptions);
                } else {
                    ((ImageView) view).setImageBitmap(mBitmap);
                    // The caller receives the final composite, not the last loaded piece.
                    mLoadingListener.onLoadingComplete(s, view, mBitmap);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    // 设置加载中的默认图片
    private static void setLoadIngDrawable(Context context, ImageView imageView, String s, DisplayImageOptions options, ImageLoadingListener listener) {
        // Shows the options' loading drawable if it has one, then reports onLoadingStarted to a
        // non-null listener.
        Drawable drawable = options.getImageOnLoading(context.getResources());
        if (null != drawable) {
            imageView.setImageDrawable(drawable);
        }
        if (null != listener) {
            listener.onLoadingStarted(s, imageView);
        }
    }

}
