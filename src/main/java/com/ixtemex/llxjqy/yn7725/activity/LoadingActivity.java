/*
 * Runs a resource-update step at startup before the main screen opens. After a two-second delay it
 * checks the network, copies bundled assets to the app files directory when needed, and reads the
 * local index (first line a version, later lines "name,version") into indexMap. It then downloads
 * the server index, whose first line gives a version and a base URL, and queues in indexList each
 * entry that is newer than, or absent from, indexMap. DownloadThread reports back through
 * mHandler; when it finishes, the server index replaces the local one. The failure,
 * nothing-to-download and completion paths all end in toMainPage. readIndexFile must run before
 * readSerIndexFile, because the server entries are compared against indexLocalVersion and
 * indexMap.
 */
package com.ixtemex.llxjqy.yn7725.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.ixtemex.llxjqy.yn7725.R;
import com.ixtemex.llxjqy.yn7725.common.Constants;
import com.ixtemex.llxjqy.yn7725.download.DownloadThread;
import com.ixtemex.llxjqy.yn7725.http.RequestManager;
import com.ixtemex.llxjqy.yn7725.tools.ClosableTools;
import com.ixtemex.llxjqy.yn7725.tools.CommonTools;
import com.ixtemex.llxjqy.yn7725.tools.FileTools;
import com.ixtemex.llxjqy.yn7725.tools.NetTool;
import com.ixtemex.llxjqy.yn7725.tools.PreferencesTools;
import com.ixtemex.llxjqy.yn7725.tools.PrintLog;
import com.ixtemex.llxjqy.yn7725.tools.Utils;
import com.ixtemex.llxjqy.yn7725.view.LoadingDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadingActivity extends Activity {
    /**
     * Resource name to version, loaded from the local index and raised to the server version for
     * each entry that gets queued.
     */
    private Map<String, Integer> indexMap = new HashMap<>();
    /**
     * Names of the resources to download, filled by readSerIndexFile and passed to DownloadThread.
     */
    private List<String> indexList = new ArrayList<>();
    /**
     * Taken from the first line of the local index and stays 0 when that file is missing, so any
     * server version above 0 counts as newer.
     */
    private int indexLocalVersion;
    private int indexSerVersion;
    /**
     * Base URL from the server index's first line, always given a trailing "/" before use.
     */
    private String mDownloadResUrl;
    private String mDirPath;
    /**
     * Local path of the downloaded server index; updateFile copies it over the local index and
     * toMainPage deletes it.
     */
    private String mResponse;
    private LoadingDialog mDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_activity_loading);
        // Root directory for the copied assets, the local index and the downloaded resources.
        mDirPath = CommonTools.getContext().getFilesDir().getAbsolutePath();
        //显示进度条
        mDialog = new LoadingDialog();
        showLoadingDialog();
        // The copy and update work starts two seconds after creation, while the loading dialog is
        // showing.
        CommonTools.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                copyFileFromAssets();
            }
        }, 2000);
    }

    /**
     * 读取文件的index
     *
     * @param rootPath 文件存储的上层路径
     */

    private void readIndexFile(String rootPath) {
        BufferedReader bin = null;
        File indexFilePath = new File(rootPath, "apk_7725.txt");
        PrintLog.e(Constants.LOG_TAG, "indexPath:" + indexFilePath.getAbsolutePath());
        try {
            bin = new BufferedReader(new InputStreamReader(new FileInputStream(indexFilePath), "UTF-8"));
            String line = "";
            boolean isFirstLine = true;
            while ((line = bin.readLine()) != null) {
                if (isFirstLine) {
                    isFirstLine = false;
                    // The version is the field before the first comma, so a first line "12,..."
                    // gives 12.
                    indexLocalVersion = Integer.parseInt(line.split(",")[0].trim());
                } else {
                    String[] fileInfo = line.split(",");
                    // A line "res/a.png, 3" stores key "res/a.png" with value 3; only the version
                    // is trimmed, so the key must match the server's spelling exactly.
                    indexMap.put(fileInfo[0], Integer.parseInt(fileInfo[1].trim()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ClosableTools.close(bin);
        }
    }



    /**
     * 需要时把assets中的资源复制到本地目录，然后读取本地index并下载服务器index文件
     *
     */
    private void copyFileFromAssets() {
        if (!NetTool.isAvailable(CommonTools.getContext())) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setCancelable(false);
            dialog.setTitle("提示");
            dialog.setMessage("网络异常,请检查网络");
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    hideLoadingDialog();
                    finish();
                    // The process is ended as well, so no part of the app keeps running without a
                    // network.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            // Showing a dialog for an activity that is already finishing is avoided.
            if (!isFinishing())
                dialog.create().show();
        }
        // File copying and parsing run on a background thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String versionCode = Utils.getVersionCode(CommonTools.getContext());
                PrintLog.e(Constants.LOG_TAG, "versionCode:" + versionCode);
                // "isCopy" records whether the last assets copy succeeded.
                boolean isCopy = PreferencesTools.getBoolean(CommonTools.getContext(), "isCopy", false);
                // Before a successful copy the bundled version is read from the assets; afterwards
                // it is read from the copied file in the files directory.
                if (!isCopy) {
                    readApkVersionFromAssets(CommonTools.getContext());
                } else {
                    readApkVersionFromFilesDir(CommonTools.getContext());
                }
                if (!isCopy) {
                    boolean copyBool = FileTools.copyFilesFromAssets(CommonTools.getContext(), mDirPath);
                    // The result of the copy is stored, so a failed copy is tried again on the
                    // next launch.
                    PreferencesTools.putBoolean(CommonTools.getContext(), "isCopy", copyBool);
                }
                PrintLog.e(Constants.LOG_TAG, "Constants.apkVersion:" + Constants.apkVersion);
                // If the recorded apk version is below the installed version code, the assets are
                // copied again. For example, apkVersion 66 with versionCode "67" triggers a
                // recopy, even straight after a first-launch copy.
                if (Constants.apkVersion < Integer.parseInt(versionCode)) {
                    boolean copyBool = FileTools.copyFilesFromAssets(CommonTools.getContext(), mDirPath);
                    PreferencesTools.putBoolean(CommonTools.getContext(), "isCopy", copyBool);
                }
                // The local index is read first so that the server index can be compared against
                // it.
                readIndexFile(mDirPath);
                loadIndexListFile(mDirPath);
            }
        }).start();
    }

    /**
     * 加载index文件
     */
    private void loadIndexListFile(String filePath) {
        // The millisecond timestamp makes each request URL distinct, for example
        // "apk_7725.txt?v=1700000000000".
        String url = Constants.INDEX_URL + "apk_7725.txt?v=" + System.currentTimeMillis();
        RequestManager.downloadAsync(url, filePath, new RequestManager.IHttpReqCallback<String>() {
            @Override
            public void onHttpFailure(String errMsg) {
                Log.e(Constants.LOG_TAG, "下载index.txt报错:" + errMsg);
                toMainPage();
            }

            @Override
            public void onHttpSuccess(String response) {
                PrintLog.e(Constants.LOG_TAG, "download index.txt File is path with :" + response);
                // The callback gives the local path of the downloaded file; an empty path means
                // there is nothing to compare, so the app goes to the main page.
                if (TextUtils.isEmpty(response)) {
                    toMainPage();
                } else {
                    // The path is kept for updateFile after the downloads and for deletion in
                    // toMainPage.
                    mResponse=response;
                    readSerIndexFile(response);
                    downloadRes();
                }
            }
        });
    }

    /**
     * 下载文件资源
     */
    private void downloadRes() {
        // The list is empty when the server version is not newer or when every entry is already up
        // to date.
        if (indexList.size() <= 0) {
            toMainPage();
        } else {
            DownloadThread.download(indexList, mDownloadResUrl, mDirPath, mHandler);
        }
    }

    /**
     * The handler is created during construction on the main thread, so download results are
     * handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DownloadThread.DOWN_END:
                    // The server index replaces the local one only after the downloads finish, so
                    // the local index never records versions whose files were not fetched.
                    updateFile(mResponse);
                    toMainPage();
                    break;
                case DownloadThread.DOWN_ERROR:
                    // The index is not saved, so the next start downloads again.
                    toMainPage();
                    break;
            }
        }
    };

    /**
     * 更新index文件
     *
     * @param filePath 服务器index文件的本地路径
     */

    private void updateFile(String filePath) {
        BufferedReader reader = null;
        BufferedWriter writer = null;
        try {
            reader = new BufferedReader(new FileReader(new File(filePath)));
            // FileWriter truncates the local index, which ends up with exactly the server file's
            // lines.
            writer = new BufferedWriter(new FileWriter(mDirPath + "/apk_7725.txt"));
            String line = "";
            while ((line = reader.readLine()) != null) {
                writer.write(line);
                writer.newLine();
                writer.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            ClosableTools.close(writer);
            ClosableTools.close(reader);
        }
    }

    /**
     * 读取服务器端index文件
     *
     * @param filePath 服务器index文件的本地路径
     */
    private void readSerIndexFile(String filePath) {
        BufferedReader reader = null;
        File file = new File(filePath);
        try {
            reader = new BufferedReader(new FileReader(file));
            String str = "";
            boolean isFirstLine = true;
            // The list is rebuilt on every read of the server index.
            indexList.clear();
            while ((str = reader.readLine()) != null) {
                if (isFirstLine) {
                    isFirstLine = false;
                    String[] rootInfo = str.split(",");
                    indexSerVersion = Integer.parseInt(rootInfo[0].trim());
                    mDownloadResUrl = rootInfo[1];
                    if (mDownloadResUrl.lastIndexOf("/") != mDownloadResUrl.length() - 1) {
                        mDownloadResUrl = mDownloadResUrl + "/";
                    }

                    // Only a strictly newer server version is accepted; otherwise reading stops,
                    // indexList stays empty and downloadRes goes straight to the main page.
                    if (indexLocalVersion < indexSerVersion) {
                        indexLocalVersion = indexSerVersion;
                    } else {
                        break;
                    }

                } else {
                    String[] fileInfo = str.split(",");
                    // Entries whose names resolve outside mDirPath are skipped and never
                    // downloaded.
                    if (!isInsideDirPath(fileInfo[0])) {
                        PrintLog.e(Constants.LOG_TAG, "忽略无效文件路径:" + fileInfo[0]);
                        continue;
                    }
                    if (indexMap.containsKey(fileInfo[0])) {
                        // For example, local version 3 and server version 5 queue the file and
                        // update the map to 5; an equal or lower version is skipped.
                        if (indexMap.get(fileInfo[0]) < Integer.parseInt(fileInfo[1].trim())) {
                            indexList.add(fileInfo[0]);
                            indexMap.put(fileInfo[0], Integer.valueOf(fileInfo[1].trim()));
                        }

                    } else {
                        // A name that is not in the local index is always queued.
                        indexList.add(fileInfo[0]);
                        indexMap.put(fileInfo[0], Integer.valueOf(fileInfo[1].trim()));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            PrintLog.e(Constants.LOG_TAG, "读取文件异常:" + e.getMessage());
        } finally {
            ClosableTools.close(reader);
        }

    }

    /**
     * 判断资源文件名解析后的路径是否位于资源目录内
     *
     * @param name 资源文件名
     */
    private boolean isInsideDirPath(String name) {
        try {
            // Canonical paths resolve ".." and symbolic links, so "../x" resolves to the parent
            // directory and fails the prefix test.
            String base = new File(mDirPath).getCanonicalPath();
            String target = new File(mDirPath, name).getCanonicalPath();
            // Adding the separator stops a sibling directory such as "files2" from matching
            // "files"; a name that resolves to the directory itself also returns false.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            // A name that cannot be resolved is treated as being outside the directory.
            return false;
        }
    }

    /**
     * 跳转到主界面
     */
    private void toMainPage() {
        if(!TextUtils.isEmpty(mResponse)){
            // The temporary copy of the server index is removed on every route through this
            // method.
            Utils.delFile(new File(mResponse),true);
        }
        CommonTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //销毁
                if (mHandler != null) {
                    // Pending download messages are dropped, so a late DOWN_END cannot run
                    // updateFile or open the main page a second time.
                    mHandler.removeCallbacksAndMessages(null);
                }
                hideLoadingDialog();
                Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
                startActivity(intent);
                LoadingActivity.this.finish();
            }
        });
    }

    /**
     * 展示动画
     */

    private void showLoadingDialog() {
        // The dialog is posted to the UI thread, so the method can be called from any thread.
        CommonTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null) {
                    mDialog.show(getFragmentManager());
                }
            }
        });

    }

    /**
     * 隐藏动画
     */
    private void hideLoadingDialog() {
        CommonTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null) {
                    mDialog.dis();
                }
            }
        });
    }

    /**
     * 从本地文件目录读取apk包的版本号
     *
     * @param context 上下文
     */
    private void readApkVersionFromFilesDir(Context context) {

        BufferedReader reader = null;
        try {
            String filePath = context.getFilesDir().getAbsoluteFile() + "/svnres/default/local/apkversion.txt";
            InputStream inputStream = new FileInputStream(filePath);
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line = "";
            while ((line = reader.readLine()) != null) {
                // The value is the field after the first "=" on each line, so "apkversion=67"
                // gives 67; when there are several lines, the last one wins.
                Constants.apkVersion = Integer.parseInt(line.split("=")[1].trim());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            ClosableTools.close(reader);
        }
    }

    /**
     * 从Assets读取apk包的版本号
     *
     * @param context 上下文
     */
    private void readApkVersionFromAssets(Context context) {

        BufferedReader reader = null;

        try {
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = assetManager.open("svnres/default/local/apkversion.txt");
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            // Only the first line is read here, whereas the files-directory reader keeps the last
            // line's value; on an IOException, Constants.apkVersion stays unchanged.
            String line = reader.readLine();
            if (line != null) {
                Constants.apkVersion = Integer.parseInt(line.split("=")[1].trim());
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            ClosableTools.close(reader);
        }
    }

}
