/*
 * Caches display metrics and device traits that init captures once, and offers pixel conversion,
 * touch hit-testing and styled-text helpers. init must run before the no-argument getters, dip2px
 * and px2dip, which otherwise see zeros. The cached width and height getters do not depend on
 * orientation, since they take the min and max of the real display size, while the Context
 * overloads read the current metrics.
 */
package com.peltaren.marking.framework.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class UIUtils {

	private static final String TAG = "UIUtils";

	private static String sMiuiVersion;
	private static float sDensity;
	private static int sScreenWidth;
	private static int sScreenHeight;
	private static int sScreenHeightExcludeSoftKeyboard;
    private static int sStatusBarHeight;
	private static Context mContext;

	public static void init( Context context ){

		mContext = context.getApplicationContext();

		sDensity = context.getResources().getDisplayMetrics().density;

		Display display = getDisplay(context);

		Point point = new Point();
		display.getRealSize(point);

		sScreenWidth = point.x;
		sScreenHeight = point.y;

        // getSize leaves out system decor such as the navigation bar, unlike getRealSize above, so
        // this height can be less than sScreenHeight.
        Point point2 = new Point();
        display.getSize(point2);

        sScreenHeightExcludeSoftKeyboard = point2.y;

		// Holds the MIUI version property, or null when the reflective lookup finds no method or
		// fails.
		sMiuiVersion = buildGetVersion("ro.miui.ui.version.name");

        initStatusBarHeight( context );
	}

	private static Display getDisplay( Context context ){
		WindowManager manage = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = manage.getDefaultDisplay();
		return display;
	}

	public static int getScreenWidth() {
		return Math.min(sScreenWidth, sScreenHeight);
	}

	public static int getScreenWidth( Context context ){
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	public static int getScreenHeight() {
		return Math.max(sScreenWidth, sScreenHeight);
	}

	public static int getScreenHeight( Context context ){
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		return outMetrics.heightPixels;
	}

    public static int getScreenHeightExcludeSoftKeyboard(){
        return sScreenHeightExcludeSoftKeyboard;
    }

	/**
	 * Finds the hidden Build.getString by reflection and calls it with the property name. A
	 * failure is logged and the loop moves on to any further method of that name, ending with
	 * null.
	 */
	private static String buildGetVersion(String property) {
		Method[] methods = Build.class.getDeclaredMethods();
		for (Method method : methods) {
			if ("getString".equals(method.getName())) {
				Log.d(TAG, "get the getString method");
				method.setAccessible(true);
				try {
					String ret = (String) method.invoke(Build.class.newInstance(), property);
					Log.d(TAG, "result is " + ret);
					return ret;
				} catch (Exception e) {
					Log.w(TAG, e);
				}
			}
		}

		return null;
	}

    private static void initStatusBarHeight( Context context ) {
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field holds an internal dimension resource id that is then resolved to pixels;
            // if any step throws, sStatusBarHeight stays 0.
            int x = Integer.parseInt(field.get(obj).toString());
            sStatusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

	public static boolean judgeMiuiV6() {
		return !TextUtils.isEmpty(sMiuiVersion) && sMiuiVersion.equalsIgnoreCase("V6");
	}

	public static boolean isAllowHideStatusBar() {
		return !judgeMiuiV6();
	}

    public static int getStatausHeight(){
        return sStatusBarHeight;
    }

	public static boolean isXiaomiPhone(){
		String system = Build.MODEL;
		String manufacturer = Build.MANUFACTURER;
		String brand = Build.BRAND;
		// && binds tighter than ||, so any one check suffices: manufacturer or brand equal to
		// "xiaomi" ignoring case, or a model starting with "Mi".
		return !TextUtils.isEmpty(manufacturer) && manufacturer.equalsIgnoreCase("Xiaomi") || !TextUtils.isEmpty(system) && system.startsWith("Mi") || !TextUtils.isEmpty(brand) && brand.equalsIgnoreCase("xiaomi");
	}

	/**
	 * location is an output buffer of at least two ints that receives the view's screen position;
	 * a GONE view never matches, and the edges count as inside.
	 */
	public static boolean isInMyView( MotionEvent event, View view, int[] location ){

		if( view.getVisibility() == View.GONE )
			return false;

		view.getLocationOnScreen(location);
		final float rawX = event.getRawX();
		final float rawY = event.getRawY();

		Log.d(TAG,"isInMyView" + " rawX = "+rawX+" rawY = "+rawY+" locx = "+location[0]+" locy = "+location[1]+" width = "+view.getWidth()+" height = "+view.getHeight());

		return rawX >= location[0] && rawX <= location[0] + view.getWidth() && rawY >= location[1] && rawY <= location[1] + view.getHeight();
	}

	public static int dip2px(float dip) {
		// Adding 0.5 before truncating rounds to nearest: with density 3, 10.2 dip gives 30.6 +
		// 0.5 = 31.1, so 31 px.
		return (int) (dip * sDensity + 0.5f);
	}

	public static int px2dip( float px ){
		return (int) (px / sDensity + 0.5f);
	}

	/**
	 * styles needs at least as many TextAppearance style ids as texts, and each one covers the
	 * whole of its text.
	 */
	public static void setSpannableText( TextView textView, String[] texts, int[] styles ){

		SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

		for( int i = 0; i < texts.length; i++ ){
			String text = texts[i];
			SpannableString spannableString = new SpannableString(text);
			spannableString.setSpan(new TextAppearanceSpan(textView.getContext(), styles[i]), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			stringBuilder.append(spannableString);
		}

		textView.setText(stringBuilder);
	}

}
