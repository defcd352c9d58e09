/*
 * Handles UnionSDK callbacks for MainActivity and drives the login flow. Init success shows the
 * float view and starts login, and login success stores the token and account ID in Constants and
 * calls loginGame. A login failure with errCode 103 reveals mButton as a retry button. Logout
 * reloads the activity and starts login again after two seconds, and a successful exit finishes
 * the activity and ends the process.
 */
package com.ixtemex.llxjqy.yn7725.activity;

import android.view.View;
import android.widget.Button;

import com.ixtemex.llxjqy.yn7725.common.Constants;
import com.ixtemex.llxjqy.yn7725.tools.CommonTools;
import com.ixtemex.llxjqy.yn7725.tools.PrintLog;
import com.ixtemex.llxjqy.yn7725.tools.Utils;
import com.ixtemex.unionsdk.UnionSDK;
import com.ixtemex.unionsdk.entity.LoginUserInfo;
import com.ixtemex.unionsdk.listener.UsListener;

public class SimpleUsListener implements UsListener {

    private MainActivity mActivity;
    /**
     * The button may be null; it is shown only for errCode 103 and hidden again after a successful
     * login.
     */
    private Button mButton;
    public SimpleUsListener(MainActivity activity,Button button){
        mActivity=activity;
        mButton=button;
    }

    @Override
    public void onInitSuccess() {
        UnionSDK.getInstance().showFloatView(mActivity,true);
        UnionSDK.getInstance().login(mActivity);
    }

    @Override
    public void onInitFailed(int type, int errCode, String errMsg) {
            Utils.showToastTips("初始化失败,请重新进入游戏");
    }

    @Override
    public void onLoginSuccess(String platformName, LoginUserInfo loginUserInfo) {
        // The session values are set before loginGame is called, so they are in place when it
        // runs.
        Constants.sessionId = loginUserInfo.getLoginToken();
        Constants.clientUserId = loginUserInfo.getAccountID();
        if (mButton != null) {
            mButton.setVisibility(View.GONE);
        }
        mActivity.loginGame();
    }

    @Override
    public void onLoginFailed(String platformName, int type, int errCode, String errMsg) {
        PrintLog.e(Constants.LOG_TAG, "Login 失败platformName:"+platformName+" 'type:"+type+"'errCode:"+errCode+"'errMsg :" + errMsg);
        // Only errCode 103 offers a retry; other login failures are only logged.
        if (103== errCode) {
            if(mButton!=null){
                mButton.setVisibility(View.VISIBLE);
                mButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UnionSDK.getInstance().login(mActivity);
                    }
                });
            }
        }
    }

    @Override
    public void onLogoutSuccess() {
        try {
            mActivity.reload();
            Utils.showLoadingDialog();
            // The loading dialog covers the two seconds between the reload and the next login
            // prompt.
            CommonTools.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utils.hideLoadingDialog();
                    UnionSDK.getInstance().login(mActivity);
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLogoutFailed(int type, int errCode, String errMsg) {
        PrintLog.e(Constants.LOG_TAG, "Logout 失败type: " + type + "'errCode:" + errCode + "'errMsg :" + errMsg);
    }

    @Override
    public void onPaySuccess() {

    }

    @Override
    public void onPayFailed(int type, int errCode, String errMsg) {
        Utils.showDialog("支付失败");
        PrintLog.d(Constants.LOG_TAG, "type:" + type + ",errCode:" + errCode + ",errMsg:" + errMsg);
    }

    @Override
    public void onExitSuccess() {
        mActivity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onExtendResult(int type, String msg) {
    }
}
