package com.wf.wfHouse.common.web.api;

/**
 * The reply codes of the API, plus the two the app gives itself when no reply could be read.
 */
public enum ResultCode {
    SUCCESS("0", "成功"),
    TOKEN_ERROR("401", "登录已失效，请重新登录"),
    NET_ERROR("-1", "连接服务器失败，请稍后重试"),
    UN_KNOW("-2", "未知错误");

    public final String code;
    public final String msg;

    ResultCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
