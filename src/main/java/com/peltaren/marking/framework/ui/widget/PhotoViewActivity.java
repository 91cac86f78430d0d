/*
 * Shows one image in a zoomable PhotoView, taking its source from the "img" and "cache" extras
 * that launch writes. initialize picks a loader. A string containing the PNG data-URI prefix is
 * decoded from Base64 in place. Any other string goes to ImageLoader when "cache" is true (the
 * default), or through BitmapUtils when false. Only the ImageLoader path drives the spinner. A
 * single tap or Back closes with the zoomout exit animation, and onDestroy cleans up the
 * PhotoViewAttacher behind the view.
 */
package com.peltaren.marking.framework.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.peltaren.marking.framework.R;
import com.peltaren.marking.framework.ui.base.BaseActivity;
import com.peltaren.marking.framework.ui.widget.photoview.PhotoView;
import com.peltaren.marking.framework.ui.widget.photoview.PhotoViewAttacher;
import com.peltaren.marking.framework.utils.BitmapUtils;
import com.peltaren.marking.framework.utils.logger.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class PhotoViewActivity extends BaseActivity {
    private static final String TAG = "PhotoViewActivity";

    private PhotoView mPhotoView;

    private ProgressBar spinner;

    private String mImgSrc;

    /**
     * 启动Activity
     */
    public static final void launch(Context context, String imgPath, boolean cache) {
        if (context != null) {
            Intent intent = new Intent();
            intent.putExtra("img", imgPath);
            intent.putExtra("cache", cache);
            intent.setClass(context, PhotoViewActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Protected and non-final so a subclass can supply its own layout, which must still contain
     * the R.id.loading and R.id.iv_photo views that initialize looks up.
     */
    protected int mLayoutId = R.layout.layout_photo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNeedFinishFinishAnim = false;
        setContentView(mLayoutId);
        initialize();
    }

    /**
     * 初始化
     */
    private void initialize() {
        Intent intent = getIntent();
        if (!intent.hasExtra("img")) {
            finish();
        }

        Logger.d(TAG, "initialize img = " + intent.getStringExtra("img") + " cache = " + intent.getBooleanExtra("cache", true));

        spinner = (ProgressBar) findViewById(R.id.loading);
        mImgSrc = intent.getStringExtra("img");
        mPhotoView = (PhotoView) findViewById(R.id.iv_photo);
        mPhotoView.setBackgroundColor(Color.argb(255, 255, 255, 255));
        mPhotoView.setOnDoubleTapListener(new DoubleTapListener());

        // An empty source leaves the white view with no image and the spinner untouched.
        if (TextUtils.isEmpty(mImgSrc)) {
            return;
        }

        //base 64图片加载
        if (isBase64Img(mImgSrc)) {
            Bitmap bitmap = getBase64Img(mImgSrc);
            if (null != bitmap) {
                mPhotoView.setImageBitmap(bitmap);
            }
        }
        //URL图片加载
        else {
            if (intent.getBooleanExtra("cache", true)) {
                mImgSrc = mImgSrc.trim();
                // The listener only drives the spinner: it is shown when loading starts and hidden
                // on both failure and completion.
                ImageLoader.getInstance().displayImage(mImgSrc, mPhotoView, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        spinner.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        spinner.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        spinner.setVisibility(View.GONE);
                    }
                });
            } else {
                try {
                    Bitmap resizedBitmap = BitmapUtils.loadBitmap(mImgSrc);
                    mPhotoView.setImageBitmap(resizedBitmap);
                } catch (OutOfMemoryError er) {
                    finish();
                }
            }
        }
    }

    /**
     * 将base64转换成bitmap图片（跳过22个字符的"data:image/png;base64,"前缀）
     */
    private Bitmap getBase64Img(String bae64Img) {
        if (bae64Img == null || bae64Img.length() == 0) {
            return null;
        }
        // Drops the first 22 characters, exactly the length of the prefix isBase64Img looks for,
        // so the prefix must open the string; a string that is only the prefix leaves nothing, and
        // null is returned.
        bae64Img = bae64Img.substring(22);
        if (bae64Img == null || bae64Img.length() == 0) {
            return null;
        }
        byte[] bytes = Base64.decode(bae64Img.getBytes(), Base64.DEFAULT);
        // decodeByteArray returns null for bytes that are not an image, which initialize checks
        // before showing it.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return bitmap;
    }

    /**
     * 校验是否是base64图片
     */
    private boolean isBase64Img(String src) {
        if (TextUtils.isEmpty(src)) {
            return false;
        }
        // Matches the prefix anywhere in the string; only PNG data URIs are recognised, so other
        // data-URI types take the URL branch.
        return src.contains("data:image/png;base64,");
    }

    private class DoubleTapListener implements GestureDetector.OnDoubleTapListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Anything more than 0.1 above 1.0 counts as zoomed in: at scale 1.5 the difference is
            // 0.5, so it resets to 1.0; at 1.05 the difference is 0.05, so it zooms to 1.5.
            if (mPhotoView.getScale()-1.0f > 0.1f) {
                mPhotoView.setScale(1.0f);
            } else {
                mPhotoView.setScale(1.5f);
            }
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Called only once the gesture detector has ruled out a double tap, so a zoom toggle
            // never also closes the viewer.
            finish();
            overridePendingTransition(0, R.anim.zoomout);
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 释放PhotoViewAttacher持有的资源
        PhotoViewAttacher attacher = (PhotoViewAttacher)mPhotoView.getIPhotoViewImplementation();
        attacher.cleanup();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Matches the single-tap close, so Back also uses the zoomout exit animation.
        finish();
        overridePendingTransition(0, R.anim.zoomout);
    }
}
