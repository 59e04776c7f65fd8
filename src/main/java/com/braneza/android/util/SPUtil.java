/*
 * Reads and writes string and boolean settings in one private preferences file, braneza_config,
 * which sp() opens on each call.
 */
package com.braneza.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置的读写 (SharedPreferences)
 */
public class SPUtil {
    private static final String FILE_NAME = "braneza_config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        // commit writes synchronously, and its success result is ignored.
        sp(context).edit().putString(key, value).commit();
    }

    /**
     * Reading a key that was stored under another type throws ClassCastException.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).commit();
    }
}
