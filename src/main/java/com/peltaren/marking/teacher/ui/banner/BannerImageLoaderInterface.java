/*
 * Contract through which BannerView builds each page view and loads an item's data into it.
 */
package com.peltaren.marking.teacher.ui.banner;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface BannerImageLoaderInterface<T extends View> extends Serializable {

    void displayImage(Context context, Object object, T imageView);

    T createImageView(Context context);
}
