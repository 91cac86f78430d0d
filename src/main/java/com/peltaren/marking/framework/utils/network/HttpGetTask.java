/*
 * Fetches a URL's response body as one string through an AsyncTask. init, allowed only from
 * Create, builds the AsyncTask and reports Init, and start runs it with mURL. doInBackground
 * writes status, reason and result straight into the shared mNetworkInfo and returns it.
 * onPostExecute then passes the final status to finish, which reports it with progress 100.
 */
package com.peltaren.marking.framework.utils.network;

import android.os.AsyncTask;

import com.peltaren.marking.framework.utils.FileUtils;
import com.peltaren.marking.framework.utils.logger.Logger;
import com.peltaren.marking.framework.utils.network.model.NetworkStatus;
import com.peltaren.marking.framework.utils.network.model.NetworkStatusListener;
import com.peltaren.marking.framework.utils.network.model.NetworkStatusReason;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * @functional: use for receiving httpget return value
 */
public class HttpGetTask extends AbstractTask {

	private static final String TAG = "HttpGetTask";
	/**
	 * Applied as both the connection timeout and the read timeout for this client.
	 */
	public static final int TIME_OUT = 10000;// timeout_connection
	private AsyncHttpGetTask mAsyncTask;// async task

	public HttpGetTask(String strURL, NetworkStatusListener eventListener) {
		super(strURL, eventListener);
	}

	@Override
	public boolean init() {
		// A task whose URL failed to parse stays at Fail, so start returns here without any
		// callback.
		if (NetworkStatus.Create != mNetworkInfo.getStatus()) {
			return false;
		}
		mAsyncTask = new AsyncHttpGetTask();
		onProcess(0, NetworkStatus.Init, NetworkStatusReason.OK);
		return true;
	}

	@Override
	public void start() {
		NetworkStatus taskStatus = mNetworkInfo.getStatus();
		if (NetworkStatus.Init != taskStatus) {
			if (!init()) {
				return;
			}
		}
		// 2.start send
		mAsyncTask.execute(mURL);
	}
	
	@Override
	public void finish(NetworkStatus taskStatus,
			NetworkStatusReason taskReason) {
		onProcess(100, taskStatus, taskReason);
	}

	/**
	 * @functional: async get data
	 */
	private class AsyncHttpGetTask extends AsyncTask<URL, Integer, TaskInfo> {

		@Override
		protected TaskInfo doInBackground(URL... arg0) {
			TaskInfo taskInfo = mNetworkInfo;

			StringBuilder strResult = new StringBuilder();
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, TIME_OUT);
			client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, TIME_OUT);
			HttpGet httpGet;
			try {
				// HttpGet throws IllegalArgumentException for a string it can't parse as a URI,
				// which is reported as ConnectionError.
				httpGet = new HttpGet(arg0[0].toString());
			} catch (IllegalArgumentException e) {
				Logger.e(TAG, String.format("new HttpGet Error!e.getMessage:%s", e.getMessage()));
				taskInfo.setStatus(NetworkStatus.Fail);
				taskInfo.setReason(NetworkStatusReason.ConnectionError);
				return taskInfo;
			}
			InputStreamReader in = null;
			BufferedReader buffer = null;
			try {
				HttpResponse response = client.execute(httpGet);
				// Any status other than 200 is thrown into the catch below, so it ends as Fail
				// with NetError.
				if (response.getStatusLine().getStatusCode() != 200) {
					throw new ClientProtocolException(
							"getHttpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK");
				}
				in = new InputStreamReader(response.getEntity().getContent());
				buffer = new BufferedReader(in);
				String line = null;
				// Cancel is checked before each line; readLine strips line breaks, so lines are
				// joined with no separator, e.g. "a" and "b" give "ab".
				while (!mNeedCancel) {
					if ((line = buffer.readLine()) == null) {
						break;
					}
					strResult.append(line);
				}
				// A cancelled request keeps no partial result.
				if (mNeedCancel) {
					taskInfo.setStatus(NetworkStatus.Cancel);
					taskInfo.setReason(NetworkStatusReason.OK);
				} else {
					taskInfo.setStatus(NetworkStatus.Success);
					taskInfo.setReason(NetworkStatusReason.OK);
					taskInfo.setResult(strResult.toString());
				}
			} catch (Exception e) {
				Logger.e(TAG, String.format("doInBackground Error!e.getMessage:%s", e.getMessage()));
				taskInfo.setStatus(NetworkStatus.Fail);
				taskInfo.setReason(NetworkStatusReason.NetError);
			} finally {
				FileUtils.closeCloseable(buffer);
				FileUtils.closeCloseable(in);
				// Runs whether the request succeeded or not, releasing the connections of this
				// one-off client.
				client.getConnectionManager().shutdown();
			}

			return taskInfo;
		}

		@Override
		protected void onPostExecute(TaskInfo result) {
			// Runs on the main thread after doInBackground, so the listener gets the final report
			// there.
			finish(result.getStatus(), result.getReason());
		}
	}
}
