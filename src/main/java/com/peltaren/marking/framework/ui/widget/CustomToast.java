/*
 * Static toast helper: text toasts go as MSG_SHOW messages to a main-looper Handler, which cancels
 * the previous toast and shows a new one, while a delayed toastCel runnable cancels it after the
 * requested milliseconds. Each call first removes the pending toastCel, so only the latest call's
 * timer applies and quick successive messages replace rather than queue. showErrorToast maps
 * network error codes to fixed messages, and showNativeToast bypasses the timer entirely.
 */
package com.peltaren.marking.framework.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.peltaren.marking.framework.utils.logger.Logger;
import com.peltaren.marking.framework.network.NetworkErrorCode;

/**
 * 功能描述: 自定义Toast，toast显示支持多线程，防止出现toast卡顿时间长的问题。
 * 
 */
public class CustomToast {
	private static final String TAG = "CustomToast";

	/**
	 * 较短的显示时间
	 */
	public static final int LENGTH_SHORT = 2000;

	/**
	 * 较长的显示时间
	 */
	public static final int LENGTH_LONG = 3000;

	private static final int MSG_SHOW = 1;

	/**
	 * Written and cancelled only from code that runs on mHandler, that is, on the main thread.
	 */
	private static Toast mToast = null;
	private static Toast mViewToast = null;
	/**
	 * Last application context passed to showToast; the handler builds each text toast with it.
	 */
	private static Context mContext;

	private static Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW:
				Logger.d(TAG, "handleMessage | show msg");
				final String promptStr = (String) msg.obj;
				if (mToast != null) {
					mToast.cancel();
				}
				// The platform duration is short here; the toastCel cancel posted with the
				// requested milliseconds can only end the toast earlier.
				mToast = Toast.makeText(mContext, promptStr, Toast.LENGTH_SHORT);
				mToast.show();
				break;
			default:
				break;
			}
		}
	};

	private static Runnable toastCel = new Runnable() {
		@Override
		public void run() {
			if (mToast != null) {
				mToast.cancel();
			}
		}
	};

	public static void showToast(Context context, String promptStr,
			int duration) {
		// 返回的是Application的Context
		if (context == null) {
			return;
		}
		mContext = context.getApplicationContext();
		if (mContext == null) {
			return;
		}
		// Values 0 and 1, the platform Toast.LENGTH_SHORT and LENGTH_LONG constants, would mean
		// 0–1 ms here, so they become LENGTH_SHORT (2000 ms).
		if (duration <= 1) {
			duration = LENGTH_SHORT;
		}

		// 清除之前的toast显示任务
		mHandler.removeCallbacks(toastCel);

		// The handler runs on the main looper, so a toast is shown whatever thread calls this,
		// including one without a Looper.

		// 显示msg
		Message msg = Message.obtain();
		msg.what = MSG_SHOW;
		msg.obj = promptStr;
		mHandler.sendMessage(msg);

		// 增加关闭Toast Runnable的延时
		mHandler.postDelayed(toastCel, duration);
	}

	public static void showToast(Context context, int stringId, int duration) {
		String msg = context.getResources().getString(stringId);
		showToast(context, msg, duration);
	}

	public static void showShortToast(Context context, String promptStr) {
		showToast(context, promptStr, LENGTH_SHORT);
	}

	public static void showLongToast(Context context, String promptStr) {
		showToast(context, promptStr, LENGTH_LONG);
	}

	/**
	 * 接口请求异常提示toast
	 * 
	 * @param context
	 * @param errorNo
	 * @param errorMsg
	 * @param duration
	 *            显示时间，参考LENGTH_*
	 */
	public static void showErrorToast(Context context, int errorNo,
			String errorMsg, int duration) {
		// Known codes always get their fixed text; for any other code errorMsg is shown, falling
		// back to the network-failure text when it is null or empty.
		if (errorNo == NetworkErrorCode.USER_CANCEL) {
			showToast(context, "操作已取消", duration);
		} else if (errorNo == NetworkErrorCode.SERVER_ERROR) {
			showToast(context, "服务器繁忙，请稍后再试。", duration);
		} else if (errorNo == NetworkErrorCode.NETWORK_ERROR) {
			showToast(context, "联网失败，请检查网络连接!", duration);
		} else {
			if (!TextUtils.isEmpty(errorMsg)) {
				showToast(context, errorMsg, duration);
			} else {
				showToast(context, "联网失败，请检查网络连接!", duration);
			}
		}
	}
	
	/**
	 * Unlike showToast this calls show() on the calling thread and reuses one Toast instance, only
	 * swapping its view each time.
	 */
	public static void showViewToast(Context context,int layoutId,int duration){
		// 清除之前的toast显示任务
		mHandler.removeCallbacks(toastCel);
		
		if(mViewToast == null){
			mViewToast = new Toast(context);
		}
		View layout = View.inflate(context, layoutId, null);
		mViewToast.setView(layout);
		mViewToast.setGravity(Gravity.CENTER,0,0);
		mViewToast.show();
		
		// 增加关闭Toast Runnable的延时
		mHandler.postDelayed(toastCel, duration);
	}
	
	public static void showViewToast(Context context,View toastView,int duration){
		// 清除之前的toast显示任务
		mHandler.removeCallbacks(toastCel);
		
		if(mViewToast == null){
			mViewToast = new Toast(context);
		}
		mViewToast.setView(toastView);
		mViewToast.setGravity(Gravity.CENTER,0,0);
		mViewToast.show();
		
		// 增加关闭Toast Runnable的延时
		mHandler.postDelayed(toastCel, duration);
	}
	
	/**
	 * duration is passed straight to Toast.makeText as a Toast length rather than milliseconds,
	 * and no toastCel timer is set.
	 */
	public static void showNativeToast(final Context context,final String txt, final int duration) {
		// On the main thread the toast shows at once; from any other thread the same call is
		// posted to the main-looper handler.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			Toast.makeText(context, txt, duration).show();
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, txt, duration).show();
				}
			});
		}
	}
}
