/*
 * Runs API calls against a configurable host and hands the outcome to a ServerCallBack. Both
 * public entry points go through doGlobalAPI and differ only in whether a TOKEN_ERROR reply may
 * open LoginActivity. doInBackground merges base and caller parameters, issues a GET or POST, and
 * fills a PostJDTask with a Response, a typed result and the raw data string. onPostExecute reads
 * that same PostJDTask to choose the success, login or error callbacks, then calls onFinished.
 */
package com.wf.wfHouse.common.web.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.wf.wfHouse.ApplicationEntrance;
import com.wf.wfHouse.common.threadpool.PlusAsyncTask;
import com.wf.wfHouse.common.utils.LogUtil;
import com.wf.wfHouse.module.system.utils.ParamsUtils;
import com.wf.wfHouse.module.user.ui.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class APIProvider {
    /**
     * The API host: the wfhouse.api.host setting, else the host written here.
     */
    public static String getApiHost() {
        // actionUrl is appended straight after this value, so the host keeps its trailing slash
        // and action paths should not begin with one.
        return System.getProperty("wfhouse.api.host", "https://api.service.example/");
    }

    /**
     * 请求实际网络服务范围
     */
    public static <T> void doRequestAPIHost(Context context, String actionUrl, Map<String, String> paramsAll, ServerCallBack<T> serverCallBack) {
        // Sends a GET to the API host. A TOKEN_ERROR reply opens LoginActivity.
        doGlobalAPI(context, false, getApiHost(), actionUrl, paramsAll, true, serverCallBack);
    }


    /**
     * 请求实际网络服务范围不需要登录的接口
     */
    public static <T> void doRequestAPIHostDontNeedLogin(Context context, String actionUrl, Map<String, String> paramsAll, ServerCallBack<T> serverCallBack) {
        // With isNeedLogin false, a TOKEN_ERROR reply opens no login screen and calls no onError;
        // the callback only gets onFinished.
        doGlobalAPI(context, false, getApiHost(), actionUrl, paramsAll, false, serverCallBack);
    }

    private static <T> void doGlobalAPI(final Context context, final boolean isDoPost, final String domainName, final String actionUrl, final Map<String, String> paramsAll, final boolean isNeedLogin, final ServerCallBack<T> serverCallBack) {
        // PostJDTask is the one object passed from the request step to the callback step, carrying
        // the inputs in and the results out.
        PostJDTask<T> postJDTask = new PostJDTask<T>(context, paramsAll, serverCallBack);
        new PlusAsyncTask() {
            @Override
            public PostJDTask<T> doInBackground(Object... p) {
                PostJDTask<T> postTask = (PostJDTask<T>) p[0];
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    // Base parameters go in first, so any caller key with the same name replaces
                    // the base value; for example, a caller's "page"="2" overrides a base "page".
                    ParamsUtils.addBaseApiParams(context,params);
                    if (paramsAll != null) {
                        params.putAll(paramsAll);
                    }
                    String responseStr;
                    if (isDoPost) {
                        responseStr = HttpUtil.doPost(domainName + actionUrl, params);
                    } else {
                        responseStr = HttpUtil.doGet(domainName + actionUrl, params);
                    }

                    LogUtil.e("address:" + domainName + actionUrl + "\nresponseStr:" + responseStr);
                    if (!TextUtils.isEmpty(responseStr)) {
                        // The reply's code, msg and result fields come from the Response envelope;
                        // only a SUCCESS code fills result and dataJsonStr.
                        postTask.response = JsonUtil.fromJson(responseStr, Response.class);

                        if (postTask.response.code.equals(ResultCode.SUCCESS.code)) {
                            // The callback's declared type picks the parse: a JSONObject type
                            // keeps the whole reply, while any other type is parsed by Gson from
                            // the result field alone.
                            if (postTask.serverCallBack.type.toString().contains("org.json.JSONObject")) {
                                postTask.result = (T) new JSONObject(responseStr);
                            } else {

                                if (!TextUtils.isEmpty(postTask.response.result.toString())) {
                                        postTask.result = new GsonBuilder().create().fromJson(postTask.response.result.toString(), postTask.serverCallBack.type);
                                            postTask.dataJsonStr = postTask.response.result.toString();

                                }

                            }
                        }


                    }
                } catch (Exception e) {
                    // If the failure happens before the reply is parsed, the task reports
                    // NET_ERROR; if it happens after, the server's own code and msg are kept.
                    if (postTask.response == null) {
                        postTask.response = new Response();
                        postTask.response.code = ResultCode.NET_ERROR.code;
                        postTask.response.msg = ResultCode.NET_ERROR.msg;
                    }
                } finally {
                    // An empty reply never sets response and throws nothing, so it ends up here
                    // with UN_KNOW.
                    if (postTask.response == null) {
                        postTask.response = new Response();
                        postTask.response.code = ResultCode.UN_KNOW.code;
                        postTask.response.msg = ResultCode.UN_KNOW.msg;
                    }
                }


                return postTask;
            }

            @Override
            public void onPostExecute(Object r, String errorInfo) {
                super.onPostExecute(r, errorInfo);
                PostJDTask<T> postTask = (PostJDTask<T>) r;
                try {
                    if (postTask == null) {
                        return;

                    }
                    // The three success callbacks run in this order, and an exception in one skips
                    // the rest and is only logged.
                    if (TextUtils.equals(ResultCode.SUCCESS.code, postTask.response.code)) {
                        try {
                            postTask.serverCallBack.onSucceed(postTask.context, postTask.result);
                            postTask.serverCallBack.onSuccess(postTask.context, postTask.dataJsonStr);
                            postTask.serverCallBack.onSucceed(postTask.context, postTask.result, postTask.response.msg);
                        } catch (Exception e) {
                            LogUtil.e(e.getMessage());
                        }
                        // For JSONObject callbacks, the data, message and code fields of the reply
                        // are passed as strings, with double backslashes removed from data.
                        if (postTask.response != null && postTask.serverCallBack.type.toString().contains("org.json.JSONObject")) {
                            try {
                                JSONObject jsonObject = (JSONObject) postTask.result;
                                postTask.serverCallBack.onFinishCallBackJson(postTask.context, String.valueOf(jsonObject.get("data")).replace("\\\\", ""), jsonObject.get("message").toString(), jsonObject.get("code").toString());
                            } catch (JSONException e) {
                                LogUtil.e(e.getMessage());
                            }
                        }
                    } else if (TextUtils.equals(ResultCode.TOKEN_ERROR.code, postTask.response.code)) {
                        // The login screen opens only when the top activity is not already
                        // LoginActivity, so repeated token errors do not stack login screens.
                        if (!TextUtils.equals(ApplicationEntrance.getInstance().getTopActivity().getClass().getSimpleName(), LoginActivity.class.getSimpleName()) && isNeedLogin) {
                            context.startActivity(new Intent(context, LoginActivity.class));
                        }
                    } else {
                        // Any other code, including NET_ERROR and UN_KNOW, reaches onError with
                        // the stored code and msg.
                        postTask.serverCallBack.onError(postTask.context, postTask.response.code, postTask.response.msg);
                    }
                } catch (Exception e) {
                    // An exception while dispatching falls back to onError with whatever code and
                    // msg the task holds.
                    try {
                        postTask.serverCallBack.onError(postTask.context, postTask.response.code, postTask.response.msg);
                    } catch (Exception e1) {
                        LogUtil.e(e.getMessage());
                    }
                } finally {
                    // onFinished runs last for every non-null task, whichever branch ran before
                    // it.
                    if (postTask != null) {
                        postTask.serverCallBack.onFinished(postTask.context);
                    }
                }
            }
        }.execute(postJDTask);

    }




    static class PostJDTask<T> {
        Context context;
        Map<String, String> requestParams;
        ServerCallBack<T> serverCallBack;
        Response response;
        T result;
        String dataJsonStr;

        private PostJDTask(Context context, Map<String, String> requestParams, ServerCallBack<T> serverCallBack) {
            this.requestParams = requestParams;
            this.serverCallBack = serverCallBack;
            // A null context is replaced with the application instance, so the callbacks and the
            // login intent always get a context.
            this.context = context == null ? ApplicationEntrance.getInstance() : context;
        }

    }
}
