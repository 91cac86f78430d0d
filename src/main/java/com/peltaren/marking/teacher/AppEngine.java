/*
 * Process-wide singleton that lazily builds managers and caches them by a byte type id, and holds
 * the application Context they are built with. setApplication must run before the network or DB
 * manager is first requested, because those constructors receive the stored Context. getContext
 * prefers the current activity and falls back to that stored Context.
 */
package com.peltaren.marking.teacher;

import android.app.Activity;
import android.content.Context;

import com.peltaren.marking.framework.core.AppManager;
import com.peltaren.marking.framework.manager.ActivityManager;
import com.peltaren.marking.framework.manager.IManager;
import com.peltaren.marking.teacher.manager.DBManager;
import com.peltaren.marking.teacher.manager.NetworkManager;

import java.util.HashMap;
import java.util.Map;

public final class AppEngine { 
	public final static String TAG = "AppEngine";
	
	private Context mContext;
	/**
	 * Holds one manager per type id, created on the first getManager call for that id and reused
	 * afterwards.
	 */
	private Map<Byte, IManager> mManagerMap = new HashMap<Byte, IManager>();

	private static volatile AppEngine mInstance;

	public static synchronized AppEngine getInstance() {
		if (null == mInstance) {
			synchronized (AppEngine.class) {
				if (null == mInstance) {
					mInstance = new AppEngine();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * Only ACTIVITY_ID, NETWOTK_ID and DB_ID produce a manager; the activity manager is fetched
	 * from AppManager rather than constructed.
	 */
	public IManager getManager(Byte type) {
		IManager manager = mManagerMap.get(type);
		if (manager == null) {
			switch (type) {
			case IManager.ACTIVITY_ID:
				manager = AppManager.getInstance().getActivityManager();
				break;
			case IManager.NETWOTK_ID:
				manager = new NetworkManager(mContext);
				break;
			case IManager.DB_ID:
				manager = new DBManager(mContext);
				break;
			}
			mManagerMap.put(type, manager);
		}
		return manager;
	}

	public ActivityManager getActivityManager() {
		return (ActivityManager) getManager(IManager.ACTIVITY_ID);
	}

	public NetworkManager getNetworkManager() {
		return (NetworkManager) getManager(IManager.NETWOTK_ID);
	}

	public Context getContext() {
		Context context = (Activity) AppManager.getInstance().getActivityManager().currentActivity();
		if(null != context){
           return context;
		}
		// Used when currentActivity returns null, giving the Context passed to setApplication.
		return mContext;
	}

	public void setApplication(Context context) {
		this.mContext = context;
	}
}
