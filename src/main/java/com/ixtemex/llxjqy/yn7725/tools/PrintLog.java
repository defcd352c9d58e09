/*
 * Thin wrappers over android.util.Log that drop every message unless the static mEnabled flag is
 * true. The flag starts false, so logging stays off until some code sets it.
 */
package com.ixtemex.llxjqy.yn7725.tools;

import android.util.Log;

public class PrintLog {
    public static boolean mEnabled = false;

    public static void i(String tag, String message) {
        if(mEnabled)
            Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        if(mEnabled)
            Log.e(tag, message);
    }

    public static void w(String tag, String message) {
        if(mEnabled)
            Log.w(tag, message);
    }

    public static void d(String tag, String message) {
        if(mEnabled)
            Log.d(tag, message);
    }
}
