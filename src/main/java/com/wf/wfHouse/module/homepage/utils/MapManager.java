/*
 * Checks whether an app package can be launched and hands a navigation request to one of two map
 * apps by building a URI and starting an activity. It shows a toast when the app is missing or the
 * request is rejected. Both navigation methods check for their app through isAppInstalled with a
 * fixed package name before starting anything.
 */
package com.wf.wfHouse.module.homepage.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.wf.wfHouse.common.widget.Toaster;

import java.util.List;

/**
 * <pre>
 *     desc   : 地图检测
 * </pre>
 */
public class MapManager {


    /**
     * The uri argument is a package name. A null launch intent means the package is not installed
     * or has no launch activity; the query then checks that the intent resolves to at least one
     * activity accepting default-category intents.
     */
    public static boolean isAppInstalled(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(uri);
        if (intent == null) {
            return false;
        }
        List<ResolveInfo> resolveinfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveinfoList.size() > 0;
    }

    public static boolean isBaiduMapInstalled(Context context) {
        return isAppInstalled(context, "com.baidu.BaiduMap");
    }

    public static boolean isAMapInstalled(Context context) {
        return isAppInstalled(context, "com.autonavi.minimap");
    }

    //启动百度地图导航
    public static void startBaiduNavi(Context context, String latitude, String longitude, String coord_type, String mode, String src) {
        if (isBaiduMapInstalled(context)) {
            Intent intent = new Intent();
            // Coordinates and parameters are joined into the query without encoding, latitude
            // before longitude; the intent carries only this data, with no action or package set
            // on it.
            intent.setData(Uri.parse("baidumap://map/direction?destination=" + latitude + "," + longitude + "&coord_type=" + coord_type + "&mode=" + mode + "&src=" + src + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end"));
            context.startActivity(intent);
        } else {
            //"未安装百度地图"
            Toaster.toast("未安装百度地图");
        }
    }

    public static void openAmapNavi(Context context, Double latitude, Double longitude) {
        // Rejects zero and negative values as well as null, so a latitude of 0.0 or any southern
        // or western coordinate shows the toast and starts nothing.
        if (latitude == null || longitude == null || latitude <= 0.0d || longitude <= 0.0d) {
            //"导航参数不正确"
            Toaster.toast("导航参数不正确");
            return;
        }
        if (MapManager.isAMapInstalled(context)) {
            Uri uri = Uri.parse("androidamap://navi?sourceApplication="
                    + "wfhouse"
                    + "&lat=" +
                    latitude +
                    "&lon=" +
                    longitude +
                    "&dev=0&style=2");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Setting the package limits resolution to that app; a failure to start it is caught
            // and reported by toast.
            intent.setPackage("com.autonavi.minimap");
            try {
                context.startActivity(intent);  //启动调用
            } catch (Exception e) {
                e.printStackTrace();
                //"调用高德地图导航失败"
                Toaster.toast("调用高德地图导航失败");
            }
        } else {
            //"未安装高德地图"
            Toaster.toast("未安装高德地图");
        }
    }
}
