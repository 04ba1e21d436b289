package com.wf.wfHouse.common.utils;

import android.app.Activity;

import com.zhihu.matisse.Matisse;

public class MatisseUtils {
    /**
     * Opens the image picker; the paths picked come back to the activity's onActivityResult under
     * requestCode.
     */
    public static void openSelectPlatform(Activity activity, int requestCode, boolean capture, int maxSelectable) {
        Matisse.from(activity).capture(capture).maxSelectable(maxSelectable).forResult(requestCode);
    }
}
