package com.wf.wfHouse.common.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileUtils {
    /**
     * A content uri through the app's FileProvider from Android 7 on, a file uri before.
     */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(context, "com.wf.wfHouse.fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
