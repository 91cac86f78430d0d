/*
 * Static helpers shared by the teacher UI: toasts that swallow NoClassDefFoundError, merging a
 * paged result into a list adapter, starting dial, messaging, banner, report and image activities,
 * and small string, drawable and device-info utilities. The paging merge assumes pages of ten
 * items and reads the refresh state, page index and request index from the dropdown manager, then
 * reports the accepted count back to it. Each launch helper builds an Intent or URI and hands it
 * to an activity. Tab changes are sent as a Message through the app's activity manager rather than
 * by calling MainActivity directly.
 */
package com.peltaren.marking.teacher.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.graphics.drawable.DrawableCompat;

import com.peltaren.marking.framework.adapter.BaseAdapterEx;
import com.peltaren.marking.framework.ui.widget.CustomToast;
import com.peltaren.marking.framework.ui.widget.banner.AdInfo;
import com.peltaren.marking.framework.ui.widget.banner.WebDetailActivity;
import com.peltaren.marking.framework.utils.MD5Utils;
import com.peltaren.marking.teacher.AppEngine;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.main.MainActivity;
import com.peltaren.marking.teacher.manage.DropdownFreshViewManager;
import com.peltaren.marking.teacher.ui.view.FullScreenSeeImgActivity;
import com.peltaren.marking.teacher.ui.view.OpenWebActivity;
import com.peltaren.marking.teacher.ui.view.WXOfficialActivity;
import com.peltaren.marking.teacher.ui.model.MessageConstains;

import java.util.List;

/**
 * 一些公用的方法
 */
public final class CommonUtils {

	/**
	 * All toast helpers below catch NoClassDefFoundError so that a missing toast class never takes
	 * down the caller; other exceptions still propagate.
	 */
	public static void showToast(Context context, int resourceId){
		try{
			CustomToast.showToast(context, context.getResources().getString(resourceId), 
					CustomToast.LENGTH_LONG);
		}
		catch(java.lang.NoClassDefFoundError e){
			// ignored
		}
	}
	
	public static void showToast(Context context, String message){
		try{
			CustomToast.showToast(context, message, CustomToast.LENGTH_LONG);
		}
		catch(java.lang.NoClassDefFoundError e){
			// ignored
		}
	}
	
	public static void showToast(Context context, View v){
		try{
			CustomToast.showViewToast(context, v, CustomToast.LENGTH_LONG);
		}
		catch(java.lang.NoClassDefFoundError e){
			// ignored
		}
	}
	
	public static void showNativeToast(Context context, String message){
		try{
            CustomToast.showNativeToast(context, message, Toast.LENGTH_LONG);
		}
		catch(java.lang.NoClassDefFoundError e){
			// ignored
		}
	}

	public static void showParseDataExceptionToast(Context context) {
		if (context != null) {
			try {
				CustomToast.showToast(context,
						context.getResources().getString(R.string.str_parse_data_exception),
						CustomToast.LENGTH_LONG);
			} catch (java.lang.NoClassDefFoundError e) {
				// ignored
			}
		}
	}

	public static void showNoMoreDataToast(Context context){
		if (context != null) {
			try {
				CustomToast.showToast(context, context.getResources().getString(R.string.str_has_no_more_data), CustomToast.LENGTH_LONG);
			} catch (java.lang.NoClassDefFoundError e) {
				// ignored
			}
		}
	}
	
	/**
	 * Same as the overload below with optMode 0, so no extra offset is applied when trimming a
	 * partly loaded page.
	 */
	public static void onRefreshComplete(Context context, List list, BaseAdapterEx adapter, DropdownFreshViewManager manager){
		onRefreshComplete(context, list, 0, adapter, manager);
	}
	
	public static void onRefreshComplete(Context context, List list, int optMode, BaseAdapterEx adapter, DropdownFreshViewManager manager){
		if (list == null)
			return;
		// amount is also what is finally passed to manager.onRefreshComplete, after being replaced
		// by the number of items actually taken.
		int amount = ListUtils.isEmpty(list) ? 0 : list.size();
		
		// Replaces the whole list on a refresh, an empty adapter, fewer than ten items (count / 10
		// == 0) or the first request; otherwise the new page is merged by index.
		if (manager.isRefresh() || adapter.isEmpty() || adapter.getCount() / 10 == 0 || manager.getRequestIndex() == 1) {
			if (list != null) {
				int oldCount = adapter.getCount();
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				// On a load-more, getting back exactly as many items as were already shown means
				// the server had nothing new.
				if (!manager.isRefresh() && oldCount == amount && oldCount > 0)
					showNoMoreDataToast(context);
			} else {
				adapter.clear();
				adapter.notifyDataSetChanged();
			}
		} else {
			if (amount > 0) {
				// number of items actually taken into the adapter
				int loaded = 0;
				// Page numbers are one-based here: a page index of 2 from the manager gives
				// pageIndex 3, oldStartIndex 20 and oldEndIndex 30.
				int pageIndex = manager.getPageIndex() + 1;
				if (pageIndex == 1) {
					if (amount == adapter.getCount())
						showNoMoreDataToast(context);
					else {
						adapter.setList(list);
						loaded = amount;
					}
				} else {
					int oldStartIndex = (pageIndex - 1) * 10;
					int oldEndIndex = (pageIndex - 0) * 10;
					// A full adapter of exactly oldEndIndex items means the previous page was
					// complete, so the new items are simply appended.
					if (adapter.getCount() == oldEndIndex) {
						adapter.addList(list);
						loaded = amount;
					} else if (adapter.getCount() - oldStartIndex == amount) {
						showNoMoreDataToast(context);
					} else {
						// Partly loaded page: with 25 items, pageIndex 3, optMode 0 and 8 new
						// items, startIndex is 20, the first 20 are kept and the 8 appended,
						// giving 28.
						if (adapter.getCount() < (oldEndIndex + optMode) 
								&& adapter.getCount() >= oldStartIndex) {// 去掉部分数据后在添加到数据表中
							if (oldStartIndex == 0) {
								adapter.setList(list);
							} else {
								int startIndex = oldStartIndex + optMode;
								// Falls back to the page start when the optMode offset would point
								// past the items that exist.
								if (startIndex > adapter.getCount()) {
									startIndex = oldStartIndex;
								}
								List result = adapter.getList();
								int oldSize = result.size();
								result = result.size() != startIndex ? (List) (adapter.getList()).subList(0, startIndex) : result;
								result.addAll(list);
								adapter.setList(result);
								if (oldSize == result.size()) {
									showNoMoreDataToast(context);
								}
							}
						}
						// Counts the incoming items as loaded even when the range check above
						// skipped the merge.
						loaded = amount;
					}
				}
				amount = loaded;
			} else {
				showNoMoreDataToast(context);
			}
			// The adapter is only notified when something was taken, so a no-more case leaves the
			// view untouched.
			if (amount > 0)
				adapter.notifyDataSetChanged();
		}
		
		manager.onRefreshComplete(true, amount);
	}
	
	/**
	 * ACTION_CALL places the call directly; any failure, such as a refused permission, is only
	 * printed.
	 */
	public static void callPhone(Context context, String number){
		try{
			Intent intent = new Intent(Intent.ACTION_CALL , Uri.parse("tel:"
	                + number));
			context.startActivity(intent);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	public static String formatFileNameFromUrl(String url) {
		if (TextUtils.isEmpty(url))
			return null;
		String fileName = getFileNameFromUrl(url);
		String res = MD5Utils.MD5(url);
		if (!TextUtils.isEmpty(fileName)) {
			int sep = fileName.lastIndexOf(".");
			if (sep > 0) {
				String left = fileName.substring(0, sep);
				String right = fileName.substring(sep + 1);
				if (!TextUtils.isEmpty(left) && !TextUtils.isEmpty(right)) {
					res = String.format("%s_%s.%s", left, res, right);
				}
			}
		}
		return res;
	}
	
	public static String getFileNameFromUrl(String url) {
		if (TextUtils.isEmpty(url))
			return null;
		int sep = url.lastIndexOf("/");
		// sep > 0 keeps input whose only slash is at position 0 unchanged, so "/x" returns "/x".
		if (sep > 0) {
			url = url.substring(sep + 1);
		}
		return url;
	}
	
	public static Drawable setTintDrawable(Drawable src, ColorStateList color) {
		// mutate() gives this drawable its own state, so the tint does not spread to other
		// drawables loaded from the same resource.
		Drawable wrapDrawable = DrawableCompat.wrap(src.mutate());
		DrawableCompat.setTintList(wrapDrawable, color);
		return wrapDrawable;
	}

	private static final String JOIN_QQ_GROUP_URL = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D";
	/**
	 * The key is appended to the fixed URI prefix; FLAG_ACTIVITY_NEW_TASK lets a non-Activity
	 * context start it, and when no app handles the URI a toast is shown and false returned.
	 */
	public static boolean joinQQGroup(Context context, String key) {
		if (context == null || TextUtils.isEmpty(key))
			return false;

		Intent intent = new Intent();
		intent.setData(Uri.parse(String.format("%s%s", JOIN_QQ_GROUP_URL, key)));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			showToast(context, R.string.str_joinqq_fail);
		}
		
		return false;
	}

	private static final String OPEN_QQ_TEMPORARY_CHAT = "mqqwpa://im/chat?chat_type=wpa&uin=%s&version=1&src_type=web&web_src=oicqzone.com";
	/**
	 * The number fills the single %s in the template; returns false on a null context or empty
	 * number, or when the start fails.
	 */
	public static boolean openQQTemporaryChat(Context context, String QQ) {
		if (context == null || TextUtils.isEmpty(QQ))
			return false;

		Intent intent = new Intent();
		intent.setData(Uri.parse(String.format(OPEN_QQ_TEMPORARY_CHAT, QQ)));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			showToast(context, R.string.str_joinqq_fail);
		}
		
		return false;
	}
	
	public static int getBitmapSize(Bitmap bitmap) {
		if (bitmap == null) {
			return 0;
		}

		// Allocation size can exceed getByteCount for a bitmap whose memory was reused from a
		// larger one.
		return bitmap.getAllocationByteCount();
    }

	/**
	 * Groups as 3 then runs of 4, so "13812345678" becomes "138 1234 5678"; a last group may be
	 * shorter, and input of three characters or fewer gets no space.
	 */
	public static String formatPhoneNum(String phoneNum) {
		if (TextUtils.isEmpty(phoneNum))
			return null;
		StringBuilder buffer = new StringBuilder();
		boolean isFirst = true;
		int i = 0, size = phoneNum.length();
		while (i < size) {
			int sub = isFirst ? 3 : 4;
			int startIndex = i;
			i += sub;
			int endIndex = Math.min(i, size);
			buffer.append(phoneNum.substring(startIndex, endIndex));
			if (endIndex < size) {
				buffer.append(" ");
				isFirst = false;
			}
		}

		return buffer.toString();
	}

	// 获取状态栏高度：
	public static int getStatusBarHeight(Context context) {
		int statusHeight = 0;
		try {
			// Reads the framework's internal status_bar_height resource id by reflection; any
			// failure leaves the result at 0.
			Class<?> localClass = Class.forName("com.android.internal.R$dimen");
			Object localObject = localClass.newInstance();
			int i5 = Integer.parseInt(localClass.getField("status_bar_height").get(localObject).toString());
			statusHeight = context.getResources().getDimensionPixelSize(i5); // 状态栏高度
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}

	public static boolean isWifiProxy(Context context) {
		String proxyAddress = System.getProperty("http.proxyHost");
		String portStr = System.getProperty("http.proxyPort");
		// A missing port is treated as -1, so the result is true only when a host is set and a
		// port other than -1 is given.
		int proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
		return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);
	}

	public static void onBannerClick(Activity context, AdInfo adInfo) {
		String url2 = adInfo.getUrl2();
		// The extension is taken from the last dot, including the dot, and compared
		// case-insensitively; a URL without a dot does nothing.
		if (!TextUtils.isEmpty(url2) && url2.length() >= 4) {
			int index = url2.lastIndexOf(".");
			if (index == -1)
				return;
			String ext = url2.substring(index);
			if (ext.equalsIgnoreCase(".png")
					|| ext.equalsIgnoreCase(".jpeg")
					|| ext.equalsIgnoreCase(".jpg")
					|| ext.equalsIgnoreCase(".gif")) {
				// One fixed title sends the image to WXOfficialActivity instead of the full-screen
				// viewer.
				if (adInfo.getTitle().equals("爱多分精品课")) {
					WXOfficialActivity.launch(context, url2, adInfo.getTitle());
				} else {
					FullScreenSeeImgActivity.launch(context, url2, adInfo.getTitle());
				}
			} else {
				WebDetailActivity.launch(context, adInfo.getUrl2(), adInfo.getTitle());
			}
		}
	}
	
	public static void openReport(Context context, String schoolId, String roomId, String examId, String subjectId, String title) {
		// The four ids are inserted into the report query string in order.
		OpenWebActivity.launch(context,
				String.format("https://reports.example/TeacherReport4M/report/class/classreport?schoolId=%s&roomId=%s&examId=%s&subjectId=%s",
						schoolId, roomId, examId, subjectId), title);
	}

	/**
	 * arg1 carries the tab index; the message goes only to MainActivity through the activity
	 * manager.
	 */
	public static void changeMainTab(int index) {
		Message message = Message.obtain();
		message.what = MessageConstains.MSG_CHANGE_MAIN_TAB;
		message.arg1 = index;
		AppEngine.getInstance().getActivityManager().sendMessageByClass(MainActivity.class, message);
	}
}
