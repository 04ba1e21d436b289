/*
 * Shows short, centered messages through one shared Toast whose custom view is inflated once in
 * init. toast only swaps the text of the TextView with the given id and shows the Toast again, and
 * it does nothing before init or for empty text.
 */
package com.wf.wfHouse.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Toaster {

    private static Toast sToast;
    private static int    sMessageTextId;

    public static void init(final Context context, final int toastLayout, final int messageTextId) {
        sToast = new Toast(context);
        View view = LinearLayout.inflate(context, toastLayout, null);
        sToast.setView(view);
        sToast.setDuration(Toast.LENGTH_SHORT);
        sMessageTextId = messageTextId;
    }

    public static void toast(final String message) {
        if (sToast != null && !TextUtils.isEmpty(message)) {
            // messageTextId must name a TextView inside toastLayout, or findViewById returns null
            // here.
            TextView msgTv = sToast.getView().findViewById(sMessageTextId);
            msgTv.setText(message);
            sToast.setGravity(Gravity.CENTER, 0, 0);
            sToast.show();
        }
    }
}
