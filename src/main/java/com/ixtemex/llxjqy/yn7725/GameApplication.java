package com.ixtemex.llxjqy.yn7725;

import android.app.Application;

import com.ixtemex.llxjqy.yn7725.tools.CommonTools;

/**
 * Sets CommonTools up before the first Activity runs.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CommonTools.init(this);
    }
}
