/*
 * Logs errors under one tag; a null message prints as null.
 */
package com.wf.wfHouse.common.utils;

import android.util.Log;

public class LogUtil {
    public static void e(String msg) {
        Log.e("wfHouse", String.valueOf(msg));
    }
}
