/*
 * Shows an image from a URL in an ImageView through the Universal Image Loader singleton, or a
 * drawable resource when the URL is empty. The five-argument method either sets the default bitmap
 * directly or hands the load to ImageLoader with a listener. That listener paints the loading and
 * failure resources while the download runs or fails, and the loaded bitmap when it completes. The
 * three-argument overload uses one resource for all three states. An OutOfMemoryError raised on
 * either path is caught and ignored.
 */
package com.peltaren.marking.framework.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;

public final class DisplayBigImageUtils {
    public static void displayImage(ImageView imageview, String url, int defaultDrawable) {
        displayImage(imageview, url, defaultDrawable, defaultDrawable, defaultDrawable);
    }

    public static void displayImage(ImageView imageview, String url, int defaultDrawable, int loadingDrawable, int loadFailedDrawable) {
        try {
            if (TextUtils.isEmpty(url)) {
                imageview.setImageBitmap(ViewUtils.getBitmap(imageview.getContext(), defaultDrawable));
            } else {
                // Only the loading and failure resources reach the listener; defaultDrawable is
                // used only in the empty-URL branch above.
                ImageLoader.getInstance().displayImage(url, imageview, new MyImageLoadingListener(imageview, loadingDrawable, loadFailedDrawable));
            }
        } catch (OutOfMemoryError e) {
        }
    }

    private static class MyImageLoadingListener implements ImageLoadingListener {
        /**
         * Held weakly so a pending load does not keep the view and its context reachable; once
         * collected, every callback does nothing.
         */
        private WeakReference<ImageView> imgRef;
        private int loadingResId;
        private int loadFailedResId;

        MyImageLoadingListener(ImageView imgRef, int loadingResId, int loadFailedResId) {
            this.imgRef = new WeakReference<>(imgRef);
            this.loadingResId = loadingResId;
            this.loadFailedResId = loadFailedResId;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            ImageView imageView = this.imgRef.get();
            // A resource id of 0 means no placeholder, so the view keeps whatever it already
            // showed.
            if (imageView != null && loadingResId != 0) {
                imageView.setImageBitmap(ViewUtils.getBitmap(imageView.getContext(), loadingResId));
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            ImageView imageView = this.imgRef.get();
            if (imageView != null && loadFailedResId != 0) {
                imageView.setImageBitmap(ViewUtils.getBitmap(imageView.getContext(), loadFailedResId));
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            ImageView imageView = this.imgRef.get();
            // A null bitmap is ignored rather than clearing the view.
            if (imageView != null && loadedImage != null) {
                imageView.setImageBitmap(loadedImage);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {}
    }
}
