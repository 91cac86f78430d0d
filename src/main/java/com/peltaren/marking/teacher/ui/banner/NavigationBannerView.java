/*
 * Combines a BannerView with a row of page indicators. The view acts as the banner's image loader,
 * building rounded images and loading AdInfo URLs, and as its click handler, which passes AdInfo
 * to CommonUtils. As a page listener, it paints the indicator for the current item. These roles
 * are registered in the constructor, before any list arrives. setUrlList builds one indicator per
 * item, and onPageSelected maps the unbounded page index back to an indicator by modulo.
 */
package com.peltaren.marking.teacher.ui.banner;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.peltaren.marking.framework.ui.widget.banner.AdInfo;
import com.peltaren.marking.framework.ui.widget.roundedimageview.RoundedImageView;
import com.peltaren.marking.framework.utils.DisplayBigImageUtils;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.ui.util.CommonUtils;

import java.util.List;

public class NavigationBannerView extends RelativeLayout implements ViewPager.OnPageChangeListener,
        BannerImageLoaderInterface, BannerView.OnBannerClickListener {

    private BannerView mBannerView;

    private LinearLayout mNavContainer;

    public NavigationBannerView(Context context) {
        this(context, null);
    }

    /**
     * The loader is registered here, so it is already in place whenever setUrlList creates the
     * banner's adapter.
     */
    public NavigationBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_navigation_banner_layout, this);

        mBannerView = (BannerView) findViewById(R.id.inner_banner_view);
        mNavContainer = (LinearLayout) findViewById(R.id.ll_navigation);

        mBannerView.addOnPageChangeListener(this);
        mBannerView.setBannerImageLoaderInterface(this);
        mBannerView.setOnBannerClickListener(this);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Old indicators are cleared first. A null or empty list leaves no indicators, and BannerView
     * ignores that list. Otherwise each item gets one small view, sized and spaced from dimension
     * resources.
     */
    public void setUrlList(List<?> urlList) {
        mNavContainer.removeAllViews();
        mBannerView.setUrlList(urlList);
        if (urlList == null) {
            return;
        }
        int size = urlList.size();
        if (size > 0) {
            Resources res = getContext().getResources();
            int navigationWidth = res.getDimensionPixelSize(R.dimen.px20);
            int navigationHeight = res.getDimensionPixelSize(R.dimen.px6);
            int navigationMarginRight = res.getDimensionPixelSize(R.dimen.px10);
            for (int i = 0; i < size; i++) {
                View v = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(navigationWidth, navigationHeight);
                params.leftMargin = navigationMarginRight;
                mNavContainer.addView(v, params);
            }
            // The banner set its start page before these indicators existed, so that selection
            // painted nothing; this call paints the current indicator now.
            onPageSelected(mBannerView.getCurrentItem());
        }
    }

    @Override
    public void onPageSelected(int pos) {
        int childCount = mNavContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = mNavContainer.getChildAt(i);
            if (pos % childCount == i) {
                childAt.setBackgroundColor(0xffffffff);
            } else {
                childAt.setBackgroundColor(0x77000000);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public void onResume() {
        mBannerView.onResume();
    }


    public void onPause() {
        mBannerView.onPause();
    }

    /**
     * 清空回调
     */
    public void onDestroy() {
        // Unregisters this listener as well as stopping the banner's timer and its own listener.
        mBannerView.removeOnPageChangeListener(this);
        mBannerView.onDestroy();
    }

    @Override
    public void displayImage(Context context, Object object, View imageView) {
        if (object instanceof AdInfo) {
            AdInfo adInfo = (AdInfo) object;
            DisplayBigImageUtils.displayImage(((ImageView) imageView), adInfo.getUrl(), R.drawable.b_loading_default_img);
        }
    }

    @Override
    public View createImageView(Context context) {
        RoundedImageView roundedImageView = new RoundedImageView(context);
        roundedImageView.setCornerRadius(context.getResources().getDimensionPixelOffset(R.dimen.m_tab_corners));
        roundedImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return roundedImageView;
    }

    @Override
    public void onBannerClick(Object itemData, int pos) {
        // Only AdInfo items react. The cast requires the view to live in an Activity context.
        if (itemData instanceof AdInfo)
        {
            AdInfo adInfo = (AdInfo) itemData;
            CommonUtils.onBannerClick((Activity) getContext(), adInfo);
        }
    }
}
