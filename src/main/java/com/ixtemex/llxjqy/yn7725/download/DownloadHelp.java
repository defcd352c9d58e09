/*
 * Downloads a single URL into a directory on an AsyncTask and reports to an optional listener.
 * onStart, onProgress and then onSuccess or onFail all run on the thread AsyncTask uses for those
 * callbacks. Each download call creates and executes a new task, because an AsyncTask instance can
 * run only once.
 */
package com.ixtemex.llxjqy.yn7725.download;

import android.os.AsyncTask;

import com.ixtemex.llxjqy.yn7725.tools.ClosableTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadHelp {
	public interface OnDownloadListener {
		void onStart();

		void onProgress(int progress);

		void onSuccess(File file);

		void onFail(File file, String error);
	}

	/**
	 * Takes everything after the last slash. "a/b/c.zip" gives "c.zip", a value with no slash is
	 * returned whole, and a trailing slash gives "".
	 */
	private static String getFileName(String value) {
		int i = value.lastIndexOf("/");
		if (i >= 0) {
			return value.substring(i + 1, value.length());
		} else {
			return value;
		}
	}

	public static void download(String url, String path, OnDownloadListener listener) {
		DownloadAsyncTask task = new DownloadAsyncTask(url, path, listener);
		// execute() passes no parameters; doInBackground works only from the fields set in the
		// constructor.
		task.execute();
	}

	private static class DownloadAsyncTask extends AsyncTask<String, Integer, Boolean> {

		private String mUrl;
		private String mFilePath;
		private OnDownloadListener mListener;
		private String mFailInfo;
		private File mFile;

		public DownloadAsyncTask(String url, String path, OnDownloadListener listener) {
			mUrl = url;
			mFilePath = path;
			mListener = listener;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mListener != null) {
				mListener.onStart();
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			InputStream inStream = null;
			FileOutputStream outStream = null;
			try {
				URL url = new URL(mUrl);
				HttpURLConnection con = (HttpURLConnection) url.openConnection();
				inStream = con.getInputStream();
				// getContentLength returns -1 when the server sends no length. This value is the
				// divisor for the progress percentage.
				long max = con.getContentLength();

				String filename = getFileName(mUrl);
				File file = new File(mFilePath, filename);
				mFile = file;
				if (!file.exists()) {
					if (!file.mkdirs()) {
					}
				}
				// 如果具体类型的文件存在
				if (file.exists()) {
					file.delete();
				}
				outStream = new FileOutputStream(file);
				byte[] b = new byte[1024 * 8];
				int len = 0;
				int progress = 0;
				while ((len = inStream.read(b)) != -1) {
					outStream.write(b, 0, len);
					progress += len;
					// Percentage is bytes read so far divided by the total. With max = 40000 and
					// 10000 bytes read, it reports 25.
					publishProgress((int) (((float) progress / max) * 100));
				}
				outStream.flush();
				outStream.close();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				// getMessage can be null, so onFail may receive a null error string.
				mFailInfo = e.getMessage();
				return false;
            }finally {
                ClosableTools.close(outStream);
                ClosableTools.close(inStream);
            }
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			if (mListener != null) {
				if (success) {
					mListener.onSuccess(mFile);
				} else {
					// mFile is still null if the failure happened before the file name was
					// resolved, for example on a malformed URL or a failed connection. onFail then
					// receives null.
					mListener.onFail(mFile, mFailInfo);
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (values != null && values.length > 0 && mListener != null) {
				mListener.onProgress(values[0]);
			}
		}
	}

}
