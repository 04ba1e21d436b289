/*
 * Builds request parameters and hands them to APIProvider for two server calls: an ad list query
 * keyed by event and type, and a latest-version query with no parameters. Results reach the caller
 * only through the ServerCallBack passed in.
 */
package com.wf.wfHouse.module.system.api;

import android.content.Context;

import com.wf.wfHouse.common.web.api.APIProvider;
import com.wf.wfHouse.common.web.api.ServerCallBack;
import com.wf.wfHouse.module.system.entity.AdEntity;
import com.wf.wfHouse.module.system.entity.UpdateEntity;

import java.util.HashMap;
import java.util.Map;

public class SystemServiceApi {

    public static void getAdInfo(Context context, String event, String type, boolean checkLogin, ServerCallBack<AdEntity> serverCallBack) {
        Map<String, String> params = new HashMap<>();
        params.put("event", event);
        params.put("type", type);
        // checkLogin only picks between the two APIProvider variants; both send the same "ad/list"
        // path and the same parameters.
        if (checkLogin) {
            APIProvider.doRequestAPIHost(context, "ad/list", params, serverCallBack);
        } else {
            APIProvider.doRequestAPIHostDontNeedLogin(context, "ad/list", params, serverCallBack);
        }
    }

    public static void getUpdateInfo(Context context, ServerCallBack<UpdateEntity> serverCallBack) {
        APIProvider.doRequestAPIHost(context, "app/version/getNew", new HashMap<String, String>(), serverCallBack);
    }

}
