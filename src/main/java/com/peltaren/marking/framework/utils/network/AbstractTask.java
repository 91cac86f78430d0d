/*
 * Shared base for the network tasks. The constructor parses the URL and stamps a TaskInfo with the
 * creation time and either Create/OK or Fail/URLError. Subclasses push every progress or status
 * change through onProcess, and cancellation is only a flag that subclass loops poll.
 */
package com.peltaren.marking.framework.utils.network;

import com.peltaren.marking.framework.utils.logger.Logger;
import com.peltaren.marking.framework.utils.network.model.NetworkStatus;
import com.peltaren.marking.framework.utils.network.model.NetworkStatusListener;
import com.peltaren.marking.framework.utils.network.model.NetworkStatusReason;
import com.peltaren.marking.framework.utils.network.model.Task;
import com.peltaren.marking.framework.utils.network.model.TaskHandle;

import java.net.MalformedURLException;
import java.net.URL;

public abstract class AbstractTask implements TaskHandle, Task {
	private static final String TAG = "AbstractTask";

	protected TaskInfo mNetworkInfo;
	protected NetworkStatusListener mStatusListener;
	protected boolean mNeedCancel;
	/**
	 * Guards mNetworkInfo so that updates from different threads, such as a worker and a timer,
	 * don't interleave.
	 */
	protected Object mStatusLock;
	protected URL mURL;


	protected AbstractTask(String strURL, NetworkStatusListener eventListener) {
		mNeedCancel = false;
		mStatusLock = new Object();
		mStatusListener = eventListener;

		NetworkStatus task_status = NetworkStatus.Create;
		NetworkStatusReason task_reason = NetworkStatusReason.OK;
		try {
			mURL = new URL(strURL);
		} catch (MalformedURLException e) {
			Logger.e(TAG, String.format("new URL error!e.getMessage:%s", e.getMessage()));
			task_reason = NetworkStatusReason.URLError;
			task_status = NetworkStatus.Fail;
		}
		mNetworkInfo = new TaskInfo(System.currentTimeMillis());
		mNetworkInfo.setStatus(task_status);
		mNetworkInfo.setReason(task_reason);
	}
	
	protected void onProcess(int nProcess, NetworkStatus taskStatus,
			NetworkStatusReason taskReason) {
		synchronized (mStatusLock) {
			mNetworkInfo.setProcess(nProcess);
			// NotChange leaves the stored status or reason as it is, so periodic callers can
			// refresh only the progress.
			if (NetworkStatus.NotChange != taskStatus) {
				mNetworkInfo.setStatus(taskStatus);
			}
			if (NetworkStatusReason.NotChange != taskReason) {
				mNetworkInfo.setReason(taskReason);
			}
			if (null != mStatusListener) {
				mStatusListener.onProcess(mNetworkInfo);
			}
		}
	}
	

	@Override
	public void cancelTask() {
		// Stops nothing directly; the work ends when a subclass loop next checks this flag.
		mNeedCancel = true;
	}
}
