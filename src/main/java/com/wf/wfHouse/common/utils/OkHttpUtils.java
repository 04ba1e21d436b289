/*
 * Sends multipart forms with one shared OkHttp client and reads the JSON answer through post.
 * uploadImage does the network work on a new thread and posts the outcome to the main thread,
 * where the callback gets onSucceed or onError and then always onFinished. postFile makes its
 * request on the calling thread and returns a boolean.
 */
package com.wf.wfHouse.common.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.wf.wfHouse.common.web.api.HttpUtil;
import com.wf.wfHouse.common.web.api.ResultCode;
import com.wf.wfHouse.common.web.api.ServerCallBack;
import com.wf.wfHouse.module.system.utils.ParamsUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Multipart uploads. The file named by map_key_up_load_img goes up as the "file" part; the other
 * entries and the logged-in user's params go up as form fields. postFile sends a file alone.
 */
public class OkHttpUtils {
    public static final String MAP_KEY_UP_LOAD_IMG = "map_key_up_load_img";
    private static final OkHttpUtils sInstance = new OkHttpUtils();
    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public static OkHttpUtils getInstance() {
        return sInstance;
    }

    public void uploadImage(final Context context, final String url, final Map<String, String> map, final ServerCallBack<JSONObject> callBack) {
        new Thread() {
            @Override
            public void run() {
                // Starts as a network error, so any exception below ends in onError with these
                // values.
                String code = ResultCode.NET_ERROR.code;
                String msg = ResultCode.NET_ERROR.msg;
                JSONObject json = null;
                try {
                    Map<String, String> params = new HashMap<>();
                    ParamsUtils.addBaseApiParams(context, params);
                    // Base params go in first, so an entry in map with the same key replaces them.
                    params.putAll(map);
                    // Removing the image key keeps the path from being sent as a form field; if
                    // map lacks the key, new File(null) throws and the upload ends as a network
                    // error.
                    File file = new File(params.remove(MAP_KEY_UP_LOAD_IMG));
                    MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // Null values are skipped rather than sent.
                        if (entry.getValue() != null) {
                            body.addFormDataPart(entry.getKey(), entry.getValue());
                        }
                    }
                    json = post(url, body.build());
                    // A response without a code gives an empty string, which is not the success
                    // code.
                    code = json.optString("code");
                    msg = json.optString("message");
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
                final String fCode = code;
                final String fMsg = msg;
                final JSONObject fJson = json;
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (ResultCode.SUCCESS.code.equals(fCode)) {
                                callBack.onSucceed(context, fJson);
                            } else {
                                callBack.onError(context, fCode, fMsg);
                            }
                        } finally {
                            callBack.onFinished(context);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Posts file as the "file" part and waits for the answer: true only when the server answers
     * code "0". For callers already off the main thread.
     */
    public boolean postFile(String url, File file) {
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", Uri.encode(file.getName()), RequestBody.create(MediaType.parse("text/plain"), file)).build();
        try {
            return ResultCode.SUCCESS.code.equals(post(url, body).optString("code"));
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            return false;
        }
    }

    /** Posts body with the app's user agent and waits for the server's JSON answer. */
    private JSONObject post(String url, RequestBody body) throws Exception {
        // String.valueOf sends the text null if the user agent was never set.
        Request request = new Request.Builder().url(url).header("User-Agent", String.valueOf(HttpUtil.useragent)).post(body).build();
        // execute blocks the thread, try-with-resources closes the response, and a body that is
        // not JSON throws.
        try (Response response = mClient.newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }
}
