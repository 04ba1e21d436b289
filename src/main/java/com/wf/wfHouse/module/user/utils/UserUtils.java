/*
 * Persists the logged-in user in shared preferences through SPUtil, and hashes passwords with a
 * fixed salt. The user record is stored as Gson JSON under "sp_user_info". The uid and token go
 * under separate keys, so they can be read without parsing the JSON. saveUserInfo writes all three
 * keys and clearUserInfo removes them. savePersonalInfo asks for location permissions and, once
 * they are granted, takes a single AMap fix. It then uploads the address, coordinates, device
 * brand and model, the push id stored by CustomJPushReceiver, and the IMEI through
 * UserServiceApi.uploadInfo.
 */
package com.wf.wfHouse.module.user.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.wf.wfHouse.common.utils.DeviceUtils;
import com.wf.wfHouse.common.utils.SPUtil;
import com.wf.wfHouse.module.user.api.UserServiceApi;
import com.wf.wfHouse.module.user.entity.UserEntity;

import java.security.MessageDigest;
import java.util.Locale;

import rx.functions.Action1;

public class UserUtils {

    /**
     * 保存用户信息
     *
     * @param context
     * @param user
     */
    public static void setUserInfo(Context context, UserEntity user) {
        // A null user is ignored, so any previously stored record stays in place instead of being
        // cleared.
        if (user != null) {
            SPUtil.setString(context, "sp_user_info", new Gson().toJson(user));
        }
    }

    public static UserEntity getUserInfo(Context context) {
        // The empty default makes a missing key take the same path as no user, so the method
        // returns null.
        String userContent = SPUtil.getString(context, "sp_user_info", "");
        UserEntity user = null;
        if (!TextUtils.isEmpty(userContent)) {
            // Malformed JSON is swallowed, so null means either absent or unreadable data, and
            // callers must handle both.
            try {
                user = new Gson().fromJson(userContent, UserEntity.class);
            } catch (Exception e) {
            }
        }

        return user;
    }

    /**
     * setUserId and setToken skip empty values, so an entity without a uid or auth leaves the
     * earlier stored value in place.
     */
    public static void saveUserInfo(Context context, UserEntity userEntity) {
        if (userEntity != null) {
            UserUtils.setUserInfo(context, userEntity);
            UserUtils.setUserId(context, userEntity.getUid());
            UserUtils.setToken(context, userEntity.getAuth());
        }
    }

    /**
     * Only the three keys written by saveUserInfo are removed; the push id and the
     * location-request flag survive logout.
     */
    public static void clearUserInfo(Context context) {
        SPUtil.remove(context, "sp_user_info");
        SPUtil.remove(context, "sp_token");
        SPUtil.remove(context, "sp_uid");
    }

    public static void setToken(Context context, String token) {
        if (!TextUtils.isEmpty(token)) {
            SPUtil.setString(context, "sp_token", token);
        }
    }

    /**
     * Returns "" when no token has been stored or after clearUserInfo.
     */
    public static String getToken(Context context) {
        return SPUtil.getString(context, "sp_token", "");
    }

    public static void setUserId(Context context, String userId) {
        if (!TextUtils.isEmpty(userId)) {
            SPUtil.setString(context, "sp_uid", userId);
        }
    }

    public static String getUserId(Context context) {
        return SPUtil.getString(context, "sp_uid", "");
    }

    // 密码加密处理，失败时返回加盐后的原文
    public static String encryptPassword(String password) {
        // The fixed suffix is appended before hashing, e.g. password "abc" hashes the text
        // "abc@wfhouse".
        String text = password + "@wfhouse";

        String encryptTemp = text;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII passwords hash according to
            // that charset.
            md5.update(text.getBytes());
            byte[] bytes = md5.digest();
            StringBuilder md5Str = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // "%02X" pads each byte to two hex digits, e.g. 0x0A becomes "0A", so the 16-byte
                // digest gives 32 characters that are lowercased below.
                md5Str.append(String.format("%02X", bytes[i]));
            }
            encryptTemp = md5Str.toString();
            encryptTemp = encryptTemp.toLowerCase(Locale.CHINA);


        } catch (Exception e) {

        }
        return encryptTemp;
    }

    /**
     * 保存信息
     */
    public static void savePersonalInfo(final Activity activity) {
        // The permission request and upload happen only while this stored flag is false; nothing
        // in this method sets it.
        boolean hasRequestState = SPUtil.getBoolean(activity, "sp_has_request_location_permission", false);
        if (!hasRequestState) {
            RxPermissions.getInstance(activity)
                    .request(Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            // The RxPermissions request emits true only when every requested
                            // permission is granted, so a partial grant uploads nothing.
                            if (aBoolean) {
                                getLocationAndUploadInfo(activity);
                            }
                        }
                    });
        }
    }

    private static void getLocationAndUploadInfo(final Activity activity) {
        // The client is built on the application context, while the listener still captures the
        // activity for preference reads and the upload call.
        AMapLocationClient mlocationClient = new AMapLocationClient(activity.getApplicationContext());
        // 初始化监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation == null) {
                    return;
                }
                // A non-zero error code marks a failed fix; the callback returns without uploading
                // anything.
                if (aMapLocation.getErrorCode() != 0) {
                    return;
                }

                String city = aMapLocation.getCity();
                String province = aMapLocation.getProvince();
                String area = aMapLocation.getDistrict();
                String address = aMapLocation.getAddress();

                String lat = String.valueOf(aMapLocation.getLatitude());
                String lon = String.valueOf(aMapLocation.getLongitude());

                String brand = Build.BRAND;
                String model = Build.MODEL;
                // This value is written by CustomJPushReceiver.onRegister and is "" if push
                // registration has not completed yet.
                String pid = SPUtil.getString(activity, "sp_push_id", "");
                String imei = DeviceUtils.getIMEI(activity);
                UserServiceApi.uploadInfo(activity, address, city, area, province, lat, lon, brand, model, pid, imei);
            }
        });
        AMapLocationClientOption clientOption = new AMapLocationClientOption();
        // One-shot mode delivers a single result to the listener for this startLocation call.
        clientOption.setOnceLocation(true);
        // 设置option
        mlocationClient.setLocationOption(clientOption);
        // 定位
        mlocationClient.startLocation();
    }

}
