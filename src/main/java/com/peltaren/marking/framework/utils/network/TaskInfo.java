package com.peltaren.marking.framework.utils.network;

import android.text.TextUtils;

import com.peltaren.marking.framework.utils.network.model.NetworkStatus;
import com.peltaren.marking.framework.utils.network.model.NetworkStatusReason;

/**
 * Mutable state of one task. The tasks pass this same instance on every listener call, so a
 * listener that keeps it will see later changes.
 */
public class TaskInfo {

	private long mStartTime;
	private int mProcess;
	private String mResult;
	private NetworkStatus mNetworkStatus;
	private NetworkStatusReason mNetworkReason;

	public TaskInfo(long startTime) {
		mStartTime = startTime;
	}

	/**
	 * @return the time elapsed since the task was created, ms
	 */
	public long getStartTime() {
		// Returns the milliseconds elapsed since creation, not the start time. For example,
		// created at 1000 and read at 4500 gives 3500.
		return (System.currentTimeMillis() - mStartTime);
	}
	
	/**
	 * @return the process
	 */
	public int getProcess() {
		// Percent 0 to 100. Downloads compute it from bytes received, while an HTTP GET only
		// reports 0 and then 100.
		return mProcess;
	}

	/**
	 * @return the result
	 */
	public String getResult() {
		// For a download this is the local path. For an HTTP GET it is the response body.
		return mResult;
	}

	/**
	 * @return the status
	 */
	public NetworkStatus getStatus() {
		return mNetworkStatus;
	}

	/**
	 * @return the reason
	 */
	public NetworkStatusReason getReason() {
		return mNetworkReason;
	}
	
	/**
	 * @return true if the result is empty
	 */
	public boolean isEmpty() {
		// True for both null and "".
		return TextUtils.isEmpty(mResult);
	}

	/**
	 * @param result
	 *            the result to set
	 */
	public void setResult(String result) {
		mResult = result;
	}

	/**
	 * @param process
	 *            the process to set
	 */
	public void setProcess(int process) {
		mProcess = process;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(NetworkStatus status) {
		mNetworkStatus = status;
	}

	/**
	 * @param reason
	 *            the reason to set
	 */
	public void setReason(NetworkStatusReason reason) {
		mNetworkReason = reason;
	}
}
