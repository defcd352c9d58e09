/*
 * Each call reopens the private file named by NAME through the given context, so any Context works
 * and no handle is cached between calls. Each put uses commit, which writes synchronously, so the
 * calling thread waits until the value is stored.
 */
package com.ixtemex.llxjqy.yn7725.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's flags and saved paths in one SharedPreferences file.
 */
public class PreferencesTools {

    private static final String NAME = "yn7725";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return get(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).commit();
    }

    public static String getString(Context context, String key) {
        // A key that was never stored reads as an empty string, not null.
        return get(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).commit();
    }
}
