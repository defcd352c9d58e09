/*
 * Lazily created singleton that wraps one OkHttpClient with 20-second connect, write and read
 * timeouts, and is reached through the static getAsync, postAsync and downloadAsync. Each call
 * builds an OkHttp request and enqueues it. OkHttp reports on a background thread, and the results
 * are posted through a main-looper Handler, so IHttpReqCallback methods run on the main thread.
 * GET and POST bodies are parsed as JSON and count as success only when "code" is 1, while
 * downloads stream the body into a file. Only POST URLs are joined to Constants.BASE_URL; GET and
 * download URLs are used as given.
 */
package com.ixtemex.llxjqy.yn7725.http;

import android.os.Handler;
import android.os.Looper;

import com.ixtemex.llxjqy.yn7725.common.Constants;
import com.ixtemex.llxjqy.yn7725.tools.ClosableTools;
import com.ixtemex.llxjqy.yn7725.tools.PrintLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestManager {

    private static RequestManager mInstance;
    private OkHttpClient mOkHttpClient;
    private Handler mHandler;

    private RequestManager() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS).build();

        // The Handler is bound to the main looper, so every Runnable posted by sendFailedCallback
        // and sendSuccessCallBack runs on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The outer null check skips locking once the instance exists. The inner one makes two threads
     * racing on first use create only one instance.
     */
    public static RequestManager getInstance() {
        if (mInstance == null) {
            synchronized (RequestManager.class) {
                if (mInstance == null) {
                    mInstance = new RequestManager();
                }
            }
        }
        return mInstance;
    }

    private void _getAsync(String url, final IHttpReqCallback callback) {
        PrintLog.d(Constants.LOG_TAG, "HttpRequest Url[ " + url + " ]");

        Request request = new Request.Builder()
                .addHeader("Content-Type", "application/json")
                .addHeader("Connection", "Keep-Alive").url(url).build();
        deliveryResult(callback, request);
    }

    private void _postAsync(String url, Map<String, String> params,
                                   final IHttpReqCallback callback) {
        // A "/" is always inserted, so "login" becomes BASE_URL + "/login", and a url that already
        // starts with "/" ends up with a double slash.
        String fullUrl = String.format("%s/%s", Constants.BASE_URL, url);

        Param[] paramsArr = map2Params(params);
        Request request = buildPostRequest(fullUrl, paramsArr);
        deliveryResult(callback, request);
    }

    private void _downloadAsync(final String url, final String fileDir,
                                       final IHttpReqCallback callback) {

        PrintLog.e(Constants.LOG_TAG, "download url [" + url + "]");

        Request request = new Request.Builder().url(url).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailedCallback(callback, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response responseBase) throws IOException {

                // Any HTTP status other than 200 is reported through onHttpSuccess with an empty
                // string rather than through onHttpFailure, so callers must check for "". Closing
                // the response releases its connection.
                if(responseBase.code() != 200) {
                    responseBase.close();
                    sendSuccessCallBack(callback, "");
                    return;
                }

                InputStream is = null;
                int len;
                byte[] buf = new byte[2048];
                FileOutputStream fos = null;

                try {
                    is = responseBase.body().byteStream();
                    // isExistDir creates the target directory when needed and returns its absolute
                    // path.
                    String savePath = isExistDir(fileDir);

                    // The file is named after the text following the last "/" of the URL, so
                    // "a/b/pkg.zip" is saved as fileDir/pkg.zip, overwriting any file with that
                    // name.
                    File file = new File(savePath, getFileName(url));
                    fos = new FileOutputStream(file);

                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    // On success the callback receives the absolute path String of the written
                    // file.
                    sendSuccessCallBack(callback, file.getAbsolutePath());

                } catch (IOException e) {
                    sendFailedCallback(callback, e.getMessage());
                } finally {
                    // Both streams are closed here whether the copy finished or threw.
                    ClosableTools.close(fos);
                    ClosableTools.close(is);
                }
            }
        });

    }

    private String getFileName(String url) {
        int separatorIndex = url.lastIndexOf("/");
        // With no "/" the whole URL becomes the name; a URL ending in "/" yields "".
        return (separatorIndex < 0) ? url : url.substring(separatorIndex + 1, url.length());
    }

    /**
     * The HTTP status is not checked; only the JSON body decides. A body whose integer "code" is 1
     * is passed to onHttpSuccess as the raw String, not the parsed object. Any other code passes
     * the body's "msg" to onHttpFailure.
     */
    private <T> void deliveryResult(final IHttpReqCallback<T> callback, Request request) {

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailedCallback(callback, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                String origRet;
                String errorMsg = "";

                try {
                    origRet = response.body().string();
                    JSONObject jsonObject = new JSONObject(origRet);

                    if (jsonObject.getInt("code") == 1) {
                        sendSuccessCallBack(callback, origRet);
                    } else {
                        errorMsg = jsonObject.getString("msg");
                        sendFailedCallback(callback, errorMsg);
                    }

                } catch (IOException | JSONException e) {
                    errorMsg = "code " + response.code();
                    sendFailedCallback(callback, errorMsg);
                }
            }
        });

    }

    /**
     * A null map yields an empty array. Otherwise the pairs keep the map's iteration order, and
     * the array is sized from size() before filling.
     */
    private Param[] map2Params(Map<String, String> params) {
        if (params == null)
            return new Param[0];

        int size = params.size();
        Param[] res = new Param[size];
        Set<Map.Entry<String, String>> entries = params.entrySet();
        int i = 0;
        for (Map.Entry<String, String> entry : entries) {
            res[i++] = new Param(entry.getKey(), entry.getValue());
        }
        return res;
    }

    private Param[] validateParam(Param[] params) {
        return params == null ? new Param[0] : params;
    }

    private void sendFailedCallback(final IHttpReqCallback callback, final String errorMsg) {

        // Posting defers the callback to the main thread. A null callback is checked when the
        // Runnable runs, so it is silently ignored.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onHttpFailure(errorMsg);
                }
            }
        });
    }

    private void sendSuccessCallBack(final IHttpReqCallback callback, final Object object) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onHttpSuccess(object);
                }
            }
        });
    }

    /**
     * Builds a form-encoded POST body from the pairs in order; with no pairs the body is an empty
     * form.
     */
    private Request buildPostRequest(String url, Param[] params) {
        if (params == null)
            params = new Param[0];

        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        for (Param param : params) {
            formBodyBuilder.add(param.key, param.value);
        }

        RequestBody requestBody = formBodyBuilder.build();
        return new Request.Builder().url(url).post(requestBody).build();
    }

    private Request.Builder addHeaders() {
        return new Request.Builder();
    }

    public static <T> void getAsync(String url, IHttpReqCallback<T> callback) {
        RequestManager.getInstance()._getAsync(url, callback);
    }

    public static <T> void postAsync(String url, Map<String, String> params,
                                        IHttpReqCallback<T> callback) {
        RequestManager.getInstance()._postAsync(url, params, callback);
    }

    public static <T> void downloadAsync(String url, String fileDir,
                                            IHttpReqCallback<T> callback) {
        RequestManager.getInstance()._downloadAsync(url, fileDir, callback);
    }

    /**
     * mkdirs returns false when the directory already exists or cannot be made. createNewFile is
     * then tried, and it does nothing if the path exists. The absolute path is returned in every
     * case.
     */
    private String isExistDir(String saveDir) throws IOException {
        // 下载位置
        File downloadFile = new File(saveDir);
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile();
        }
        return downloadFile.getAbsolutePath();
    }

    /**
     * Values delivered here are Strings (a raw response body, a file path or ""), passed through
     * raw types, so callers should use String for T.
     */
    public interface IHttpReqCallback<T> {
        void onHttpSuccess(T t);

        void onHttpFailure(String errorMsg);
    }

    /**
     * Key and value pair that buildPostRequest adds as one form field; the fields are
     * package-private and read directly.
     */
    public static class Param {
        String key;
        String value;

        public Param() {
        }

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
