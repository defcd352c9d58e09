/*
 * Wraps a WebView that shows a full-size splash image until the first page reports full progress,
 * loads a locally stored game page, and exposes itself to page scripts under the name "wx".
 * Startup is a handshake through shared flags in Constants. The initialGamePath script is injected
 * by whichever comes second, onPageFinished or loadGame. The enterApkGame script is tried from
 * both loadGame and jsInitialed, and runs only once jsIsInitial, gameIsLogin and a non-null result
 * all hold. Script calls for logout, reload, charge and role data go to the union SDK or
 * MainActivity, so loadDefault must run first to set mActivity.
 */
package com.ixtemex.llxjqy.yn7725.view;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.ixtemex.llxjqy.yn7725.R;
import com.ixtemex.llxjqy.yn7725.activity.MainActivity;
import com.ixtemex.llxjqy.yn7725.common.Constants;
import com.ixtemex.llxjqy.yn7725.tools.CommonTools;
import com.ixtemex.llxjqy.yn7725.tools.NetTool;
import com.ixtemex.llxjqy.yn7725.tools.PreferencesTools;
import com.ixtemex.llxjqy.yn7725.tools.PrintLog;
import com.ixtemex.llxjqy.yn7725.tools.Utils;
import com.ixtemex.unionsdk.UnionSDK;

public class X5WebView extends WebView {

    /**
     * Set only by loadDefault; logout, jsCallCharge and jsSubmitRoleData use it without a null
     * check.
     */
    private MainActivity mActivity;
    /**
     * Supplied by loadGame; hideView clears all of its pending callbacks and messages.
     */
    private Handler     mHandler;
    /**
     * Server result from loadGame; while it is null, neither initialGamePath nor enterApkGame is
     * injected.
     */
    private String      mResult;

    /**
     * Splash image laid over the page from construction until loading reaches 100 percent.
     */
    private ImageView           mImageView;
    /**
     * The layout and both text views are set together by loadGame, and only mLayout is
     * null-checked before all three are hidden.
     */
    private RelativeLayout      mLayout;
    private TextView            mTvVersion;
    private TextView            mTvMsg;

    public X5WebView(Context context) {
        super(context);
        // Only this constructor makes the background transparent; the XML-inflated one keeps the
        // default.
        setBackgroundColor(Color.TRANSPARENT); // 背景色
        initUI();
    }

    public X5WebView(Context context, AttributeSet attr) {
        super(context, attr);
        initUI();
    }

    private void initUI() {
        setHorizontalScrollBarEnabled(false);//ScrollBar empty
        setVerticalScrollBarEnabled(false);

        // Both constructors call initUI, so this guard only matters if initUI is ever reached with
        // the image already built.
        if (mImageView == null)
            mImageView = new ImageView(getContext());
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageView.setImageResource(R.mipmap.index);
        mImageView.setVisibility(View.VISIBLE);
        // Match-parent params make the splash cover the whole view until removeView detaches it.
        addView(mImageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        //config
        initWebViewSettings();
    }

    /**
     * This no-argument method is separate from ViewGroup.removeView(View), which it calls inside
     * the runnable to detach the splash on the UI thread.
     */
    private void removeView() {
        CommonTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mImageView != null){
                    mImageView.setVisibility(View.INVISIBLE);
                    removeView(mImageView);
                }
            }
        });
    }

    @SuppressLint("JavascriptInterface")
    private void initWebViewSettings() {
        setWebViewClient(client); //the game's own pages open here, other links outside the app
        getView().setClickable(true); //clickable

        // Page scripts reach only the methods of this object marked @JavascriptInterface, under
        // the global name wx.
        addJavascriptInterface(this, "wx");

        //WebViewSetting
        WebSettings webSetting = getSettings();
        webSetting.setJavaScriptEnabled(true);                     //JS--打开
        webSetting.setUseWideViewPort(true);                       //HTML5 Wide --打开
        webSetting.setLoadWithOverviewMode(true);                  //手机屏幕适应 --打开
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//布局算法
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);     //渲染级别 --高
        webSetting.setAllowUniversalAccessFromFileURLs(true);      //--允许--HTML5跨域
        //cache mode
        if (!NetTool.isAvailable(CommonTools.getContext())) {             //网络不可用
            webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //本地缓存
        } else {
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);            //网络
        }
        webSetting.setAllowFileAccess(true);                     //允许 -- 加载本地文件
        webSetting.setAllowContentAccess(true);                  //允许 -- 访问Content Provider
        webSetting.setLoadsImagesAutomatically(true);            //允许 ——加载Image
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true); //打开新Win--JS
        webSetting.setSupportZoom(true);                         //支持缩放
        webSetting.setBuiltInZoomControls(true);                 //内置缩放
        webSetting.setSupportMultipleWindows(true);              //多窗口
        webSetting.setAppCacheEnabled(true);                     //允许 App cache
        webSetting.setDatabaseEnabled(true);                     //允许 DB存储
        webSetting.setDomStorageEnabled(true);                   //允许TML5 local storage
        webSetting.setGeolocationEnabled(true);                  //允许地理定位
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);           //设置缓冲大小--无上限
        // One directory under internal storage holds the app cache, the web databases and the
        // geolocation database.
        String appCachePath = CommonTools.getContext().getFilesDir().getAbsolutePath() + "/webcache";
        webSetting.setAppCachePath(appCachePath);                //设置缓冲路径
        webSetting.setDatabasePath(appCachePath);                //设置--数据库存储路径
        webSetting.setGeolocationDatabasePath(appCachePath);       //设置--地理位置(GPS存储路径)

        //Cookie
        CookieSyncManager.createInstance(this.getContext());
        CookieSyncManager.getInstance().sync();
        //设置自定义的WebChromeClient
        setWebChromeClient(new WebChromeClient() {
            //页面加载完成后移除启动图
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // Progress 100 marks a finished load; it repeats on each reload, by which time the
                // splash is already detached.
                if (newProgress == 100){
                    removeView();
                }
            }

            // Without @Override or extra logic, confirm dialogs keep the default behaviour.
            public boolean onJsConfirm(WebView view, String url,
                                       String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }
            //处理JS alert
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult jsResult) {
                //直接确认alert,不弹出对话框
                jsResult.confirm();
                // Returning true tells the view the alert was handled; the confirm() call just
                // above lets the waiting script continue without a dialog.
                return true;
            }
        });
    }

    private WebViewClient client = new WebViewClient(){
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the game's own pages get the wx interface; other links open outside the app.
            if (url.startsWith("file://") || url.startsWith(Constants.BASE_URL)
                    || (Constants.defaultUrl != null && url.startsWith(Constants.defaultUrl))) {
                view.loadUrl(url);//在网页内跳转
            } else {
                try {
                    // If no app can handle the link, the exception is only printed and the
                    // navigation is still dropped, because the method returns true.
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Returning true in every case means the view never navigates by itself; in-app pages
            // load only through the loadUrl call above.
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            PrintLog.d(Constants.LOG_TAG,"onPageFinished: url[ "+url+" ]");
            // isLoad tells a later loadGameJs that the page is ready; it is cleared again below
            // when the injection happens here instead.
            Constants.isLoad = true;
            if (Constants.defaultUrl != null && mResult != null) {
                PrintLog.d(Constants.LOG_TAG,"javascript:initialGamePath: url[ "+Constants.defaultUrl+" ]");
                Constants.isLoad = false;
                // Posting puts the script call on the view's queue after this callback, rather
                // than running it in the middle of page-finish handling.
                X5WebView.this.post(new Runnable(){
                    public void run(){
                        X5WebView.this.loadUrl("javascript:initialGamePath('"+Constants.defaultUrl+"')");
                    }
                });
            }
        }

    };

    public void loadDefault(MainActivity activity) {
        this.mActivity = activity;
        final String dirPath = this.getContext().getFilesDir().getAbsolutePath();
        boolean isCopy = PreferencesTools.getBoolean(getContext(), "isCopy");
        // When the stored "isCopy" flag is true, the game page under the app's files directory is
        // loaded with URL_PARAMTER and APK_MARK appended; otherwise the user is told to restart.
        if (isCopy) {
            PrintLog.d(Constants.LOG_TAG,"file://"+dirPath+Constants.URL_PARAMTER+Constants.APK_MARK);
            X5WebView.this.post(new Runnable(){
                public void run(){
                    X5WebView.this.loadUrl("file://"+dirPath+Constants.URL_PARAMTER+Constants.APK_MARK);
                }
            });
        } else {
            PreferencesTools.putBoolean(getContext(), "isCopy", false);
            Utils.showDialog("提示" ,"资源加载异常,请退出后重新进入游戏", new Utils.OnDialogClickListener() {
                @Override
                public void onConfirm(DialogInterface dialog) {
                    dialog.dismiss();
                    // The activity exits 500 ms after the dialog is dismissed.
                    CommonTools.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.exit();
                        }
                    },500);
                }
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        }
    }

    /**
     * 直接进入游戏
     * @param result
     * @param layout
     * @param textView
     * @param version
     */
    public void loadGame(String result, RelativeLayout layout, TextView textView, TextView version, Handler handler) {

        this.mResult = result;
        this.mLayout = layout;
        this.mTvVersion = version;
        this.mTvMsg = textView;
        this.mHandler = handler;
        // Both helpers post to the same view queue, so initialGamePath, when injected, runs before
        // enterApkGame.
        loadGameJs();
        tryEnterApkGame();
    }

    /**
     * 加载游戏资源路径
     */
    private void loadGameJs() {
        // isLoad is not cleared here, so every later loadGame call injects initialGamePath again
        // while it stays true.
        if (Constants.isLoad) {
            PrintLog.d(Constants.LOG_TAG,"javascript:initialGamePath url[ "+Constants.defaultUrl+" ]");
            X5WebView.this.post(new Runnable(){
                public void run(){
                    X5WebView.this.loadUrl("javascript:initialGamePath('"+Constants.defaultUrl+"')");
                }
            });
        }
    }

    /**
     * Try to enter game
     */
    private boolean isReload = false;
    /**
     * Called from loadGame and from jsInitialed; each call can succeed only when the login flag
     * and the result are already in place.
     */
    private void tryEnterApkGame() {
        if (Constants.jsIsInitial && Constants.gameIsLogin && mResult != null) {
            // Clearing the flag stops a second entry until the page calls jsInitialed again, for
            // example after a reload.
            Constants.jsIsInitial = false;
            // After a script-triggered reload, the loading layout is hidden here, because hideView
            // may not be called again.
            if (isReload) {
                isReload = false;
                CommonTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mLayout != null){
                            mLayout.setVisibility(View.INVISIBLE);
                            mTvMsg.setVisibility(View.INVISIBLE);
                            mTvVersion.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
            PrintLog.d(Constants.LOG_TAG,"tryEnterApkGame[ javascript:enterApkGame('"
                    +mResult+"','"+Constants.CHANNEL_UID+"','"+Constants.GAME_ID+"','"+Constants.clientUserId+"')");
            X5WebView.this.post(new Runnable(){
                public void run(){
                    // The result, channel uid, game id and client user id are inserted as four
                    // single-quoted string arguments.
                    X5WebView.this.loadUrl("javascript:enterApkGame('"+mResult+"','"+Constants.CHANNEL_UID+"','"+Constants.GAME_ID+"','"+Constants.clientUserId+"')");
                }
            });
        }
    }

    @JavascriptInterface
    public void hideView(){
        // Bridge calls do not arrive on the UI thread, so view visibility is changed through
        // runOnUiThread.
        CommonTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLayout != null){
                    mLayout.setVisibility(View.INVISIBLE);
                    mTvMsg.setVisibility(View.INVISIBLE);
                    mTvVersion.setVisibility(View.INVISIBLE);
                }
                if (X5WebView.this.mHandler != null){
                    X5WebView.this.mHandler.removeCallbacksAndMessages(null);
                }
            }
        });
    }

    /*JS调用Apk方法*/
    @JavascriptInterface
    public void logout(){//注销
        // isLogout and gameIsLogin are set before the SDK logout, so a later tryEnterApkGame stays
        // blocked until gameIsLogin is set true again.
        Constants.isLogout = true;
        Constants.gameIsLogin = false;
        PrintLog.e(Constants.LOG_TAG,"JS call Android method : logout()");
        UnionSDK.getInstance().logout(mActivity);
    }

    @JavascriptInterface
    public void jsReload(){
        // Set before the reload so that the next successful tryEnterApkGame hides the loading
        // layout.
        isReload = true;
        X5WebView.this.post(new Runnable() {
            @Override
            public void run() {
                // reload is posted to the view's own thread, not called from the bridge thread.
                reload();
            }
        });
    }

    @JavascriptInterface
    public void jsInitialed(){
        // The page signals that its script is ready; entry then depends on the login flag and the
        // result.
        Constants.jsIsInitial = true;
        tryEnterApkGame();
    }

    //Param:服务器ID,服务器名称 , 角色ID ,角色名称,商品ID,商品名称, 商品金额,商品描述, 角色等级,角色VIP，
    @JavascriptInterface
    public void jsCallCharge(String serverId, String serverName, String playerId, String playerName,
                             String itemId, String itemName, String itemVal, String itemDesc,
                             String roleLevel, String roleVip) throws Exception {
        // The ten strings are passed in the same order, and any exception from the activity goes
        // back through the bridge.
        mActivity.jsCallCharge(serverId,serverName,playerId,playerName,itemId,itemName,itemVal,itemDesc,roleLevel,roleVip);
    }

    @JavascriptInterface
    public void jsSubmitRoleData(String serverId, String serverName, String playerId, String playerName,
                                 String roleLevel, String roleCTime, String vipLevel,String dataType) {
        // The eight role fields, ending with dataType, go to the activity unchanged.
        mActivity.jsSubmitRoleData(serverId, serverName, playerId, playerName, roleLevel, roleCTime, vipLevel,dataType);
    }
}
