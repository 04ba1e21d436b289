/*
 * Initialises JPush with debug logging off and routes tapped notifications by category. Only
 * category "1" is handled, opening its link in a web view through WebUtils.
 */
package com.wf.wfHouse.thirdpart.push;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.wf.wfHouse.module.system.utils.WebUtils;

public class PushManager {

    public static void init(Context context) {

        JPushInterface.setDebugMode(false);
        JPushInterface.init(context);
    }

    // 点击推送进行跳转
    public static void onClickNotification(Context context, PushEntity push) {
        if (push == null || TextUtils.isEmpty(push.getCategory())) {
            return;
        }

        String type = push.getCategory();
        // Categories other than "1" match no case and do nothing; e.g. "2" is silently ignored.
        switch (type) {
            case "1": {
                if (!TextUtils.isEmpty(push.getLink()) && context != null) {
                    WebUtils.gotoWebView(context, push.getLink());
                }
                break;
            }

        }
    }
}
