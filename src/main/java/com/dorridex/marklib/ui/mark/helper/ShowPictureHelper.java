/*
 * Loads one or more image URLs into an ImageView and reports the resulting bitmap, or a failure,
 * to a ShowPictureListener. When zooming, the query of each URL is replaced by an image crop
 * request that enlarges the region given by its x_, y_, w_ and h_ values. A single URL is shown
 * through ImageLoadUtil and several through MarkImageLoader. Both loaders call back into this
 * class as its ImageLoadingListener, which sends completion to onImageLoadingSuccess and failure
 * or cancellation to onImageLoadingFailed.
 */
package com.dorridex.marklib.ui.mark.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.peltaren.marking.framework.utils.ImageLoadUtil;
import com.dorridex.marklib.ui.mark.listener.ShowPictureListener;
import com.dorridex.marklib.ui.mark.load.MarkImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开大图网络数据
 */
public class ShowPictureHelper implements ImageLoadingListener {

    /**
     * Never assigned here, so single images are displayed with null options.
     */
    private DisplayImageOptions mOptions = null;
    private ShowPictureListener mListener;
    private Context mContext;

    public ShowPictureHelper(Context mActivity, ShowPictureListener mListener) {
        mContext = mActivity;
        this.mListener = mListener;
    }

    /**
     * Null or empty urls report failure at once without loading anything; the mContext parameter,
     * not the field, is what reaches MarkImageLoader.
     */
    public void showImage(Context mContext, final ImageView imageView, List<String> urls, Boolean isZoom) {
        if (urls != null && urls.size() >= 1) {
            List<String> urlArr = new ArrayList<>();
            if (isZoom) {
                for (int index = 0; index < urls.size(); index++) {
                    String imageAdvice = "";
                    // Each URL must contain '?'; the query, '?' included, is split on commas into
                    // tokens such as x_120.
                    String query = urls.get(index).substring(urls.get(index).indexOf("?"));
                    String[] arr = query.split(",");
                    // A missing key stays 0 in the rebuilt crop, because the offsets below are
                    // applied only when the token is present.
                    int leftX = 0, leftY = 0, w = 0, h = 0;
                    for (int i = 0; i < arr.length; i++) {
                        if (arr[i].startsWith("x_")) {
                            // The region is widened: x and y move back by 30, and w and h grow by
                            // 70. For example, x_100,y_50,w_200,h_80 becomes
                            // x_70,y_20,w_270,h_150.
                            leftX = Integer.parseInt(arr[i].replace("x_", "")) - 30;
                        }
                        if (arr[i].startsWith("y_")) {
                            leftY = Integer.parseInt(arr[i].replace("y_", "")) - 30;
                        }
                        if (arr[i].startsWith("w_")) {
                            w = Integer.parseInt(arr[i].replace("w_", "")) + 70;
                        }
                        if (arr[i].startsWith("h_")) {
                            // The h_ token may carry trailing query text after '&'. The first such
                            // part is kept as imageAdvice and appended after the rebuilt crop.
                            if (arr[i].split("&").length > 1) {
                                imageAdvice = arr[i].split("&")[1];
                            }
                            h = Integer.parseInt(arr[i].split("&")[0].replace("h_", "")) + 70;
                        }
                    }
                    int queryStart = urls.get(index).indexOf("?");
                    // Only the part before '?' is kept, and the whole original query is replaced;
                    // when no imageAdvice was found, the URL ends in a bare '&'.
                    String url = urls.get(index).substring(0, queryStart) + "?x-oss-process=image/crop,x_" + (leftX) + ",y_" + (leftY) + ",w_" + w + ",h_" + h + "&" + imageAdvice;
                    urlArr.add(url);
                }
            } else {
                urlArr = urls;
            }

            //判断图片的张数
            if (urls.size() == 1) {
                // The count comes from urls, whose size equals that of urlArr in both branches.
                ImageLoadUtil.displayImage(urlArr.get(0), imageView, mOptions, this);

            } else {
                loadPictures(mContext, imageView, urlArr);
            }

        } else {
            mListener.onImageLoadingFailed();
        }
    }

    private void loadPictures(Context mContext, ImageView imageView, List<String> urlArr) {
        MarkImageLoader.displayImage(mContext, urlArr, false, imageView, null, this);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        // Any single load failure is reported to the listener with no reason or URL attached.
        mListener.onImageLoadingFailed();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The listener receives the loaded bitmap once for each completion callback the loader
        // makes.
        mListener.onImageLoadingSuccess(loadedImage);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

        // Cancellation is reported the same way as a failure.
        mListener.onImageLoadingFailed();
    }

}
