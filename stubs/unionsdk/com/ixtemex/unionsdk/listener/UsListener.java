/*
 * Stand-in for the union SDK's callback interface, with the callbacks the app implements.
 */
package com.ixtemex.unionsdk.listener;

import com.ixtemex.unionsdk.entity.LoginUserInfo;

public interface UsListener {

    void onInitSuccess();

    void onInitFailed(int type, int errCode, String errMsg);

    void onLoginSuccess(String platformName, LoginUserInfo loginUserInfo);

    void onLoginFailed(String platformName, int type, int errCode, String errMsg);

    void onLogoutSuccess();

    void onLogoutFailed(int type, int errCode, String errMsg);

    void onPaySuccess();

    void onPayFailed(int type, int errCode, String errMsg);

    void onExitSuccess();

    void onExtendResult(int type, String msg);
}
