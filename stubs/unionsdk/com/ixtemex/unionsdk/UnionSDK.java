/*
 * Stand-in for the maker's union SDK (sign-in, billing, role reports), which is not served: a plain
 * replacement that lets the app run. init succeeds, login signs a new account in with a fresh
 * token, pay answers unpaid, role reports are logged, and there is no exit dialog of its own.
 * Callbacks arrive on the main thread.
 */
package com.ixtemex.unionsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixtemex.unionsdk.entity.GameRoleInfo;
import com.ixtemex.unionsdk.entity.LoginUserInfo;
import com.ixtemex.unionsdk.entity.UsInitParams;
import com.ixtemex.unionsdk.entity.UsPayParams;
import com.ixtemex.unionsdk.listener.UsListener;

import java.util.UUID;

public class UnionSDK {

    private static final String TAG = "UnionSDK";
    private static final String PLATFORM = "union";
    private static final UnionSDK INSTANCE = new UnionSDK();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private UsListener mListener;

    public static UnionSDK getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, UsInitParams params, UsListener listener) {
        mListener = listener;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onInitSuccess();
            }
        });
    }

    public void login(Activity activity) {
        final LoginUserInfo user = new LoginUserInfo(String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 100000000L)),
                UUID.randomUUID().toString().replace("-", ""));
        Log.i(TAG, "login " + user.getAccountID());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onLoginSuccess(PLATFORM, user);
            }
        });
    }

    public void logout(Activity activity) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onLogoutSuccess();
            }
        });
    }

    public void pay(Activity activity, UsPayParams payParams, GameRoleInfo roleInfo) {
        Log.i(TAG, "pay " + payParams + " " + roleInfo);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onPayFailed(0, -1, "unpaid");
            }
        });
    }

    public void submitGameRoleInfo(Activity activity, GameRoleInfo roleInfo) {
        Log.i(TAG, "submitGameRoleInfo " + roleInfo);
    }

    public void showFloatView(Activity activity, boolean show) {
    }

    public boolean isShowExitDialog() {
        return false;
    }

    public void exit(Activity activity) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onExitSuccess();
            }
        });
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onBackPressed() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
