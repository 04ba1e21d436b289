/*
 * Reads and writes string and boolean values in one private preferences file named "wfhouse",
 * opening it through the given context on every call. Each write uses apply(), so the new value is
 * visible to reads at once and reaches disk in the background, with no success or failure
 * reported.
 */
package com.wf.wfHouse.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings.
 */
public class SPUtil {
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("wfhouse", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Removing a key makes the next get return the caller's default value.
     */
    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
