/*
 * Base for composite views: the layout is inflated with this FrameLayout as its parent and
 * attached to it.
 */
package com.dorridex.marklib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * A view made of a layout: the constructor inflates getLayoutId() into it. The constructor does
 * not call init(); each subclass calls it in its own constructor, once its views exist.
 */
public abstract class BaseView extends FrameLayout {

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getLayoutId runs inside this super-class constructor, before any subclass field is set,
        // so it must return a constant and not read instance fields.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
    }

    protected abstract int getLayoutId();

    /**
     * Looks up the inflated views and sets them up.
     */
    protected abstract void init();
}
