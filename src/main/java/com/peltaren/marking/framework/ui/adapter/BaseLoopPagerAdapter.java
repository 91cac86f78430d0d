/*
 * Turns a subclass's item list into a long looping pager. With two or more items getCount reports
 * LOOP_PAGES pages and each page shows item position % count, so swiping seems to wrap. A
 * main-thread Handler reposts one Runnable to move ahead a page. Attach, touch and data changes
 * all remove that Runnable before posting, so at most one is pending. Destroyed page views go into
 * a recycle list and come back as convertView in getView. Call notifyDataSetChanged after the
 * items change, since it recentres the pager and restarts the timer.
 */
package com.peltaren.marking.framework.ui.adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter of a looping banner: with two or more items the pager can be swiped endlessly
 * either way and moves on by itself every LOOP_INTERVAL ms, pausing while a finger is down.
 * Subclasses give the items and their views; onPageItemSelected gets the item index (not the
 * pager position) of each page shown.
 */
public abstract class BaseLoopPagerAdapter extends PagerAdapter
        implements ViewPager.OnPageChangeListener, View.OnTouchListener {

    private static final long LOOP_INTERVAL = 3000;
    /** Pages either side of the start, enough that a user never reaches an end. */
    private static final int LOOP_PAGES = 10000;

    protected final ViewPager mViewPager;
    /**
     * Bound to the main looper, so the Runnable calls setCurrentItem on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Views taken off the pager; instantiateItem reuses them last-in, first-out.
     */
    private final List<View> mRecycled = new ArrayList<>();

    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops reposting when fewer than two items remain or the pager has left the window;
            // attaching or lifting a finger starts it again.
            if (getPagerCount() > 1 && mViewPager.getWindowToken() != null) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                mHandler.postDelayed(this, LOOP_INTERVAL);
            }
        }
    };

    public BaseLoopPagerAdapter(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        // Replaces any touch listener that was set on the pager before.
        mViewPager.setOnTouchListener(this);
        mViewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing before posting means that attaching twice never leaves two Runnables
                // ticking.
                mHandler.removeCallbacks(mLoopRunnable);
                if (getPagerCount() > 1) {
                    mHandler.postDelayed(mLoopRunnable, LOOP_INTERVAL);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mHandler.removeCallbacks(mLoopRunnable);
            }
        });
    }

    public abstract void onPageItemSelected(int position);

    public abstract int getPagerCount();

    public abstract Object getItem(int position);

    public abstract View getView(int position, View convertView, ViewGroup parent);

    /**
     * Item index of the page shown, 0 when there are no items.
     */
    public int getRealCurrentPosition() {
        int count = getPagerCount();
        // For example, with 3 items, pager position 4999 gives item 1.
        return count == 0 ? 0 : mViewPager.getCurrentItem() % count;
    }

    @Override
    public void notifyDataSetChanged() {
        // Runs first so the pager sees the new count, and getRealCurrentPosition below takes the
        // old page modulo the new count.
        super.notifyDataSetChanged();
        int count = getPagerCount();
        mHandler.removeCallbacks(mLoopRunnable);
        if (count > 1) {
            // Starts in the middle, on the item that was shown.
            int item = Math.min(getRealCurrentPosition(), count - 1);
            // With 3 items: 10000 / 2 = 5000, 5000 / 3 = 1666 in int division, times 3 = 4998.
            // Since 4998 % 3 = 0, adding item lands on that item, with about 5000 pages on each
            // side.
            mViewPager.setCurrentItem(LOOP_PAGES / 2 / count * count + item, false);
            mHandler.postDelayed(mLoopRunnable, LOOP_INTERVAL);
        }
    }

    @Override
    public int getCount() {
        int count = getPagerCount();
        // One item gives a single page that cannot be swiped, and zero items give an empty pager.
        return count > 1 ? LOOP_PAGES : count;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Takes the most recently removed view; null tells getView to build a new one.
        View convertView = mRecycled.isEmpty() ? null : mRecycled.remove(mRecycled.size() - 1);
        // Maps the pager position to an item index; with no items getCount is 0, so this is never
        // reached.
        View view = getView(position % getPagerCount(), convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);
        mRecycled.add(view);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so pages
        // already on screen show the new data.
        return POSITION_NONE;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        int count = getPagerCount();
        if (count > 0) {
            // Reports the item index, not the page: with 3 items, page 5001 gives 5001 - 4998 = 3,
            // which is item 0.
            onPageItemSelected(position % count);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * A finger down pauses the loop, lifting it restarts the wait; the pager still gets the touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mHandler.removeCallbacks(mLoopRunnable);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHandler.removeCallbacks(mLoopRunnable);
                if (getPagerCount() > 1) {
                    mHandler.postDelayed(mLoopRunnable, LOOP_INTERVAL);
                }
                break;
            default:
                break;
        }
        // False leaves the swipe to the ViewPager itself.
        return false;
    }
}
