/*
 * Keeps device facts in static fields and derives layout values from them. initOs fills the fields
 * from the window manager; until it runs, the getters return the defaults of 720x1280 pixels and
 * 240 dpi. displayScale and pixelAdaptive compare the screen size with a base design size that
 * setBaseScreenSize can replace. Further static helpers cover external storage, vibration, SDK
 * version, device-model checks and network availability.
 */
package com.peltaren.marking.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class OSUtils {
	/** 
	 * 网络状态 
	 */
	public static enum NetWorkState {
		NoState, MobileState, WifiState
	}
	private static String sIMEIId = "";
	private static String sIMSIId = "";
	private static String sPhoneNumber = "";
	private static String sSoftwareVersion = "";
	
	/**
	 * These are the defaults that getters and displayScale use until initOs measures the real
	 * display.
	 */
	private static int sScreenWidth = 720;
	private static int sScreenHeight = 1280;
	private static float sDeviceDensity = 240f;
	
	/**
	 * These are the upper bounds applied by getScenceWidth and getScenceHeight.
	 */
	private static int sMaxWidth = 3600;
	private static int sMaxHeight = 6400;
	
	/**
	 * The reference design size that displayScale divides by. It starts at 720x1280 and is
	 * replaced by setBaseScreenSize.
	 */
	private static int sBaseWidth = 720;
	private static int sBaseHeight = 1280;
	
	/**
	 * 获取当前设备屏幕宽度(单位像素)
	 * @return 
	 */
	public static int getScreenWidth() {
		return sScreenWidth;
	}
	/**
	 * 获取设备像素密度
	 * @return
	 */
	public static float getDeviceDensity(){
		return sDeviceDensity;
	}
	
	/**
	 * 获取当前设备屏幕高度(单位像素)
	 * @return 
	 */
	public static int getScreenHeight() {
		return sScreenHeight;
	}
	
	
	/**
	 * Clamps the screen width to sMaxWidth; for example, 4000 gives 3600, and 1080 stays 1080.
	 */
	public static int getScenceWidth(){
		return sScreenWidth>=sMaxWidth?sMaxWidth:sScreenWidth;
	}
	
	public static int getScenceHeight(){
		return sScreenHeight>=sMaxHeight?sMaxHeight:sScreenHeight;
	}
	
	/**
	 * Returns at once when sIMEIId is non-empty. Otherwise it reads density and size from the
	 * default display. Any exception is printed, and fields assigned before the failure keep their
	 * new values.
	 */
	public static void initOs(Context context) {
		if (!TextUtils.isEmpty(sIMEIId)) {
			return;
		}
		try {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
			DisplayMetrics dmDisplayMetrics = new DisplayMetrics();  		
			wm.getDefaultDisplay().getMetrics(dmDisplayMetrics); 
			// densityDpi is an integer dots-per-inch value, for example 480, stored here as a
			// float.
			sDeviceDensity = dmDisplayMetrics.densityDpi;			
			// Width and height follow the current orientation, so they swap when the device
			// rotates. displayScale uses min and max so that its result does not depend on
			// orientation.
			sScreenWidth = wm.getDefaultDisplay().getWidth();
			sScreenHeight = wm.getDefaultDisplay().getHeight();
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			tm.getNetworkType();
			tm.getPhoneType(); 											
			tm.getSimOperator();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void setBaseScreenSize(int width,int height){
		sBaseWidth = width;
		sBaseHeight = height;
	}
	
	public static String getIMEIId() {
		// The null check returns "" so that callers never receive null.
		return sIMEIId == null ? "" : sIMEIId;
	}

	public static String getIMSIId() {
		return sIMSIId == null ? "" : sIMSIId;
	}

	public static String getPhoneNumber() {
		return sPhoneNumber == null ? "" : sPhoneNumber;
	}
	
	public static String getSoftwareVersion() {
		return sSoftwareVersion;
	}

	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static String getSdCardDirectory() {
		return Environment.getExternalStorageDirectory().getPath();
	}
	
	/**
	 * Builds a StatFs on the external storage root, which callers query for block counts and
	 * sizes.
	 */
	public static StatFs getSdCardStatFs() {
		return new StatFs(Environment.getExternalStorageDirectory().getPath());
	}

	/**
	 * 使手机震动
	 * @param context 上下文
	 * @param miliSecond 震动时间[单位: 毫秒]
	 */
	public static void mobileShake(Context context, int miliSecond) {
		Object obj = context.getSystemService(Context.VIBRATOR_SERVICE);
		// The instanceof test also rejects a null service, so a device without a vibrator does
		// nothing.
		if (obj instanceof Vibrator) {
			Vibrator vibrator = (Vibrator) obj;
			vibrator.vibrate(miliSecond);
		}
	}

	/**
	 * Converts a base-design pixel value to this screen by scaling and truncating toward zero; for
	 * example, 100 at scale 1.5 gives 150.
	 */
	public static int pixelAdaptive(float base){
		return (int)(base*displayScale());
	}
	
	/**
	 * 平板显示比例适配
	 */
	public static float displayScale(){
		int short_side = Math.min(sScreenWidth, sScreenHeight);
		int long_side = Math.max(sScreenWidth, sScreenHeight);
		int base_short = Math.min(sBaseWidth, sBaseHeight);
		int base_long = Math.max(sBaseWidth, sBaseHeight);
		// The long side is divided by the longer base side and the short side by the shorter base
		// side. For example, a 1920x1080 screen with base 1280x720 gives (1.5 + 1.5) / 2 = 1.5.
		return ((float)long_side/base_long+(float)short_side/base_short)/2;
	}
	
	
	public static int getSDKVersionNumber() {  
        int sdkVersion;  
        try {  
            // Build.VERSION.SDK is a string, and an unparsable value gives 0.
            sdkVersion = Integer.parseInt(Build.VERSION.SDK);  
        } catch (NumberFormatException e) {  
            sdkVersion = 0;  
        }  
        return sdkVersion;  
	}
	
	
	public static boolean isHuangGuangPad(){
		String model = Build.MODEL;
		// This is an exact match on the device model string.
		if("XF-SR-016".equals(model)){
			return true;
		}else{
			return false;
		}
	}
	
	
	public static boolean isHuangGuangRom(){
		String display = "";
		// A null or empty DISPLAY is treated as "" so that contains() never receives null. The
		// test is a substring match, not an exact one.
		if(!TextUtils.isEmpty(Build.DISPLAY)){
			display = Build.DISPLAY;
		}
		return display.contains("XF-SR-016");
	}
	
	
	
	  /**
     * 监测当前网络是否可用
     * @param context
     * @return true表示可用，false表示不可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // Uses the application context. A missing ConnectivityManager or no active network counts
        // as unavailable. isAvailable() reports the network state and does not prove internet
        // access.
        ConnectivityManager cm = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
        	return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

	
	
}
