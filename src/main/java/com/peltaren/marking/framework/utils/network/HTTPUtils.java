package com.peltaren.marking.framework.utils.network;

import com.peltaren.marking.framework.config.UrlConstants;
import com.peltaren.marking.framework.utils.network.model.NetworkStatusListener;
import com.peltaren.marking.framework.utils.network.model.TaskHandle;

/**
 * 
 * @functional: connection utils for UI's references
 */
public class HTTPUtils {

	public static final String HTTP_HEAD_SPEEX = "speex";
	public static final String HTTP_HEAD_PHOTO = "photo";

	/**
	 * File download
	 * 
	 * @param strURL
	 *            url address
	 * @param strPath
	 *            save path
	 * @param eventListener
	 *            callback listener
	 * @return A TaskHandle, Task handle. initialize different handle
	 *         tasktyple:1.download
	 * 2.httpget
	 */
	public static TaskHandle download(String strURL, String strPath,
			NetworkStatusListener eventListener) {
		// The transfer starts before this returns. The handle can be used for cancelTask() while
		// it runs.
		DownloadTask taskHandle = new DownloadTask(UrlConstants.route(strURL), strPath, eventListener);
		taskHandle.start();
		return taskHandle;
	}

	/**
	 * use for receiving httpget return value
	 * 
	 * @param strURL
	 *            url address
	 * @param eventListener
	 *            callback listener
	 * @return A TaskHandle, Task handle. initialize different handle
	 *         tasktyple:1.download
	 *         2.httpget
	 */
	public static TaskHandle httpGet(String strURL,
			NetworkStatusListener eventListener) {
		// Starts at once. The response text arrives through the listener as the TaskInfo result
		// when the request ends.
		HttpGetTask taskHandle = new HttpGetTask(UrlConstants.route(strURL), eventListener);
		taskHandle.start();
		return taskHandle;
	}
}
