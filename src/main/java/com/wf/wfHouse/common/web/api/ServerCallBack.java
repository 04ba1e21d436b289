package com.wf.wfHouse.common.web.api;

import android.content.Context;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Receives the outcome of an API call on the main thread. type is the T that the subclass names,
 * so the reply's data can be parsed into it.
 */
public abstract class ServerCallBack<T> {
    public final Type type;

    public ServerCallBack() {
        Type superclass = getClass().getGenericSuperclass();
        Type t = Object.class;
        if (superclass instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) superclass).getActualTypeArguments()[0];
            if (arg instanceof Class || arg instanceof ParameterizedType) {
                t = arg;
            }
        }
        type = t;
    }

    public abstract void onSucceed(Context context, T data);

    public void onSuccess(Context context, String dataJson) {
    }

    public void onSucceed(Context context, T data, String msg) {
    }

    public abstract void onError(Context context, String code, String msg);

    public void onFinished(Context context) {
    }

    public void onFinishCallBackJson(Context context, String data, String msg, String code) {
    }
}
