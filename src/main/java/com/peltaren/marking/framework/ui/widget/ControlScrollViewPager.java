/*
 * A ViewPager whose swiping can be switched off. While the flag is false both touch handlers
 * return false, so the pager neither consumes nor intercepts touches. Page changes then only come
 * from code.
 */
package com.peltaren.marking.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ControlScrollViewPager extends ViewPager {
    /**
     * Defaults to false. Swipes then neither move pages nor are intercepted, so touches reach the
     * child views. setCurrentItem still changes pages.
     */
    private boolean scrollble = false;

    public ControlScrollViewPager(Context context) {
        this(context, null);
    }

    public ControlScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isScrollble() {
        return scrollble;
    }

    /**
     * The new value applies from the next touch event on, including in the middle of a gesture.
     */
    public void setScrollble(boolean scrollble) {
        this.scrollble = scrollble;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollble) {
            // With scrolling on, the ViewPager handles the touch as usual.
            return super.onTouchEvent(ev);
        }
        return false;// 放弃滑动事件
    }

    /**
     * 重写该方法，达到使ViewPager不消耗点击事件的效果
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling on, the pager may take a gesture away from its children as usual.
        if (scrollble) {
            return super.onInterceptTouchEvent(ev);
        }
        // 不拦截任何事件
        return false;
    }
}
