/*
 * Hides the soft keyboard for an activity by using the window token of the view that currently has
 * focus.
 */
package com.dorridex.marklib.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class SoftUtils {
	// 隐藏当前焦点所在窗口的软键盘
	public static void hidenSoftInput(Activity activity) {
		if (activity == null)
			return;
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Without a focused view there is no window token to pass, so the keyboard is left as it
		// is.
		if (activity.getCurrentFocus() == null)
			return;

		if (imm != null) {
			imm.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), 0); // 隐藏键盘
		}
	}

}
