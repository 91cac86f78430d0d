/*
 * Auto-advancing, endlessly looping ViewPager banner. When there is more than one item,
 * BannerAdapter reports Integer.MAX_VALUE pages and maps each page to an item by modulo.
 * setUrlList starts the view far from page 0, so it can be swiped both ways. A Handler posts
 * WHAT_MSG after each interval, and the page advances only while isResume is set, which requires
 * onResume to be called. Dragging cancels the pending tick, and reaching idle re-arms it. The
 * image loader must be set before setUrlList, because only the adapter created there receives it.
 */
package com.peltaren.marking.teacher.ui.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.peltaren.marking.framework.adapter.PagerAdapterEx;

import java.lang.ref.WeakReference;
import java.util.List;

public class BannerView<E> extends ViewPager {

    /**
     * Single message id used for every timer tick, so removeMessages and hasMessages act on the
     * whole timer.
     */
    private static final int WHAT_MSG = 200;

    /**
     * Milliseconds between automatic page advances.
     */
    private static final int DEFAULT_TIME_INTERVAL = 3000;

    private BannerAdapter mBannerAdapter;

    private BannerImageLoaderInterface mBannerImageLoaderInterface;

    /**
     * False until onResume, so ticks that arrive earlier are dropped in handleMessage.
     */
    private boolean isResume = false;

    private int mTimeInterVal = DEFAULT_TIME_INTERVAL;

    private BannerHandler mBannerHandler = null;

    private OnBannerClickListener mOnBannerClickListener;

    private float mDownX;

    private float mDownY;

    /**
     * Group whose touch interception is toggled; when null, the direct parent is used.
     */
    private ViewGroup mSv;


    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBannerHandler = new BannerHandler(this);
        addOnPageChangeListener(mOnPageChangeListener);
    }

    /**
     * Read only when setUrlList builds a new adapter, so a later call does not affect existing
     * pages.
     */
    public void setBannerImageLoaderInterface(BannerImageLoaderInterface imageLoaderInterface) {
        mBannerImageLoaderInterface = imageLoaderInterface;
    }

    public void setScrollViewGroup(ViewGroup viewGroup) {
        mSv = viewGroup;
    }

    /**
     * Also forwarded to the current adapter, so it can be set before or after the list.
     */
    public void setOnBannerClickListener(OnBannerClickListener onBannerClickListener) {
        mOnBannerClickListener = onBannerClickListener;
        if (mBannerAdapter != null) {
            mBannerAdapter.setOnBannerClickListener(onBannerClickListener);
        }
    }

    /**
     * A null or empty list is ignored and any previous adapter stays. Otherwise a fresh adapter
     * replaces it. With 3 items the start page is 3000; 3000 % 3 == 0, so the first item shows and
     * there are 3000 pages to swipe back through. The timer is then restarted.
     */
    public void setUrlList(List<E> urlList) {
        if (urlList == null || urlList.size() == 0) {
            return;
        }
        mBannerAdapter = new BannerAdapter(getContext());
        mBannerAdapter.setOnBannerClickListener(mOnBannerClickListener);
        mBannerAdapter.setBannerImageLoaderInterface(mBannerImageLoaderInterface);
        mBannerAdapter.setList(urlList);
        setAdapter(mBannerAdapter);
        int realCount = mBannerAdapter.getRealCount();
        setCurrentItem(realCount == 1 ? 0 : 1000 * realCount, false);
        mBannerHandler.removeMessages(WHAT_MSG);
        mBannerHandler.sendEmptyMessageDelayed(WHAT_MSG, mTimeInterVal);
    }

    /**
     * Reschedules at once only when resumed and holding items; otherwise the new interval is used
     * the next time a tick is posted.
     */
    public void setTimeInterval(int timeInterval) {
        mTimeInterVal = timeInterval;
        if (mBannerAdapter != null && mBannerAdapter.getRealCount() > 0) {
            if (isResume) {
                mBannerHandler.removeMessages(WHAT_MSG);
                mBannerHandler.sendEmptyMessageDelayed(WHAT_MSG, mTimeInterVal);
            }
        }
    }

    public int getCount() {
        return mBannerAdapter == null ? 0 : mBannerAdapter.getRealCount();
    }

    /**
     * Each advance posts the next tick, so the timer chains itself from then on.
     */
    private void nextBanner() {
        setCurrentItem(getCurrentItem() + 1, true); //next item 有动画
        mBannerHandler.sendEmptyMessageDelayed(WHAT_MSG, mTimeInterVal);
    }

    public void onResume() {
        isResume = true;
        if (mBannerAdapter != null && mBannerAdapter.getRealCount() > 0) {
            mBannerHandler.removeMessages(WHAT_MSG);
            mBannerHandler.sendEmptyMessageDelayed(WHAT_MSG, mTimeInterVal);
        }
    }

    /**
     * True only while a tick is queued, which is not the case during a drag or after onPause.
     */
    public boolean isRunning() {
        return mBannerHandler.hasMessages(WHAT_MSG);
    }

    public void onPause() {
        isResume = false;
        mBannerHandler.removeMessages(WHAT_MSG);
    }

    /**
     * Drops every pending message and stops page-change tracking; the adapter is kept.
     */
    public void onDestroy() {
        isResume = false;
        removeOnPageChangeListener(mOnPageChangeListener);
        mBannerHandler.removeCallbacksAndMessages(null);
    }

    /**
     * On down, the parent is told not to intercept. On move, the parent may take over when the
     * vertical distance beats the horizontal one: moving 5 px across and 20 px down frees it. Up
     * and cancel release it. The pager's own decision still comes from super.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ViewGroup svGroup = mSv == null ? (ViewGroup) getParent() : mSv;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                if (svGroup != null) {
                    svGroup.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (svGroup != null) {
                    svGroup.requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                if (Math.abs(moveY - mDownY) > Math.abs(moveX - mDownX)) {
                    if (svGroup != null) {
                        svGroup.requestDisallowInterceptTouchEvent(false);
                    }
                } else {
                    if (svGroup != null) {
                        svGroup.requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;

        }
        return super.onInterceptTouchEvent(ev);
    }

    private OnPageChangeListener mOnPageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {

        }

        // Dragging removes the pending tick, so the page does not jump under the finger. Idle
        // re-posts one only if none is queued, which avoids a second chain after nextBanner has
        // already scheduled one.
        @Override
        public void onPageScrollStateChanged(int i) {
            if (i == ViewPager.SCROLL_STATE_IDLE && !mBannerHandler.hasMessages(WHAT_MSG)) {
                mBannerHandler.sendEmptyMessageDelayed(WHAT_MSG, mTimeInterVal);
            } else if (ViewPager.SCROLL_STATE_SETTLING == i) {
            } else if (ViewPager.SCROLL_STATE_DRAGGING == i) {
                mBannerHandler.removeMessages(WHAT_MSG);
            }
        }

    };

    /**
     * Holds the view weakly, so a queued message does not keep the view reachable.
     */
    private static class BannerHandler extends Handler {

        private WeakReference<BannerView> mBannerViewReference = null;

        public BannerHandler(BannerView view) {
            mBannerViewReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            BannerView bannerView = mBannerViewReference.get();
            // A dropped tick breaks the chain, because only nextBanner reschedules. It restarts on
            // onResume, or on the next idle state with no tick queued.
            if (bannerView != null && bannerView.isResume) {
                bannerView.nextBanner();
            }
        }
    }

    /**
     * Pager adapter that wraps the item list into a virtual page range; mList and mContext come
     * from PagerAdapterEx.
     */
    private static class BannerAdapter<E> extends PagerAdapterEx<E> implements View.OnClickListener {

        private BannerImageLoaderInterface mBannerImageLoaderInterface;

        private OnBannerClickListener mOnBannerClickListener;

        public BannerAdapter(Context context) {
            super(context);
        }

        public void setBannerImageLoaderInterface(BannerImageLoaderInterface bannerImageLoaderInterface) {
            mBannerImageLoaderInterface = bannerImageLoaderInterface;
        }

        public void setOnBannerClickListener(OnBannerClickListener onBannerClickListener) {
            this.mOnBannerClickListener = onBannerClickListener;
        }

        /**
         * Maps a virtual page to an item by modulo: with 3 items, page 3001 gives item 1.
         */
        @Override
        public Object getItem(int pos) {
            if (pos < 0 || mList.size() == 0) {
                return null;
            }
            return mList.get(pos % mList.size());
        }

        public int getRealCount() {
            return mList.size();
        }

        /**
         * A single item yields one page, so it does not loop; otherwise the range is effectively
         * unbounded.
         */
        @Override
        public int getCount() {
            return mList.size() == 1 ? 1 : Integer.MAX_VALUE;
        }

        /**
         * Requires the image loader to be set. Every page view uses the adapter as its click
         * listener.
         */
        @Override
        public View createView(int position) {
            View imageView = mBannerImageLoaderInterface.createImageView(mContext);
            imageView.setOnClickListener(this);
            return imageView;
        }

        /**
         * The tag holds the virtual position set in setView. The listener gets the wrapped item
         * and the real index, so tag 3001 with 3 items reports index 1.
         */
        @Override
        public void onClick(View v) {
            int tag = (Integer) v.getTag();
            if (mOnBannerClickListener != null && mList.size() > 0) {
                mOnBannerClickListener.onBannerClick(getItem(tag), tag % mList.size());
            }
        }

        /**
         * Stores the position for onClick before handing the item to the loader.
         */
        @Override
        public void setView(View v, E itemData, int pos) {
            v.setTag(pos);
            mBannerImageLoaderInterface.displayImage(mContext, itemData, v);
        }
    }

    public interface OnBannerClickListener {
        void onBannerClick(Object itemData, int pos);
    }

}
