/*
 * Wraps the user-module server calls: each method puts its arguments into a string map under the
 * server's key names and hands it, with a fixed relative path, to APIProvider.doRequestAPIHost.
 * Results go to the caller's callback, except uploadInfo, which passes a new SimpleServerCallBack
 * and so reports nothing back. The methods keep no state and need no call order of their own,
 * though the login calls return a UserEntity while the others return a raw JSONObject.
 */
package com.wf.wfHouse.module.user.api;

import android.content.Context;

import com.wf.wfHouse.common.web.api.APIProvider;
import com.wf.wfHouse.common.web.api.ServerCallBack;
import com.wf.wfHouse.common.web.api.SimpleServerCallBack;
import com.wf.wfHouse.module.user.entity.UserEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户服务相关接口调用类
 */

public class UserServiceApi {

    /**
     * Sends the phone number under the key "mobile", the same key both login calls use, so the
     * code is requested and checked against one number.
     */
    public static void getSmsCode(Context context, String phone, ServerCallBack<JSONObject> callBack) {
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("mobile", phone);
        APIProvider.doRequestAPIHost(context, "user/sendAuthSmsCode", queryMap, callBack);
    }

    /**
     * The callback is typed for a UserEntity, and LoginActivity treats a non-null entity as a
     * logged-in user.
     */
    public static void loginByCode(Context context, String phone, String code, ServerCallBack<UserEntity> callBack) {
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("mobile", phone);
        queryMap.put("code", code);
        APIProvider.doRequestAPIHost(context, "user/authBySmsCode", queryMap, callBack);
    }

    /**
     * The password is sent as given; LoginActivity passes the output of UserUtils.encryptPassword,
     * not the typed text.
     */
    public static void loginByPassword(Context context, String phone, String passwordCode, ServerCallBack<UserEntity> callBack) {
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("mobile", phone);
        queryMap.put("password", passwordCode);
        APIProvider.doRequestAPIHost(context, "user/loginByMobile", queryMap, callBack);
    }

    /**
     * 上传用户信息，pushService 固定为 "1"
     *
     * @param address      详细地址
     * @param city         城市
     * @param district     区县
     * @param province     省份
     * @param lat          纬度
     * @param lng          经度
     * @param manufacturer 手机的制造厂家
     * @param model        手机型号
     * @param pushId       注册推送的id
     * @param uuid         手机的uuid
     */
    public static void uploadInfo(Context context, String address, String city, String district,
                                  String province, String lat, String lng, String manufacturer, String model,
                                  String pushId, String uuid) {
        // Several server keys differ from the parameter names (city goes to cityName, district to
        // countyName, province to provName), so renaming a parameter must not change its key.
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("address", address);
        queryMap.put("cityName", city);
        queryMap.put("countyName", district);
        queryMap.put("provName", province);
        queryMap.put("lat", lat);
        queryMap.put("lng", lng);
        queryMap.put("manufacturer", manufacturer);
        queryMap.put("model", model);
        queryMap.put("pushId", pushId);
        queryMap.put("pushService", "1");
        queryMap.put("uuid", uuid);
        APIProvider.doRequestAPIHost(context, "user/uploadInfo", queryMap, new SimpleServerCallBack());
    }

    /**
     * No parameters are sent, so the server must tell which user from the request itself; an empty
     * map is passed rather than null.
     */
    public static void logout(Context context, ServerCallBack<JSONObject> callBack) {
        APIProvider.doRequestAPIHost(context, "user/logout", new HashMap<>(), callBack);
    }

    public static void modifyName(Context context, String newName, ServerCallBack<JSONObject> callBack) {
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("nickname", newName);
        APIProvider.doRequestAPIHost(context, "user/updateNickname", queryMap, callBack);
    }

    /**
     * Unlike the password login path, this method applies no encryptPassword step; the value goes
     * out exactly as the caller passes it.
     */
    public static void modifyPassword(Context context, String password, ServerCallBack<JSONObject> callBack) {
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("password", password);
        APIProvider.doRequestAPIHost(context, "user/updatePassword", queryMap, callBack);
    }

    /**
     * Posts an empty map to user/cancel; LogOffActivity uses this to delete the account, while
     * logout above only ends the session.
     */
    public static void logOff(Context context, ServerCallBack<JSONObject> callBack) {
        APIProvider.doRequestAPIHost(context, "user/cancel", new HashMap<>(), callBack);
    }
}
