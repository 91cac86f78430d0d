/*
 * Reports a loaded Bitmap on success, or a failure with no details.
 */
package com.dorridex.marklib.ui.mark.listener;

import android.graphics.Bitmap;

public interface ShowPictureListener {

    void onImageLoadingSuccess(Bitmap loadedImage);

    void onImageLoadingFailed();
}
