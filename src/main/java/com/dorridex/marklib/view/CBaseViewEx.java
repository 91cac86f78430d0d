/*
 * Adds only the OnClickListener interface to BaseView. onClick is not implemented here, so every
 * concrete subclass must supply it.
 */
package com.dorridex.marklib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A BaseView that handles the clicks of its own views: a subclass registers itself as their
 * OnClickListener and tells them apart by id in onClick.
 */
public abstract class CBaseViewEx extends BaseView implements View.OnClickListener {

    public CBaseViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
