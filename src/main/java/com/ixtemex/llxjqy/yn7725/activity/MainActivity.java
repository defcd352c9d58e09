/*
 * Hosts the game page in a web view and first brings two sets of local resources up to date with
 * version lists published on the server. At startup the local lists are read into shared maps in
 * Constants and UnionSDK is initialised. After login, both server lists are downloaded in
 * parallel. Each branch raises its own flag when it finishes, and only when both are up does
 * compareVersion run, fetch any second-list files through mHandler, rewrite the local list and
 * finally load the game. State passes through static Constants fields, so the read, compare and
 * download steps must run in this order.
 */
package com.ixtemex.llxjqy.yn7725.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtemex.llxjqy.yn7725.R;
import com.ixtemex.llxjqy.yn7725.bean.RoleInfo;
import com.ixtemex.llxjqy.yn7725.bean.SubmitGameRoleInfoUtils;
import com.ixtemex.llxjqy.yn7725.common.Constants;
import com.ixtemex.llxjqy.yn7725.download.DownloadThread;
import com.ixtemex.llxjqy.yn7725.http.HttpParam;
import com.ixtemex.llxjqy.yn7725.http.RequestManager;
import com.ixtemex.llxjqy.yn7725.listener.IMainActivity;
import com.ixtemex.llxjqy.yn7725.tools.AndroidBug5497Workaround;
import com.ixtemex.llxjqy.yn7725.tools.ClosableTools;
import com.ixtemex.llxjqy.yn7725.tools.CommonTools;
import com.ixtemex.llxjqy.yn7725.tools.PreferencesTools;
import com.ixtemex.llxjqy.yn7725.tools.PrintLog;
import com.ixtemex.llxjqy.yn7725.tools.Utils;
import com.ixtemex.llxjqy.yn7725.view.X5WebView;
import com.ixtemex.unionsdk.UnionSDK;
import com.ixtemex.unionsdk.entity.GameRoleInfo;
import com.ixtemex.unionsdk.entity.UsInitParams;
import com.ixtemex.unionsdk.entity.UsPayParams;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** 游戏主界面 */
public class MainActivity extends Activity implements IMainActivity {

    // html 游戏页面代表
    private X5WebView mWebView;
    /**
     * Container that the web view is added to in code; onDestroy removes the view and clears this
     * field.
     */
    private FrameLayout mContentView;
    /**
     * Re-login button; it starts invisible and is handed to SimpleUsListener.
     */
    private Button mButton;
    /**
     * One role record reused for every jsSubmitRoleData call; created lazily on the first call.
     */
    private RoleInfo mInfo = null;
    /**
     * Login response JSON, with the extra page fields added, kept until resources are current and
     * then passed to loadGame.
     */
    private String mResult;
    /**
     * Loading overlay holding the progress bar and the two text lines; loadGame receives it along
     * with the text views.
     */
    private RelativeLayout mRelativeLayout;
    private ProgressBar mProgressBar;
    private TextView mTvVersion;
    private TextView mTvMsg;
    /**
     * App-private files directory; every version-list and resource path is built under it.
     */
    private String mDir;
    /**
     * Receives progress for the second-list download started from downloadRes. It is created while
     * the activity is constructed on the main thread, so its callbacks can touch views.
     */
    private Handler mHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DownloadThread.DOWN_START:
                    showProgressBar();
                    break;
                case DownloadThread.DOWN_LOADING:
                    // The payload is a boxed Integer count of finished files, shown against
                    // secondCount, which readServiceSecondVersionFile gathered; e.g. 3 done of 7
                    // shows (3/7).
                    int progress = (int)msg.obj;
                    mProgressBar.setProgress(progress);
                    mProgressBar.setMax(Constants.secondCount);
                    mTvMsg.setText("正在更新资源文件,请稍后(" + progress + "/" + Constants.secondCount + ")");
                    break;
                case DownloadThread.DOWN_END:
                    // Clearing the list first and then saving secondLocalMap, already raised to
                    // the server versions, with secondVersion as the first line means the
                    // compareVersion call below finds nothing queued and loads the game.
                    Constants.secondList.clear();
                    //更新文版文件
                    updateLocalResVersionFile(Constants.secondLocalMap, Constants.secondVersion, mDir + Constants.SECOND_VERSION_PATH);
                    hideProgressBar();
                    compareVersion();
                    break;
                case DownloadThread.DOWN_ERROR:
                    // secVersionList.txt is not rewritten, so the next launch fetches again; this
                    // one goes on to the game with the files it has.
                    PrintLog.e(Constants.LOG_TAG, (String)msg.obj);
                    Constants.secondList.clear();
                    hideProgressBar();
                    compareVersion();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 使界面不显示导航栏
        Window window = getWindow();
        // Hides the navigation bar for this window; onWindowFocusChanged hides it again each time
        // focus returns.
        WindowManager.LayoutParams params = window.getAttributes();
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.setAttributes(params);
        setContentView(R.layout.webview_layout);
        Utils.init(this);
        Utils.setFullScreen(MainActivity.this);
        // 处理键盘遮挡数据的问题
        AndroidBug5497Workaround.assistActivity(this);
        // Taken before initView because addWebView builds the local version-list paths from it.
        mDir = getFilesDir().getAbsolutePath();
        // initView runs before initYnSDK, so the local version lists are already in Constants
        // before the SDK is set up.
        initView();
        initYnSDK();
    }

    private void initView() {
        mContentView = findViewById(R.id.content_view);
        mRelativeLayout = findViewById(R.id.relative_view);
        mProgressBar = mRelativeLayout.findViewById(R.id.pb_bar_view);
        mTvVersion = mRelativeLayout.findViewById(R.id.tv_version_view);
        mTvMsg = mRelativeLayout.findViewById(R.id.tv_msg_view);

        mButton = findViewById(R.id.btn_reLogin);
        mButton.setVisibility(View.INVISIBLE);
        // The overlay stays visible while lists are compared and files are fetched.
        mRelativeLayout.setVisibility(View.VISIBLE);
        addWebView();
    }

    private void addWebView() {
        // Built in code rather than taken from the layout, and sized to fill content_view.
        mWebView = new X5WebView(this, null);
        mWebView.loadDefault(this);
        mContentView.addView(mWebView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // 保持前屏不灭屏
        mContentView.setKeepScreenOn(true);
        mRelativeLayout.setClickable(false);
        // Fills Constants.localResVersion and localMap from the first local list. A missing or
        // unreadable file leaves them at whatever they held, because the exception is caught
        // inside.
        readLocalResVersionList(mDir + Constants.LOCAL_VERSION_PATH);
        // Shows the local version just read; the first-list download later replaces it with the
        // server's number.
        mTvVersion.setText("版本:" + Constants.localResVersion);
        mTvMsg.setText("正从服务器获取最新游戏资源列表");
        // Fills Constants.firstLocalVersion and secondLocalMap from the second local list, which
        // uses the same line format.
        readLocalSecondVersionList(mDir + Constants.SECOND_VERSION_PATH);
    }

    private void initYnSDK() {
        try {
            UsInitParams initParams = new UsInitParams();
            initParams.logLevel = 0;
            // SimpleUsListener receives this activity, as IMainActivity, together with the
            // re-login button. Any exception during setup is only logged.
            UnionSDK.getInstance().init(this, initParams, new SimpleUsListener(this, mButton));
        } catch (Exception e) {
            PrintLog.e(Constants.LOG_TAG, e.getMessage());
        }
    }

    /** 登录游戏 */
    @Override public void loginGame() {
        // The query carries the fixed channel and game ids plus the user and session values
        // already stored in Constants.
        HttpParam httpParam = new HttpParam();
        httpParam.addParam("channelUID", Constants.CHANNEL_UID);
        httpParam.addParam("gameid", Constants.GAME_ID);
        httpParam.addParam("userid", Constants.clientUserId);
        httpParam.addParam("sessionid", Constants.sessionId);

        // Produces BASE_URL followed by "/yuUnion/login?" and the encoded query.
        String requestUrl = String.format("%s/%s?%s", Constants.BASE_URL, Constants.LOGIN_PATH, httpParam.getQueryString());
        // 获取部署资源服务器链接地址, 作为 defaultUrl
        RequestManager.getAsync(requestUrl, new RequestManager.IHttpReqCallback<String>() {
            // Any request failure clears the message line and ends the activity, whichever dialog
            // button is pressed.
            @Override public void onHttpFailure(String errorMsg) {
                PrintLog.e(Constants.LOG_TAG, "errorMsg:" + errorMsg);
                mTvMsg.setText("");
                Utils.showDialog("提示", "数据异常" + ":" + errorMsg + ", 请稍后重试", new Utils.OnDialogClickListener() {
                    @Override public void onConfirm(DialogInterface dialog) {
                        exit();
                    }

                    @Override public void onCancel(DialogInterface dialog) {
                        exit();
                    }
                });
            }

            @Override public void onHttpSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // clientUrl must be present. Otherwise getString throws, the catch below only
                    // logs, and the loading overlay stays up.
                    String tempUrl = jsonObject.getString("clientUrl");
                    // Keeps everything up to and including the last slash as the resource base,
                    // e.g. "x/y/index.html" becomes "x/y/". Both version lists and all resource
                    // files are fetched relative to it.
                    Constants.defaultUrl = tempUrl.substring(0, tempUrl.lastIndexOf("/") + 1);
                    Constants.gameIsLogin = true;
                    // 这里给H5的参数
                    jsonObject.put("placardURL", Constants.BASE_URL + "dot/channelNotice.do?");
                    jsonObject.put("servers", Constants.BASE_URL + "yuUnion/servers?");
                    jsonObject.put("loginServerUrl", Constants.BASE_URL);
                    jsonObject.put("clientUrl", Constants.defaultUrl);
                    jsonObject.put("packageName", CommonTools.getString(R.string.alias));
                    String str = jsonObject.toString();
                    PrintLog.e(Constants.LOG_TAG, str);
                    mResult = str;
                    // On a first login the resource check runs before the game loads. When
                    // isLogout is set, the game loads at once and no progress handler is given.
                    if (!Constants.isLogout) {
                        checkUpDate();
                    } else {
                        mWebView.loadGame(str, mRelativeLayout, mTvMsg, mTvVersion, null);
                    }
                } catch (Exception e) {
                    PrintLog.e(Constants.LOG_TAG, e.getMessage());
                }
            }
        });
    }

    /** 检查游戏资源更新 */
    private void checkUpDate() {
        // Both downloads start together and finish independently; enterApkGame waits until both
        // flags are set.
        downloadFirstServiceVersionList();
        downloadSecondServiceVersionList();
    }

    /** 下载第二个版本列表 */
    private void downloadSecondServiceVersionList() {
        // 第二次版本文件
        String url = Constants.defaultUrl + "local/secVersionList.txt?v=" + System.currentTimeMillis();
        // 拉取服务器更新文件列表到本地目录
        RequestManager.downloadAsync(url, mDir, new RequestManager.IHttpReqCallback<String>() {
            // A failure counts as finished with nothing new queued, as an empty response does.
            @Override public void onHttpFailure(String errorMsg) {
                PrintLog.e(Constants.LOG_TAG, "无法获取secVersionList.txt文件,errorMsg:" + errorMsg);
                Constants.secondFinish = true;
                enterApkGame();
            }

            @Override public void onHttpSuccess(String response) {
                PrintLog.e(Constants.LOG_TAG, "response:" + response);
                // An empty response gives no file to read, so this list counts as finished with
                // nothing new queued.
                if (TextUtils.isEmpty(response)) {
                    Constants.secondFinish = true;
                    enterApkGame();
                } else {
                    // 存储第二个版本的路径
                    PreferencesTools.putString(CommonTools.getContext(), Constants.SECOND, response);
                    // 分析版本文件
                    readServiceSecondVersionFile(response);
                    // The downloaded path is saved under "SECOND" so delServiceResVersionList can
                    // delete the file later. Parsing fills secondList before the flag is raised.
                    Constants.secondFinish = true;
                    enterApkGame();
                }
            }
        });
    }

    /** 更新文版文件 */
    private void updateFile(final String response) {
        // Copies the downloaded server list line by line over the local versionList.txt, so the
        // next launch starts from the server's overall and per-file versions. Both streams are
        // closed in finally; an IOException is only printed.
        BufferedReader br = null;
        BufferedWriter bw = null;
        try {
            br = new BufferedReader(new FileReader(new File(response)));
            bw = new BufferedWriter(new FileWriter(mDir + Constants.LOCAL_VERSION_PATH));
            String str;
            while ((str = br.readLine()) != null) {
                bw.write(str);
                bw.newLine();
                bw.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            ClosableTools.close(bw);
            ClosableTools.close(br);
        }
    }

    /** 下载第一个版本列表 */
    private void downloadFirstServiceVersionList() {
        // 防止缓存
        String url = Constants.defaultUrl + "local/versionList.txt?v=" + System.currentTimeMillis();
        // 拉取服务器更新文件列表到本地目录
        RequestManager.downloadAsync(url, mDir, new RequestManager.IHttpReqCallback<String>() {
            // A failure counts as ready with nothing to download, as an empty response does.
            @Override public void onHttpFailure(String errorMsg) {
                PrintLog.e(Constants.LOG_TAG, "无法获取versionList.txt文件 errorMsg:" + errorMsg);
                Constants.firstReady = true;
                enterApkGame();
            }

            @Override public void onHttpSuccess(String response) {
                PrintLog.e(Constants.LOG_TAG, "response:" + response);
                // An empty response gives no file to read, so the first list counts as ready.
                if (TextUtils.isEmpty(response)) {
                    Constants.firstReady = true;
                    enterApkGame();
                } else {
                    // 存储第一个版本的路径
                    PreferencesTools.putString(CommonTools.getContext(), Constants.FIRST, response);
                    // 分析版本文件
                    readServiceVersionFile(response);
                    // An empty fileList means the server version was not newer or no file changed,
                    // so nothing needs downloading.
                    if (Constants.fileList.size() <= 0) {
                        Constants.firstReady = true;
                        enterApkGame();
                    } else {
                        // readServiceVersionFile has already raised localResVersion to the
                        // server's number, so the new version is shown while downloading.
                        mTvVersion.setText("版本:" + Constants.localResVersion);
                        // Files are stored under svnres/default, resolved against defaultUrl.
                        // Unlike mHandler, this handler measures progress against totalCount.
                        DownloadThread.download(Constants.fileList, Constants.defaultUrl, mDir + "/svnres/default", new Handler() {
                            @Override public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                switch (msg.what) {
                                    case DownloadThread.DOWN_START:
                                        // 提示
                                        mTvMsg.setText("");
                                        showProgressBar();
                                        break;
                                    case DownloadThread.DOWN_LOADING:
                                        int progress = (int)msg.obj;
                                        mProgressBar.setProgress(progress);
                                        mProgressBar.setMax(Constants.totalCount);
                                        mTvMsg.setText("正在更新资源文件,请稍后(" + progress + "/" + Constants.totalCount + ")");
                                        break;
                                    case DownloadThread.DOWN_END:
                                        mTvMsg.setText("");
                                        hideProgressBar();
                                        //更新文版文件
                                        updateFile(response);
                                        Constants.firstReady = true;
                                        enterApkGame();
                                        break;
                                    case DownloadThread.DOWN_ERROR:
                                        // versionList.txt is not rewritten, so the next launch
                                        // fetches again.
                                        PrintLog.e(Constants.LOG_TAG, (String)msg.obj);
                                        hideProgressBar();
                                        Constants.firstReady = true;
                                        enterApkGame();
                                        break;
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    private void enterApkGame() {
        // Runs compareVersion only on the call that finds both flags set. Both flags are cleared
        // first, so any later run again needs both branches to finish.
        if (Constants.firstReady && Constants.secondFinish) {
            Constants.firstReady = false;
            Constants.secondFinish = false;
            compareVersion();
        }
    }

    private void compareVersion() {
        mTvMsg.setText("正在校验游戏资源,请稍等...");
        // The check runs two seconds later on CommonTools' handler and decides from secondList
        // alone, which readServiceSecondVersionFile filled.
        CommonTools.getHandler().postDelayed(new Runnable() {
            @Override public void run() {
                if (Constants.secondList.size() <= 0) {
                    mTvMsg.setText("本地游戏资源已是最新,正在启动游戏...");
                    mWebView.loadGame(mResult, mRelativeLayout, mTvMsg, mTvVersion, mHandler);
                    // Once no more files are needed, the downloaded server list files are removed.
                    delServiceResVersionList();
                } else {
                    // firstLocalVersion takes the server's second-list version before the files
                    // arrive. mHandler's DOWN_END case then writes the list file and calls
                    // compareVersion again.
                    Constants.firstLocalVersion = Constants.secondVersion;
                    downloadRes(Constants.secondList, mDir + "/svnres/default/local");
                }
            }
        }, 2000);
    }

    /** 删除拉取服务器下来的文件 */
    private void delServiceResVersionList() {
        // Paths stored by the download callbacks; an empty value skips that delete.
        String versionList = PreferencesTools.getString(CommonTools.getContext(), Constants.FIRST);
        String secVersionList = PreferencesTools.getString(CommonTools.getContext(), Constants.SECOND);
        if (!TextUtils.isEmpty(secVersionList)) {
            Utils.delFile(new File(secVersionList), true);
        }
        if (!TextUtils.isEmpty(versionList)) {
            Utils.delFile(new File(versionList), true);
        }
    }

    /**
     * 下载资源文件
     * @param fileList 文件列表
     * @param sdPath 保存路径
     */
    private void downloadRes(List<String> fileList, String sdPath) {
        // Progress goes to mHandler, which rewrites secVersionList.txt and checks again once the
        // download is done.
        DownloadThread.download(fileList, Constants.defaultUrl, sdPath, mHandler);
    }

    private void showProgressBar() {
        // The bar is reset to zero on both show and hide, so the next download starts from an
        // empty bar.
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    /** 读取本地资源的客户端版本文件 */
    private void readLocalResVersionList(String localResPath) {
        // The file's first line is the overall version; every later line is "name,version", e.g.
        // "a.png, 3" puts a.png→3 into localMap. Any read or parse error stops reading and keeps
        // the entries parsed so far.
        File file = new File(localResPath);
        PrintLog.e(Constants.LOG_TAG, "LocalResPath:" + localResPath);
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String lineTxt;
            boolean isFirstLine = true;
            while ((lineTxt = br.readLine()) != null) {
                if (isFirstLine) {
                    Constants.localResVersion = Integer.parseInt(lineTxt);
                    isFirstLine = false;
                } else {
                    String[] splits = lineTxt.split(",");
                    Constants.localMap.put(splits[0], Integer.parseInt(splits[1].trim()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ClosableTools.close(br);
        }
    }

    /** 读取本地资源的Apk客户端版本文件 */
    private void readLocalSecondVersionList(String localResPath) {
        // Same format as readLocalResVersionList, but the first line goes to firstLocalVersion and
        // the entries go to secondLocalMap.
        File file = new File(localResPath);
        PrintLog.e(Constants.LOG_TAG, "LocalResPath:" + localResPath);
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String lineTxt;
            boolean isFirstLine = true;
            while ((lineTxt = br.readLine()) != null) {
                if (isFirstLine) {
                    Constants.firstLocalVersion = Integer.parseInt(lineTxt);
                    isFirstLine = false;
                } else if (lineTxt != null) {
                    String[] splits = lineTxt.split(",");
                    Constants.secondLocalMap.put(splits[0], Integer.parseInt(splits[1].trim()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ClosableTools.close(br);
        }
    }

    /**
     * Compares the downloaded second list with secondLocalMap. If firstLocalVersion is at least
     * the server's first-line version, reading stops with secondList empty. Otherwise every name
     * whose server version is higher, or which is absent locally, is queued in secondList and
     * counted in secondCount. Its new version is also written into secondLocalMap, ready to be
     * saved after download.
     */
    private void readServiceSecondVersionFile(String serviceResPath) {
        File file = new File(serviceResPath);
        PrintLog.e(Constants.LOG_TAG, "ServiceResPath:" + serviceResPath);
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String lineTxt;
            boolean isFirstLine = true;
            // Cleared before reading so that only entries from this server list are queued.
            Constants.secondList.clear();
            while ((lineTxt = br.readLine()) != null) {
                if (isFirstLine) {
                    isFirstLine = false;
                    int serviceSecondVersion = Integer.parseInt(lineTxt);
                    if (Constants.firstLocalVersion >= serviceSecondVersion) {
                        break;
                    }
                    Constants.secondVersion = serviceSecondVersion;
                } else {
                    String[] splits = lineTxt.split(",");
                    if (Constants.secondLocalMap.containsKey(splits[0])) {
                        // 当前本地版本文件中包含此文件
                        if (Constants.secondLocalMap.get(splits[0]) < Integer.parseInt(splits[1].trim())) {
                            // e.g. local 2 and server 5 queues the file; local 5 and server 5
                            // leaves it out.
                            Constants.secondList.add(splits[0]);
                            Constants.secondCount++;
                            // 更新文件列表
                            Constants.secondLocalMap.put(splits[0], Integer.parseInt(splits[1].trim()));
                        }
                    } else {
                        // 当前本地版本文件不包含此文件
                        Constants.secondList.add(splits[0]);
                        Constants.secondCount++;
                        // 更新文件列表
                        Constants.secondLocalMap.put(splits[0], Integer.parseInt(splits[1].trim()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ClosableTools.close(br);
        }
    }

    /**
     * Works like readServiceSecondVersionFile but against localMap, filling fileList and
     * totalCount. It also raises localResVersion to the server's version before any file is
     * downloaded; e.g. local 10 and server 12 leaves localResVersion at 12.
     */
    private void readServiceVersionFile(String serviceResPath) {
        File file = new File(serviceResPath);
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            boolean isFirstLine = true;
            String lineTxt;
            Constants.fileList.clear();
            while ((lineTxt = br.readLine()) != null) {
                if (isFirstLine) {
                    isFirstLine = false;
                    int serviceVersion = Integer.parseInt(lineTxt);
                    // e.g. local 12 and server 12 stops here, leaving fileList empty.
                    if (Constants.localResVersion >= serviceVersion) {
                        break;
                    }
                    Constants.localResVersion = serviceVersion;
                } else {
                    String[] splits = lineTxt.split(",");
                    if (Constants.localMap.containsKey(splits[0])) {
                        // 当前本地版本文件中包含此文件
                        if (Constants.localMap.get(splits[0]) < Integer.valueOf(splits[1].trim())) {
                            Constants.fileList.add(splits[0]);
                            Constants.totalCount++;
                            // 更新文件列表
                            Constants.localMap.put(splits[0], Integer.valueOf(splits[1].trim()));
                        }
                    } else {
                        // 当前本地版本文件不包含此文件
                        Constants.fileList.add(splits[0]);
                        Constants.totalCount++;
                        // 更新文件列表
                        Constants.localMap.put(splits[0], Integer.valueOf(splits[1].trim()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ClosableTools.close(br);
        }
    }

    //更新第二个版本
    private void updateLocalResVersionFile(Map<String, Integer> localResMap, int versionInteger, String localResPath) {
        // Rewrites the given file in the format the local readers expect: versionInteger on the
        // first line, then one "name,version" line per map entry, so readLocalSecondVersionList
        // can load it on the next launch. FileWriter truncates the file before writing.
        PrintLog.e(Constants.LOG_TAG, "localVersion:" + Constants.localResVersion);
        PrintLog.e(Constants.LOG_TAG, "-------------------------------------------------");
        PrintLog.e(Constants.LOG_TAG, "firstLocalVersion:" + Constants.firstLocalVersion);
        PrintLog.e(Constants.LOG_TAG, "secondVersion:" + Constants.secondVersion);
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter(localResPath));
            bw.write("" + versionInteger);
            bw.newLine();
            bw.flush();
            Iterator<Map.Entry<String, Integer>> it = localResMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Integer> entry = it.next();
                bw.write(entry.getKey() + "," + String.valueOf(entry.getValue()));
                bw.newLine();
                bw.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            ClosableTools.close(bw);
        }
    }

    public void reload() {
        // Posts to the UI thread so callers on other threads can use it. Once onDestroy has
        // cleared mWebView, it does nothing.
        CommonTools.runOnUiThread(new Runnable() {
            @Override public void run() {
                if (mWebView != null) {
                    mWebView.reload();
                }
            }
        });
    }

    @Override
    public void jsCallCharge(final String serverId, String serverName, final String playerId, final String playerName, final String itemId, final String itemName, String itemVal, String itemDesc, final String roleLevel, final String roleVip) {
        // Asks the server to create an order from the page's values. itemId, itemName, roleLevel
        // and roleVip are not sent; they are carried to gamePay together with the response.
        HttpParam httpParam = new HttpParam();
        httpParam.addParam("serverID", serverId);
        httpParam.addParam("serverName", serverName);
        httpParam.addParam("playerId", playerId);
        httpParam.addParam("roleName", playerName);
        httpParam.addParam("money", itemVal);
        httpParam.addParam("subject", itemDesc);

        httpParam.addParam("userid", Constants.clientUserId);

        httpParam.addParam("channelUID", Constants.CHANNEL_UID);
        String requestUrl = String.format("%s/%s?%s", Constants.BASE_URL, Constants.CHARGE_PATH, httpParam.getQueryString());

        RequestManager.getAsync(requestUrl, new RequestManager.IHttpReqCallback<String>() {
            @Override public void onHttpFailure(String errorMsg) {
                // On a request failure or an unreadable response, only a dialog is shown and no
                // payment starts.
                Utils.showDialog(errorMsg);
            }

            @Override public void onHttpSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    gamePay(jsonObject, playerId, itemId, itemName, roleLevel, roleVip);
                } catch (Exception e) {
                    Utils.showDialog("支付失败");
                    e.printStackTrace();
                }
            }
        });
    }

    /** 游戏支付 */
    private void gamePay(JSONObject jsonObject, String playerId, String itemId, String itemName, String roleLevel, String roleVip) throws Exception {
        // The server amount is in fen. It is divided by 100 and formatted to two decimals, e.g.
        // "600" gives 6.0 and "1999" gives 19.99.
        String money_f = jsonObject.getString("money");//获取到的单价
        double money = Double.valueOf(money_f) / 100;
        DecimalFormat nf = new DecimalFormat("0.00");
        double amount_y = Double.valueOf(nf.format(money));//将分转换为元, 保留两位小数
        String subject = jsonObject.getString("subject");//产品名称
        String serverID = jsonObject.getString("serverID");//游戏区服ID

        // 创建充值信息
        UsPayParams payParams = new UsPayParams();
        payParams.setCpExt(subject);
        // orderNo, roleName, serverName and serverID must all be in the response. Otherwise
        // getString throws, which jsCallCharge reports as a failed payment.
        payParams.setCpOrderId(jsonObject.getString("orderNo"));
        payParams.setGoodsId(itemId);
        payParams.setGoodsName(itemName);
        payParams.setGoodsDesc(subject);
        payParams.setExchangeGoldRate(10);
        payParams.setPayType(0);
        payParams.setPayMoney(amount_y);
        GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setRoleID(playerId);
        roleInfo.setRoleName(jsonObject.getString("roleName"));
        // roleLevel, roleVip and serverID must be integer text after trimming, or parseInt throws
        // and the payment is not started.
        roleInfo.setRoleLevel(Integer.parseInt(roleLevel.trim()));
        roleInfo.setServerID(Integer.parseInt(serverID.trim()));
        roleInfo.setServerName(jsonObject.getString("serverName"));
        roleInfo.setVipLevel(Integer.parseInt(roleVip.trim()));
        roleInfo.setFamilyName("");//公会名称
        roleInfo.setCoinNum("");//虚拟币余额
        roleInfo.setExtras("");//扩展字段
        roleInfo.setRoleCategory("");//角色职业
        // 支付
        UnionSDK.getInstance().pay(this, payParams, roleInfo);
    }

    @Override
    public void jsSubmitRoleData(String serverId, String serverName, String playerId, String playerName, String roleLevel, String roleCTime, String vipLevel, String dataType) {
        // The single RoleInfo is overwritten with this call's values, then submitted and stored
        // through SubmitGameRoleInfoUtils.
        if (mInfo == null) {
            mInfo = new RoleInfo();
        }
        mInfo.setServerId(serverId);
        mInfo.setServerName(serverName);
        mInfo.setPlayerId(playerId);
        mInfo.setPlayerName(playerName);
        mInfo.setRoleLevel(roleLevel);
        mInfo.setRoleCTime(roleCTime);
        mInfo.setVipLevel(vipLevel);
        mInfo.setDataType(dataType);
        SubmitGameRoleInfoUtils.submit(this, mInfo);
        SubmitGameRoleInfoUtils.setRoleInfo(mInfo);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the first event of a held back key is handled here; repeats and all other keys get
        // the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            PrintLog.d(Constants.LOG_TAG, "-->main onKeyDown");
            // If UnionSDK reports that it shows its own exit dialog, exiting is left to it.
            boolean showExitDialog = UnionSDK.getInstance().isShowExitDialog();
            if (showExitDialog) {
                UnionSDK.getInstance().exit(this);
            } else {
                // 弹出退出游戏界面
                Utils.showDialog("退出游戏", "确定要退出游戏吗？", new Utils.OnDialogClickListener() {
                    @Override public void onConfirm(DialogInterface dialog) {
                        dialog.dismiss();
                        // exit runs 500 ms after the dialog is dismissed.
                        CommonTools.getHandler().postDelayed(new Runnable() {
                            @Override public void run() {
                                exit();
                            }
                        }, 500);
                    }

                    @Override public void onCancel(DialogInterface dialog) {
                    }
                });
            }
            // Returning true marks the back key as handled.
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    public void exit() {
        // finish leads to onDestroy, which releases the web view, calls UnionSDK's exit and ends
        // the process.
        PrintLog.d(Constants.LOG_TAG, "-->Game exit.");
        finish();
    }

    @Override protected void onStart() {
        super.onStart();
        PrintLog.d(Constants.LOG_TAG, "-->main onStart");
        // Every lifecycle callback from here on is forwarded to UnionSDK after the framework call.
        UnionSDK.getInstance().onStart(this);
    }

    @Override protected void onResume() {
        super.onResume();
        PrintLog.d(Constants.LOG_TAG, "-->main onResume");
        if (mWebView != null) {
            // The page is told through its onJavaResume function before the web view resumes;
            // onPause does the same with onJavaPause.
            mWebView.loadUrl("javascript:onJavaResume()");
            mWebView.onResume();
        }
        UnionSDK.getInstance().onResume(this);
    }

    @Override protected void onPause() {
        super.onPause();
        PrintLog.d(Constants.LOG_TAG, "-->main onPause");
        if (mWebView != null) {
            mWebView.loadUrl("javascript:onJavaPause()");
            mWebView.onPause();
        }
        UnionSDK.getInstance().onPause(this);
    }

    @Override protected void onStop() {
        super.onStop();
        PrintLog.d(Constants.LOG_TAG, "-->main onStop");
        UnionSDK.getInstance().onStop(this);
    }

    @Override protected void onRestart() {
        super.onRestart();
        PrintLog.d(Constants.LOG_TAG, "-->main onRestart");
        UnionSDK.getInstance().onRestart(this);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        PrintLog.d(Constants.LOG_TAG, "-->main onDestroy");
        UnionSDK.getInstance().onDestroy(this);
        if (mWebView != null) {
            // Clients are detached and the page is stopped before destroy, then the view is
            // removed. Nulling the field makes reload and the lifecycle null checks skip it.
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            // 清理历史记录
            mWebView.clearHistory();
            // 停止加载数据
            mWebView.stopLoading();
            // 暂停计时器
            mWebView.pauseTimers();
            // 销毁 WebView 并从界面中移除
            mWebView.destroy();
            mContentView.removeView(mWebView);
            mWebView = null;
            mContentView = null;
        }

        if (mHandler != null) {
            // Drops pending messages and callbacks for the second-list download handler.
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mRelativeLayout != null) {
            mRelativeLayout.setVisibility(View.INVISIBLE);
            mRelativeLayout = null;
        }

        if (mTvMsg != null) {
            mTvMsg.setVisibility(View.INVISIBLE);
            mTvMsg = null;
        }

        if (mTvVersion != null) {
            mTvVersion.setVisibility(View.INVISIBLE);
            mTvVersion = null;
        }

        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.INVISIBLE);
            mProgressBar = null;
        }

        // After the SDK exit the process is killed, so all static Constants state, including maps,
        // lists and flags, starts fresh on the next launch.
        UnionSDK.getInstance().exit(this);
        // 强制结束当前进程
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        PrintLog.d(Constants.LOG_TAG, "-->main onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        UnionSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PrintLog.d(Constants.LOG_TAG, "-->main onNewIntent");
        UnionSDK.getInstance().onNewIntent(intent);
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        UnionSDK.getInstance().onBackPressed();
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        UnionSDK.getInstance().onSaveInstanceState(outState);
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UnionSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Hides the navigation bar again each time the window regains focus, matching the flag
            // set in onCreate.
            Utils.hideNavigationBar(this);
        }
    }
}
