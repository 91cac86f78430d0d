/*
 * A ViewPager whose touch handling is gated by two separate switches. isScroll starts false, so
 * the pager neither intercepts nor pages on touches until setScroll(true) is called. isCanScroll
 * starts true; when set false, dispatchTouchEvent swallows every move whose x has grown since the
 * last accepted event, so only leftward drags reach the pager.
 */
package com.dorridex.marklib.ui.mark.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {
    private boolean isScroll;
    private  boolean isCanScroll = true;
    private float beforeX;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollViewPager(Context context) {
        super(context);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(isScroll){
            try {
                // An IllegalArgumentException thrown by the base intercept is caught and treated
                // as not intercepting, so the gesture carries on.
                return  super.onInterceptTouchEvent(ev);
            }catch (IllegalArgumentException e){
                e.printStackTrace();
                return  false;
            }

        }else {
            return false;
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(isScroll){
            return super.onTouchEvent(ev);
        }
        // Returning true while disabled consumes the touch without paging, so it does not fall
        // through to the parent.
        return true;
    }
    public void setScroll(boolean scroll){
        isScroll = scroll;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isCanScroll) {
            return super.dispatchTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                beforeX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                // A rightward move is consumed here and beforeX is left unchanged, so it is
                // measured again from the last leftward or initial point on the next move.
                if (ev.getX() - beforeX > 0) {
                    return true;
                }
                beforeX = ev.getX();
                break;
        }

        return super.dispatchTouchEvent(ev);
    }
    public boolean isScrollble() {
        return isCanScroll;
    }

    public void setScrollble(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }
}
