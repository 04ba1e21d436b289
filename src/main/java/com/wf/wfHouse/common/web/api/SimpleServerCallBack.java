package com.wf.wfHouse.common.web.api;

import android.content.Context;

/**
 * A ServerCallBack whose every callback does nothing until overridden.
 */
public class SimpleServerCallBack<T> extends ServerCallBack<T> {
    @Override
    public void onSucceed(Context context, T data) {
    }

    @Override
    public void onError(Context context, String code, String msg) {
    }
}
