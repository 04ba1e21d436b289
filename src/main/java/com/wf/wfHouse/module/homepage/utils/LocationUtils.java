/*
 * Starts an AMap location client for a single fix and passes the fix's district to the callback as
 * a LocationEntity.
 */
package com.wf.wfHouse.module.homepage.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.wf.wfHouse.module.homepage.ui.LocationEntity;

/**
 * Takes one location fix and hands on the county it lies in; a failed fix hands on no name.
 */
public class LocationUtils {

    public static void getLocation(Context context, final LocationCallBack callBack) {
        // The application context keeps the client from holding on to an Activity.
        AMapLocationClient client = new AMapLocationClient(context.getApplicationContext());
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // An error code of 0 marks a successful fix. A null location or any other code is
                // passed on as a null name, and the callback still fires.
                boolean ok = location != null && location.getErrorCode() == 0;
                callBack.onReturn(new LocationEntity(ok ? location.getDistrict() : null));
            }
        });
        AMapLocationClientOption option = new AMapLocationClientOption();
        // A single-fix client stops after its first result, so the listener reports only once.
        option.setOnceLocation(true);
        client.setLocationOption(option);
        // The listener is set before starting, so the fix cannot arrive before anyone is
        // listening.
        client.startLocation();
    }

    public interface LocationCallBack {
        void onReturn(LocationEntity entity);
    }
}
