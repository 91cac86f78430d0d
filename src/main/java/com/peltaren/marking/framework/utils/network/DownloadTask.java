/*
 * Downloads a URL into a local file on its own thread, resuming a partial file when a range probe
 * gets 206. init reads the content length, probes range support and opens the file at its current
 * end. start then calls download, which requests successive 512 KiB ranges (or one plain GET
 * without range support) and appends each chunk. A timer reports the percentage every second, and
 * finish stops it and reports the end state with the file path as result.
 */
package com.peltaren.marking.framework.utils.network;

import com.peltaren.marking.framework.utils.FileUtils;
import com.peltaren.marking.framework.utils.logger.Logger;
import com.peltaren.marking.framework.utils.network.model.NetworkStatus;
import com.peltaren.marking.framework.utils.network.model.NetworkStatusListener;
import com.peltaren.marking.framework.utils.network.model.NetworkStatusReason;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DownloadTask extends AbstractTask {
	private static final String TAG = "DownloadTask";
	public static final int TIME_OUT = 20000;// timeout_conn = timeout_read = 20s
	private static final int READ_BUF_SIZE = 1024 * 4;// input stream read buffer
	/**
	 * Size of each ranged request; the last block is trimmed to whatever remains.
	 */
	private static final int READ_BLOCK_SIZE = 1024 * 512;// block download size
	private static final int PROCESS_TIME_DELAY = 1000;

	private String mPath;// local file path
	private RandomAccessFile mFile;

	private boolean mIsSupportRange;
	private HttpParams mHttpParameters;
	private long mTotalSize;
	private long mStartSize;
	private long mCurrentSize;
	private Timer mProcessTimer;
	private ProcessTimerTask mTimerTask;
	
	public DownloadTask(String strURL, String strPath, NetworkStatusListener eventListener) {
		super(strURL, eventListener);
		mPath = strPath;
	}

	private int getFileTotalSize() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) mURL.openConnection(); // 1.open connection
		conn.setConnectTimeout(TIME_OUT); // setting timeout
		// getContentLength yields -1 when the server sends no length, which init turns into
		// ConnectionError.
		int nSize = conn.getContentLength(); // 3.get conn status
		conn.disconnect(); // 5.interrupt conn
		return nSize;
	}

	/**
	 * Returns OK, IOError or LocalFileRangeError; on OK, mFile sits at the file's end and both
	 * size counters hold the existing length.
	 */
	private NetworkStatusReason preparaFile(long totalSize) {
		File file;
		long totalPath = 0;
		try {
			file = new File(mPath);
			boolean isExist = file.exists();
			// A partial file can only be continued with range requests, so without them any old
			// file is discarded and the download starts from zero.
			if (!mIsSupportRange) {// no resume without range support
				if (isExist) {
					file.delete();
					isExist = false;// reset status
				}
			}
			if (!isExist) {// create if not exist
				file.createNewFile();
			}
			totalPath = file.length();
		} catch (IOException e) {
			Logger.e(TAG,
					String.format("createNewFile error!e.getMessage:%s",
							e.getMessage()));
			return NetworkStatusReason.IOError;
		}

		// A local file larger than the remote size can't be a prefix of it, e.g. 2,000 bytes on
		// disk against 1,500 remote.
		if (totalPath > totalSize) {
			return NetworkStatusReason.LocalFileRangeError;
		}
		// moving pointer
		try {
			mFile = new RandomAccessFile(file, "rw");
			mFile.seek(totalPath);

		} catch (Exception e) {
			Logger.e(TAG,
					String.format(
							"new RandomAccessFile error!e.getMessage:%s",
							e.getMessage()));
			return NetworkStatusReason.IOError;
		}

		mStartSize = totalPath;
		mCurrentSize = totalPath;
		return NetworkStatusReason.OK;
	}

	/**
	 * @return true if range is supported
	 */
	private boolean isSupportRange() {
		// 1.create an Httpclient
		HttpClient httpClient = new DefaultHttpClient(mHttpParameters);
		HttpGet httpGet = new HttpGet(mURL.toString());

		// 2.set range attributes
		httpGet.addHeader("RANGE", "bytes=0-1");
		// Asks for the first two bytes; only a 206 reply counts as range support, and any other
		// code or exception counts as none.
		try {
			// 3.send httpget
			HttpResponse httpResponse = httpClient.execute(httpGet);
			// 4.get server response code
			int code = httpResponse.getStatusLine().getStatusCode();
			closeBlockConn(null, httpGet, httpClient);
			if (code != 206) {// if not support range
				return false;
			}
		} catch (Exception e) {
			closeBlockConn(null, httpGet, httpClient);
			return false;
		}
		return true;// support range
	}

	/**
	 * Fetches bytes start..start+size-1 with a fresh client and writes them at mFile's current
	 * position, returning OK, ServerRangeError, ConnectionError, IOError or NetError.
	 */
	private NetworkStatusReason getFile(byte[] buffer, long start, long size) {

		// 1.open connection
		HttpClient httpClient = new DefaultHttpClient(mHttpParameters);
		HttpRequestBase httpGet = new HttpGet(mURL.toString());

		InputStream in = null;
		try {
			// 2.set range
			boolean bSetRange = true;
			// The range header is sent unless the request covers the whole file from 0: start
			// 524288 with size 524288 gives bytes=524288-1048575 and expects 206, while start 0
			// with size mTotalSize sends none and expects 200.
			if (0 != start || mTotalSize != size) {
				bSetRange = true;
				httpGet.addHeader("RANGE", "bytes=" + start + "-"
						+ (start + size - 1));
			} else {
				bSetRange = false;
			}

			HttpResponse response = httpClient.execute(httpGet);
			// 3.check httpcode
			if (response.getStatusLine().getStatusCode() != (bSetRange ? 206 : 200)) {
				// 200 if range is entire file
				Logger.e(TAG,
						String.format(
								"conn.getResponseCode():StatusCode:%d",
								response.getStatusLine().getStatusCode()));
				closeBlockConn(null, httpGet, httpClient);
				return NetworkStatusReason.ServerRangeError;
			}
			// 4.get InputStream
			in = response.getEntity().getContent();

		} catch (IOException e) {
			Logger.e(TAG,
					String.format(
							"getFileBlock openConnection error!e.getMessage:%s",
							e.getMessage()));
			closeBlockConn(null, httpGet, httpClient);
			return NetworkStatusReason.ConnectionError;
		}

		// read and write to file
		NetworkStatusReason reasonDouloadFile = NetworkStatusReason.OK;
		try {
			// Cancellation is checked before each 4 KiB read, so it takes effect within one
			// buffer.
			while (!mNeedCancel) {// read
				int nReadSize = in.read(buffer, 0, READ_BUF_SIZE);
				if (-1 == nReadSize) {
					break;
				}
				try {// write file
					mFile.write(buffer, 0, nReadSize);
					// Counted only after the write succeeds, so the counter matches the bytes on
					// disk.
					mCurrentSize += nReadSize;
				} catch (IOException e) {
					reasonDouloadFile = NetworkStatusReason.IOError;
					break;
				}
			}
		} catch (IOException e) {
			reasonDouloadFile = NetworkStatusReason.NetError;
		}
		closeBlockConn(in, httpGet, httpClient);

		return reasonDouloadFile;
	}

	/**
	 * Each block uses its own DefaultHttpClient, so aborting the request and shutting its
	 * connection manager down releases the connection before the next block.
	 */
	private void closeBlockConn(InputStream in, HttpRequestBase httpRequest,
			HttpClient client) {
		FileUtils.closeCloseable(in);
		if (null != httpRequest) {
			httpRequest.abort();
		}
		if (null != client) {
			ClientConnectionManager clientConnMgr = client
					.getConnectionManager();
			if (null != clientConnMgr) {
				clientConnMgr.shutdown();
			}
		}
	}

	private int getProcess() {
		if (0 == mTotalSize) {
			return 0;
		}
		// Integer percent, truncated: 262,144 of 1,048,576 bytes gives 25.
		return (int) ((double) mCurrentSize / mTotalSize * 100);
	}
	

	/**
	 * Does the setup only from Create; otherwise, e.g. after a URL parse failure, it reports Fail
	 * with the stored reason and returns false.
	 */
	@Override
	public boolean init() {
		NetworkStatusReason taskReason = mNetworkInfo.getReason();
		NetworkStatus taskStatus = mNetworkInfo.getStatus();

		if (NetworkStatus.Create == taskStatus) {
			mTotalSize = -1;
			long tempTotalSize = -1;
			try {
				tempTotalSize = getFileTotalSize();
				mTotalSize = tempTotalSize;
			} catch (IOException e) {
				Logger.e(TAG, String.format("getFileTotalSize Error!e.getMessage:%s", e.getMessage()));
				taskReason = NetworkStatusReason.ConnectionError;
			}
			if (-1 == tempTotalSize) {
				taskReason = NetworkStatusReason.ConnectionError;
			} else if (3 == tempTotalSize) {
				taskReason = NetworkStatusReason.AccountException;
			} else {
				// Range support must be known before preparaFile, which decides from it whether an
				// existing file is kept.
				mIsSupportRange = isSupportRange();
				taskReason = preparaFile(mTotalSize);
			}
		}
		if (NetworkStatus.Create == taskStatus && NetworkStatusReason.OK == taskReason) {
			mHttpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(mHttpParameters, TIME_OUT);
			HttpConnectionParams.setSoTimeout(mHttpParameters, TIME_OUT);
			onProcess(getProcess(), NetworkStatus.Init, NetworkStatusReason.OK);
			return true;
		} else {
			onProcess(getProcess(), NetworkStatus.Fail, taskReason);
			return false;
		}
	}
	
	private NetworkStatusReason download() {
		NetworkStatusReason reason = NetworkStatusReason.OK;
		byte[] buffer = new byte[READ_BUF_SIZE];
		if (mIsSupportRange) {
			long blockStart = 0;
			long blockSize = 0;
			while (NetworkStatusReason.OK == reason) {
				if (mNeedCancel) {
					break;
				}
				// Works from mCurrentSize, so a resumed file continues at its old length; with
				// 1,200,000 total bytes from 0, blocks start at 0, 524288 and 1048576, the last
				// trimmed to 151,424 bytes.
				long totalSurplus = mTotalSize - mCurrentSize;
				if (0 == totalSurplus) {
					break;
				}
				blockStart = mCurrentSize;
				blockSize = READ_BLOCK_SIZE;
				if (mCurrentSize + READ_BLOCK_SIZE > mTotalSize) {
					blockSize = totalSurplus;
				}
				reason = getFile(buffer, blockStart, blockSize);
			}
		} else {
			long blockStart = 0;
			long blockSize = mTotalSize;
			reason = getFile(buffer, blockStart, blockSize);
		}
		return reason;
	}

	@Override
	public void start() {
		// All network and file work runs on this new thread, so start returns at once and the
		// listener is called from this thread and the timer thread.
		new Thread(new Runnable() {
			public void run() {
				NetworkStatus taskStatus = mNetworkInfo.getStatus();
				// 1.initial
				if (NetworkStatus.Init != taskStatus) {
					if (!init()) {
						return;
					}
				}
				// 2.start download
				onProcess(getProcess(), NetworkStatus.Process,
						NetworkStatusReason.OK);
				mProcessTimer = new Timer();
				mTimerTask = new ProcessTimerTask();
				// The timer starts only after init succeeded; its ticks call onProcess alongside
				// this thread, which is why onProcess locks.
				mProcessTimer.scheduleAtFixedRate(mTimerTask, PROCESS_TIME_DELAY, PROCESS_TIME_DELAY);
				taskStatus = NetworkStatus.Success;
				NetworkStatusReason reason = NetworkStatusReason.OK;
				reason = download();
				if (NetworkStatusReason.OK != reason) {
					taskStatus = NetworkStatus.Fail;
				}
				// Cancel overrides any failure reason from download and is reported with reason
				// OK.
				if (mNeedCancel) {
					taskStatus = NetworkStatus.Cancel;
					reason = NetworkStatusReason.OK;
				}

				try {
					if (null != mFile) {
						mFile.close();
					}
				} catch (IOException e) {
					Logger.e(TAG,
							String.format("close file Error!e.getMessage:%s",
									e.getMessage()));
					taskStatus = NetworkStatus.Fail;
					reason = NetworkStatusReason.IOError;
				}

				finish(taskStatus, reason);
			}
		}).start();
	}
	
	@Override
	public void finish(NetworkStatus status, NetworkStatusReason reason) {
		// Stops the progress ticks before the final report so that no NotChange update follows it;
		// the path is set as result even on failure or cancel.
		mTimerTask.cancel();
		mProcessTimer.cancel();
		mNetworkInfo.setResult(mPath);
		onProcess(getProcess(), status, reason);
	}

	/**
	 * the timer for processing only
	 */
	private class ProcessTimerTask extends TimerTask {
		@Override
		public void run() {
			// Refreshes only the percentage; status and reason stay as they are.
			onProcess(getProcess(), NetworkStatus.NotChange, NetworkStatusReason.NotChange);
		}
	}
}
