/*
 * Base for popup windows: the constructor builds a focusable PopupWindow around the subclass's
 * content view, sizes it from dimension resources, then lets the subclass wire up clicks.
 * Subclasses supply show(), and close() dismisses only while the window is showing.
 */
package com.peltaren.marking.framework.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.peltaren.marking.framework.R;

/**
 * 可以继承实现自定义的PopupWindow
 */
public abstract class BasePopWindow {
	protected Context mContext;
	protected View mParent;
	protected View mView;
	protected int mBaseX = 220;
	protected int mBaseY = 140;
	protected PopupWindow mWindow = null;

	protected BasePopWindow(Context mContext, View mParent) {
		this.mContext = mContext;
		this.mParent = mParent;
		// initPopWindow must run first so that mView already holds the content when
		// handleClickView looks up its children; both abstract hooks run inside this constructor,
		// before the subclass's own field initializers.
		initPopWindow();
		handleClickView();
	}

	private void initPopWindow() {
		mWindow = new PopupWindow(mContext);
		mView = loadContentView();
		mWindow.setContentView(mView);
		// Runs before setWidth/setHeight, so the resource sizes replace the 220/140 field
		// defaults; a subclass may override it to size the window differently.
		initBasePixels();
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setWidth(mBaseX);
		mWindow.setHeight(mBaseY);
		mWindow.setAnimationStyle(R.style.sel_popupwindow_animation);
		mWindow.setFocusable(true);
		mWindow.setTouchable(true);
		mWindow.setOutsideTouchable(true);
	}
	
	protected void initBasePixels() {
		mBaseX = (int) mContext.getResources().getDimension(R.dimen.px220);
		mBaseY = (int) mContext.getResources().getDimension(R.dimen.px165);
	}

	/**
	 * 显示PopupWindow
	 */
	protected abstract void show();

	/**
	 * 关闭PopupWindow
	 */
	public void close() {
		if (isShowing()) {
			mWindow.dismiss();
		}
	}

	/**
	 * 判断popupWindow是否显示
	 * 
	 * @return boolean
	 */
	public boolean isShowing() {
		return mWindow != null && mWindow.isShowing();
	}

	/**
	 * 处理控件点击事件
	 */
	protected abstract void handleClickView();

	/**
	 * 加载布局文件
	 */
	protected abstract View loadContentView();
}
