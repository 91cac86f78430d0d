/*
 * Banner adapter for a looping ViewPager: it shows one image per AdInfo, keeps a row of dot
 * indicators in step with the selected page and turns a single tap into an item-click callback.
 * Paging and looping come from BaseLoopPagerAdapter; this class supplies the page count, items and
 * views, and reacts to the base class's selection and touch hooks. mLastPosition is the shared
 * state: notifyDataSetChanged seeds it from the real current position, onPageItemSelected moves
 * it, and both click paths report it.
 */
package com.peltaren.marking.framework.ui.adapter;

import android.content.res.Resources;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.peltaren.marking.framework.R;
import com.peltaren.marking.framework.ui.widget.banner.AdInfo;
import com.peltaren.marking.framework.utils.DisplayBigImageUtils;
import com.peltaren.marking.framework.utils.ImageLoadUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * Description: 自定义自动循环的广告栏， 可自动循环 可手动滑动。 适用ViewPager
 */

public class LoopViewPagerAdapter extends BaseLoopPagerAdapter {
    private final ViewGroup mIndicators;
    private final List<AdInfo> mBanners;
    /**
     * Receives every touch from onTouch so that single taps can be told apart from swipes.
     */
    final GestureDetector tapGestureDetector;
    /**
     * Reports the last selected page rather than any position taken from the clicked view.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(LoopViewPagerAdapter.this.mLastPosition);
        }
    };

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private int mLastPosition;
    private DisplayImageOptions mDisplayImageOptions;

    public LoopViewPagerAdapter(ViewPager viewPager, List<AdInfo> banners, ViewGroup indicators) {
        super(viewPager);
        mIndicators = indicators;
        this.mBanners = banners;
        this.mDisplayImageOptions = ImageLoadUtil.getOptions(R.drawable.banner_default);
        tapGestureDetector = new GestureDetector(viewPager.getContext(), new TapGestureListener());
    }

    private void initIndicators() {
        // Rebuilds only when the dot count differs from the banner count and there is more than
        // one banner; a single banner gets no dots, and an unchanged count keeps the existing
        // dots.
        if (mIndicators.getChildCount() != mBanners.size() && mBanners.size() > 1) {
            mIndicators.removeAllViews();
            Resources resources = mIndicators.getResources();
            int w = resources.getDimensionPixelOffset(R.dimen.px12);
            int margin = resources.getDimensionPixelOffset(R.dimen.px12);
            for (int i = 0; i < getPagerCount(); i++) {
                ImageView imageView = new ImageView(mIndicators.getContext());
                imageView.setAlpha(180);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
                params.setMargins(margin, 0, 0, 0);
                params.gravity = Gravity.CENTER;
                imageView.setLayoutParams(params);
                imageView.setImageDrawable(resources.getDrawable(R.drawable.selector_indicator));
                // Marks the dot for the current page so the selector drawable shows it in its
                // activated state.
                if (i == mLastPosition) {
                    imageView.setActivated(true);
                }
                mIndicators.addView(imageView);
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Must run before initIndicators so that the right dot is activated when the dots are
        // rebuilt.
        mLastPosition = getRealCurrentPosition();
        initIndicators();
    }

    @Override
    public void onPageItemSelected(int position) {
        // Both the old and the new index must be below the child count. With 3 dots, moving from 2
        // to 0 checks max 2 < 3 and updates; with no dots (one banner), nothing happens.
        if (mIndicators.getChildCount() > (mLastPosition > position ? mLastPosition : position)) {
            mIndicators.getChildAt(mLastPosition).setActivated(false);
            mIndicators.getChildAt(position).setActivated(true);
        }
        // Updated even when the dots were skipped, so taps still report the selected page.
        mLastPosition = position;
    }

    @Override
    public int getPagerCount() {
        return mBanners.size();
    }

    @Override
    public AdInfo getItem(int position) {
        // Returns null for a null or empty list instead of indexing into it.
        if (mBanners != null && mBanners.size() != 0)
            return mBanners.get(position);
        else
            return null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector only observes the touch; the return value still comes from the base class,
        // so swiping keeps working.
        tapGestureDetector.onTouchEvent(event);
        return super.onTouch(v, event);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are reused: a fresh view is inflated and its holder stored as the tag, and later
        // calls take the holder back from that tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_viewpager, parent, false);
            holder = new ViewHolder();
            holder.ivBanner = convertView.findViewById(R.id.ivBanner);
            holder.tvName = convertView.findViewById(R.id.tvName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AdInfo entity = mBanners.get(position);
        DisplayBigImageUtils.displayImage(holder.ivBanner, entity.getUrl(), R.drawable.img_blank_default);
        return convertView;
    }

    public static class ViewHolder {
        ImageView ivBanner;
        TextView tvName;
    }

    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(mLastPosition);
            return true;
        }
    }

}
