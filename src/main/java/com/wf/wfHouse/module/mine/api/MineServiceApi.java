/*
 * Builds the avatar upload request: the local file path goes into a parameter map under the
 * upload-image key, the endpoint URL is resolved, and the shared OkHttp wrapper sends it and
 * reports back through the callback.
 */
package com.wf.wfHouse.module.mine.api;

import android.content.Context;

import com.wf.wfHouse.common.utils.OkHttpUtils;
import com.wf.wfHouse.common.web.api.ServerCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MineServiceApi {

    /**
     * 上传头像，
     * 请求param：
     * map_key_up_load_img : 上传图片的绝对路径
     *
     * @param context
     * @param path
     * @param callBack
     */
    public static void uploadHeadImg(Context context, String path, ServerCallBack<JSONObject> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put(OkHttpUtils.MAP_KEY_UP_LOAD_IMG, path);
        // The host comes from the JVM system property when set, otherwise from the default; the
        // path is appended directly, so a configured host must end with a slash.
        String url = System.getProperty("wfhouse.api.host", "https://api.estateapp.example/") + "user/uploadPhoto";
        OkHttpUtils.getInstance().uploadImage(context, url, map, callBack);
    }
}
