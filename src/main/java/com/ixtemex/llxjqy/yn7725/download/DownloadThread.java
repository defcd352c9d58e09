/*
 * Downloads a list of relative resource paths from a base URL into a local directory on its own
 * thread. Each step is reported to the supplied Handler: DOWN_START first, DOWN_LOADING with the
 * 1-based count after each file saved with HTTP 200, and DOWN_END after the last entry. If any
 * exception occurs, DOWN_ERROR is sent once and the remaining entries are abandoned. A non-200
 * response is only logged, so that entry is skipped and the loop continues.
 */
package com.ixtemex.llxjqy.yn7725.download;

import android.os.Handler;
import android.os.Message;

import com.ixtemex.llxjqy.yn7725.common.Constants;
import com.ixtemex.llxjqy.yn7725.tools.ClosableTools;
import com.ixtemex.llxjqy.yn7725.tools.PrintLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;

public class DownloadThread extends Thread {

	private List<String> mList;
	private String mDownloadUrl;
	private String mDir;
	private Handler mHandler;

	public final static int DOWN_START = 201;
	public final static int DOWN_LOADING = 202;
	public final static int DOWN_END = 203;
	public final static int DOWN_ERROR = 204;


	/**
	 * Each call starts a separate thread. The handler must not be null, because run sends
	 * DOWN_START on it before anything else.
	 */
	public static void download(List<String> list,String downloadUrl,String dir,Handler handler){
		new DownloadThread(list,downloadUrl,dir,handler).start();
	}

	private DownloadThread(List<String> list,String downloadUrl,String dir,Handler handler){
		mList=list;
		mDownloadUrl=downloadUrl;
		mDir=dir;
		mHandler=handler;
	}


	@Override
	public void run() {
		mHandler.sendEmptyMessage(DOWN_START);
		HttpURLConnection con=null;
		try {
		for (int i = 0; i < mList.size(); i++) {
			// The first character is dropped, so entries are expected to begin with a slash:
			// "/res/img/a.png" becomes "res/img/a.png". An empty entry throws here, which is
			// reported as DOWN_ERROR.
			String relativePath = mList.get(i).substring(1);
			// The timestamp gives every request a distinct query string, so a cached copy of an
			// earlier version is not served.
			String requestUrl = mDownloadUrl + relativePath + "?v=" + System.currentTimeMillis(); // 加上时间戳参数
			String fileName = getFilename(relativePath);
            String filePath=mDir;
            //如果是html，css，js文件放到sdcard根目录，其他文件放在sdcard相应路径
            if(!"apk_7725.html".equals(fileName)&&!"apk_7725.css".equals(fileName)&&!"apk_7725.js".equals(fileName)){
               // For "res/img/a.png", last is 7 and subDir is "res/img/", so the file goes to mDir
               // + "/res/img/". A path with no slash gives an empty subDir.
               int last=relativePath.lastIndexOf("/");
                String subDir=relativePath.substring(0,last+1);
                filePath=mDir+"/"+subDir;
            }
			PrintLog.e(Constants.LOG_TAG,"正在下载第" + (i + 1) + "个文件\n文件名称："+fileName+"\n存储地址："+filePath+"\n下载地址："+ requestUrl);
			// Only the local file name is URL-decoded, so "a%20b.png" is saved as "a b.png". The
			// request URL keeps the encoded form.
			String decodedName = URLDecoder.decode(fileName, "UTF-8");
			// The decoded name could contain segments that resolve outside mDir. Such an entry
			// aborts the whole batch with DOWN_ERROR.
			if (!isInsideDir(new File(filePath, decodedName))) {
				throw new IOException("invalid file path: " + relativePath);
			}
			URL url = new URL(requestUrl);
			con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(20 * 1000);
			con.setReadTimeout(20 * 1000);
			// Asking for the identity encoding makes the bytes written to disk the same as the
			// stored resource.
			con.setRequestProperty("Accept-Encoding", "identity");
			con.setRequestMethod("GET");
			con.connect();
			int code = con.getResponseCode();
			if (code == 200) {
					writeFile(filePath, con.getInputStream(), decodedName);
					Message message=Message.obtain();
					message.what=DOWN_LOADING;
					// obj carries an Integer, the number of entries handled so far, counting from
					// 1.
					message.obj=(i+1);
					mHandler.sendMessage(message);
			} else {
				PrintLog.e(Constants.LOG_TAG,"下载报错,code :" + code);
			}
			// DOWN_END is sent only when the final index is reached, including when its response
			// was not 200. An empty list produces only DOWN_START.
			if (i >= mList.size()-1) {
				Message message=new Message();
				message.what=DOWN_END;
				mHandler.sendMessage(message);
			}
		}
	 } catch (Exception e) {
			Message message=Message.obtain();
			message.what=DOWN_ERROR;
			message.obj="异常信息："+e.getMessage();
			mHandler.sendMessage(message);
			e.printStackTrace();
		}finally {
			if (con!=null){
				con.disconnect();
			}
		}
	}


	private boolean isInsideDir(File file) throws IOException {
		// A separator is appended to base so that "/x/dl" does not match a sibling such as
		// "/x/dl2/f". If mDir is null, the working directory is used as the base.
		String base = new File(mDir == null ? "" : mDir).getCanonicalPath();
		String target = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}

	/**
	 * The three named root files are returned unchanged. Any other path yields its last segment,
	 * so "res/img/a.png" gives "a.png".
	 */
	private String getFilename(String fileUrl) {
		String fileTitle = "";
		switch (fileUrl){
			case "apk_7725.html":
				fileTitle=fileUrl;
				break;
			case "apk_7725.css":
				fileTitle=fileUrl;
				break;
			case "apk_7725.js":
				fileTitle=fileUrl;
				break;
			default:
				if (!"".equals(fileUrl) && null != fileUrl) {
					fileTitle = fileUrl.substring(fileUrl.lastIndexOf("/") + 1, fileUrl.length());
				}
				break;
		}
		return fileTitle;
	}

	/**
	 * Replaces any existing file, creates missing parent directories, then copies the stream. The
	 * finally block closes both the output file and the connection's input stream.
	 */
	private void writeFile(String path, InputStream in, String name) throws IOException {
		File destFile = new File(path, name);
		FileOutputStream fileOutputStream = null;
		if (destFile.exists()) {
			destFile.delete();
		}
		if (!destFile.getParentFile().exists()) {
			destFile.getParentFile().mkdirs();
		}
		try {
			fileOutputStream = new FileOutputStream(destFile);

			byte[] buffer = new byte[8192];
			int len = 0;
			while ((len = in.read(buffer, 0, buffer.length)) != -1) {
				fileOutputStream.write(buffer, 0, len);
				// Flushing after every 8 KB chunk writes data out as it arrives instead of
				// buffering until the end.
				fileOutputStream.flush();
			}
		} catch (IOException e) {
			// A partial file is not kept; run reports the error as DOWN_ERROR.
			destFile.delete();
			throw e;
		}finally {
            ClosableTools.close(fileOutputStream);
            ClosableTools.close(in);
        }
	}
}
