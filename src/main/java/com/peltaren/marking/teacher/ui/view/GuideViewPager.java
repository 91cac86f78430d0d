/*
 * Shows a full-screen pager of guide images once per guide key, laid over the activity's content
 * view. One preference file keeps, for each key, a flag that reads true until that guide is
 * finished. Callers set the key and images with setGuideInfo before startGuide. startGuide then
 * either reports onAlreadyGuide or attaches this view and builds the pages. Tapping the last page
 * runs finishGuide, which stores false, may detach the view and calls onFinishGuide. Page events
 * update mCurIndex and are forwarded to an optional outer listener.
 */
package com.peltaren.marking.teacher.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.peltaren.marking.framework.adapter.PagerAdapterEx;
import com.peltaren.marking.framework.utils.ViewUtils;
import com.peltaren.marking.teacher.R;

import java.util.ArrayList;
import java.util.List;

public class GuideViewPager extends FrameLayout implements ViewPager.OnPageChangeListener {
    public static final String SPLASH_GUIDE = "splash_guide";

    /**
     * Three drawable ids, shown in array order when passed to setGuideInfo.
     */
    public static final int[] SPLASH_GUIDE_IMGS = {
            R.drawable.m_g_1, R.drawable.m_g_2, R.drawable.m_g_3
    };

    /**
     * Preference file shared by every guide key; a key that was never written reads as true.
     */
    private static final String GUIDE_FILE_NAME = "GuideHelperPre";

    /**
     * Returns true only once the guide for guideKey has been finished, because an absent key reads
     * as the default true and so reports false here.
     */
    public static final boolean isGuide(Context context, String guideKey) {
        return !context.getApplicationContext().getSharedPreferences(GUIDE_FILE_NAME,
                Context.MODE_PRIVATE).getBoolean(guideKey, true);
    }

    public interface GuideViewPagerListener {
        public void onFinishGuide(GuideViewPager viewPager);

        public void onAlreadyGuide(GuideViewPager viewPager);
    }

    /**
     * Builds one stretched ImageView per image id, and only the last page gets a click listener.
     */
    private static class GuideViewPagerAdapter extends PagerAdapterEx<Integer> {

        private View.OnClickListener mOnClickListener;

        public GuideViewPagerAdapter(Context context) {
            super(context);
        }

        public void setLastGuideOnClickListener(View.OnClickListener onClickListener) {
            mOnClickListener = onClickListener;
        }

        @Override
        public View createView(int position) {
            ImageView img = new ImageView(mContext);
            img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.MATCH_PARENT));
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            // The listener is read when this view is created, so it must be set before the last
            // page is instantiated; tapping that page is the normal way to finish.
            if (position == this.getCount() - 1) {
                img.setOnClickListener(mOnClickListener);
            }
            return img;
        }

        @Override
        public void setView(View view, Integer item, int position) {
            ImageView img = (ImageView) view;
            // An OutOfMemoryError while loading is caught, so that page stays an empty ImageView.
            try {
                ViewUtils.setImageViewSrc(mContext, img, item);
            } catch (OutOfMemoryError e) {
            }
        }
    }

    private GuideViewPagerListener mGuideViewPagerListener;

    private ViewPager mViewPager;
    private OnPageChangeListener mListener;

    private SharedPreferences mPreferences = null;
    private String mGuideKey = null;
    private ViewGroup mRoot;

    private int[] mGuideImages = null;
    private GuideViewPagerAdapter mAdapter;
    /**
     * Index of the selected page; finishGuide sets it to the image count so that isFinishGuide
     * reports true.
     */
    private int mCurIndex = 0;
    /**
     * When false, finishGuide leaves this view attached to the root and removal is left to the
     * caller.
     */
    private boolean needRemoveGuideView = true;

    public GuideViewPager(Context context) {
        this(context, null);
    }

    public GuideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPreferences = context.getApplicationContext().getSharedPreferences(GUIDE_FILE_NAME,
                Context.MODE_PRIVATE);

        this.initialize();
    }

    private void initialize() {
        // ViewPager
        mViewPager = new ViewPager(this.getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mViewPager.setLayoutParams(layoutParams);
        this.addView(mViewPager);

        // Routes page events through this class, so mCurIndex is kept before events reach
        // mListener.
        mViewPager.setOnPageChangeListener(this);
    }

    public void setNeedRemoveGuideView(boolean isNeedRemoveGuideView) {
        needRemoveGuideView = isNeedRemoveGuideView;
    }

    public void setGuideViewPagerListener(GuideViewPagerListener l) {
        mGuideViewPagerListener = l;
    }

    /**
     * The key picks the preference entry read by isFirst and written by setFirst, so it must be
     * set before startGuide or setFirst runs.
     */
    public void setGuideInfo(String guideKey, int[] images) {
        mGuideKey = guideKey;
        mGuideImages = images;
    }

    public void startGuide(Activity activity) {
        if (!isFirst()) {
            if (mGuideViewPagerListener != null) {
                mGuideViewPagerListener.onAlreadyGuide(this);
            }
            return;
        }

        // With no images it returns silently, with no callback and nothing attached.
        if (mGuideImages == null) {
            return;
        }

        // Attaches over the content container, falling back to the decor view; if the result is
        // not a ViewGroup, nothing is shown.
        View view = activity.getWindow().getDecorView()
                .findViewById(android.R.id.content);
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        if (view instanceof ViewGroup) {
            mRoot = (ViewGroup) view;
            this.setGuideImgResIds(mGuideImages);
        }
    }

    /**
     * Writes the flag before checking it, so true forces the guide to show again and false makes
     * startGuide report onAlreadyGuide.
     */
    public void startGuide(Activity activity, boolean isFrist) {
        setFirst(isFrist);
        this.startGuide(activity);
    }

    public void forceFinishGuide() {
        this.finishGuide();
    }

    public boolean isFinishGuide() {
        // Parsed as (images set and last index reached) or flag already false; with three images
        // and mCurIndex 2 it stays false until finishGuide sets mCurIndex to 3.
        return mGuideImages != null && mCurIndex == mGuideImages.length || !isFirst();
    }

    private void setGuideImgResIds(int[] guideImages) {
        // The view is added to the root first, so the guide covers the content while the adapter
        // fills it.
        mRoot.addView(this);
        List<Integer> list = new ArrayList<>();
        // Boxes each id into a list, as PagerAdapterEx holds Integer items; the length comes from
        // mGuideImages, the same array startGuide passes in.
        for (int index = 0, size = mGuideImages.length; index < size; ++index) {
            list.add(guideImages[index]);
        }
        mCurIndex = 0;

        mAdapter = new GuideViewPagerAdapter(getContext());
        mAdapter.setList(list);
        mViewPager.setAdapter(mAdapter);

        mAdapter.setLastGuideOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                GuideViewPager.this.finishGuide();
            }
        });
    }

    private void finishGuide() {
        // Stores false first, so every later startGuide for this key reports onAlreadyGuide.
        setFirst(false);

        if (mGuideImages != null) {
            mCurIndex = mGuideImages.length;
        }

        if (needRemoveGuideView) {
            mRoot.removeView(this);
        }
        if (mGuideViewPagerListener != null) {
            mGuideViewPagerListener.onFinishGuide(this);
        }
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    /**
     * 设置页卡改变监听
     *
     * @param listener
     */
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    /**
     * 切换页卡
     *
     * @param index
     */
    public void setCurrentItem(int index) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mViewPager.setCurrentItem(index);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // 将事件传递至外部
        if (mListener != null) {
            mListener.onPageScrollStateChanged(arg0);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // 将事件传递至外部
        if (mListener != null) {
            mListener.onPageScrolled(arg0, arg1, arg2);
        }
    }

    @Override
    public void onPageSelected(int index) {
        // Recorded before forwarding so that isFinishGuide sees the current page.
        mCurIndex = index;

        // 将事件传递至外部
        if (mListener != null) {
            mListener.onPageSelected(index);
        }
    }

    private void setFirst(boolean bl) {
        SharedPreferences.Editor edit = mPreferences.edit();
        edit.putBoolean(mGuideKey, bl);
        // commit writes synchronously, so the flag is saved before finishGuide goes on.
        edit.commit();
    }

    private boolean isFirst() {
        return mPreferences.getBoolean(mGuideKey, true);
    }

}
