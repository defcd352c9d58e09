/*
 * Stand-in for the union SDK's splash screen: it shows nothing, hands on at once and finishes.
 */
package com.ixtemex.unionsdk;

import android.app.Activity;
import android.os.Bundle;

public abstract class SDKLaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSplashFinish();
        finish();
    }

    public abstract void onSplashFinish();
}
