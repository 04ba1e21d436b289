/*
 * Builds a slash-separated user-agent string from a fixed app tag, a platform token, the version
 * code, brand and model, OS release and the device identifier.
 */
package com.wf.wfHouse.module.system.utils;

import android.content.Context;
import android.os.Build;

import com.wf.wfHouse.common.utils.DeviceUtils;

public class UserAgentUtils {
    public static String getUserAgent(Context context) {
        return "WFAPP" + '/' +
                "Andoird" + '/' +
                DeviceUtils.getVersionCode(context) + '/' +
                Build.BRAND + " " + Build.MODEL + '/' +
                Build.VERSION.RELEASE + '/' +
                DeviceUtils.getIMEI(context);
    }
}
