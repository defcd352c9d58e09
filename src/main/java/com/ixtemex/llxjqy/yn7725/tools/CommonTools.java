package com.ixtemex.llxjqy.yn7725.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The application context and a handler on the main looper, set up once by the Application.
 */
public class CommonTools {

    private static Context mContext;
    private static Handler mHandler;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static Context getContext() {
        return mContext;
    }

    public static Handler getHandler() {
        return mHandler;
    }

    /**
     * Runs at once on the main thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    public static String getString(int resId) {
        return mContext.getString(resId);
    }
}
