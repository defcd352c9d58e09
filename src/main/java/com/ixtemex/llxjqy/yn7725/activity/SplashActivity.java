/*
 * Opens LoadingActivity once the SDK launch screen reports through onSplashFinish that it has
 * finished.
 */
package com.ixtemex.llxjqy.yn7725.activity;

import android.content.Intent;

import com.ixtemex.unionsdk.SDKLaunchActivity;

public class SplashActivity extends SDKLaunchActivity {
    @Override
    public void onSplashFinish() {
        Intent intent = new Intent(SplashActivity.this, LoadingActivity.class);
        startActivity(intent);
    }
}
