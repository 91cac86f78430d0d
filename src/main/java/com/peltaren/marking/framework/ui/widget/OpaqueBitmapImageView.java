/*
 * Makes an ImageView load both image and background resources through BitmapUtils.readBitmap and
 * wrap each result in a BitmapDrawable, instead of using the default resource loading.
 */
package com.peltaren.marking.framework.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.peltaren.marking.framework.utils.BitmapUtils;

/**
 * 说明：
 * <p/>
 * 重载ImageView，使其将自身的ResId图片转换为bitmap进行显示。
 */
public class OpaqueBitmapImageView extends ImageView
{
    private Context context;

    public OpaqueBitmapImageView(Context context)
    {
        super(context);
        this.context = context;
    }

    public OpaqueBitmapImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    /**
     * The one-argument BitmapDrawable constructor receives no Resources, so no target screen
     * density is set on the drawable.
     */
    @Override
    public void setImageResource(int resId)
    {
        setImageDrawable(new BitmapDrawable(BitmapUtils.readBitmap(context, resId)));

    }

    @Override
    public void setBackgroundResource(int resId)
    {
        setBackgroundDrawable(new BitmapDrawable(BitmapUtils.readBitmap(context, resId)));

    }
}
