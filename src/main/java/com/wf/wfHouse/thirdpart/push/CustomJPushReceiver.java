/*
 * Receives JPush callbacks. It stores the registration id under "sp_push_id", where UserUtils
 * reads it for its info upload. When a notification is tapped, it parses the notification's JSON
 * extras into a PushEntity and hands that entity to PushManager.onClickNotification for
 * navigation.
 */
package com.wf.wfHouse.thirdpart.push;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.wf.wfHouse.common.utils.SPUtil;

import org.json.JSONObject;

public class CustomJPushReceiver extends JPushMessageReceiver {

    @Override
    public void onRegister(Context context, String s) {
        super.onRegister(context, s);
        // Each registration callback overwrites the stored push id.
        SPUtil.setString(context, "sp_push_id", s);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        String messageExtras = message.notificationExtras;
        try {
            if (!TextUtils.isEmpty(messageExtras)) {
                JSONObject json = new JSONObject(messageExtras);
                PushEntity push = null;
                // getString throws when "category" is absent; the outer catch swallows that, so no
                // navigation happens.
                if (!TextUtils.isEmpty(json.getString("category"))) {
                    try {
                        String category = json.getString("category");
                        push = new PushEntity();
                        push.setCategory(category);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (push != null) {
                        // The link is optional; e.g. extras {"category":"1"} still dispatch an
                        // entity with no link, which PushManager then ignores.
                        try {
                            String link = json.getString("link");
                            push.setLink(link);
                        } catch (Exception e) {
                        }
                    }
                }
                if (push != null) {
                    PushManager.onClickNotification(context, push);
                }
            }
        } catch (Exception e) {
        }
    }
}
