/*
 * Builds a loading dialog from the app's base style and loading layout; setCancelable(false) keeps
 * back from closing it, so callers must dismiss it.
 */
package com.wf.wfHouse.module.system.utils;

import android.app.Dialog;
import android.content.Context;

import com.wf.wfHouse.R;

public class UDialogUtils {
    /**
     * A spinner that stays until dismissed.
     */
    public static Dialog buildLoadingDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.dialog_base_style);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.setCancelable(false);
        return dialog;
    }
}
