package com.wf.wfHouse.module.system.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.wf.wfHouse.module.user.utils.UserUtils;

import java.util.Map;

/**
 * The logged-in user's uid and token: as uid / auth on API calls, as appUid / appAuth on web pages.
 */
public class ParamsUtils {

    public static void addBaseApiParams(Context context, Map<String, String> params) {
        String uid = UserUtils.getUserId(context);
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
            params.put("auth", UserUtils.getToken(context));
        }
    }

    /**
     * Replaces any appUid / appAuth in url with the current ones (empty when logged out).
     */
    public static String addBaseWebParams(Context context, String url) {
        String clean = url.replaceAll("(?<=[?&])(appUid|appAuth)=[^&#]*&?", "").replaceAll("[?&]$", "");
        return clean + (clean.contains("?") ? "&" : "?")
                + "appUid=" + Uri.encode(UserUtils.getUserId(context))
                + "&appAuth=" + Uri.encode(UserUtils.getToken(context));
    }
}
