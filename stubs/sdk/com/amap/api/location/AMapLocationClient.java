/*
 * Stand-in for the AMap location SDK (a device service): takes a fix from Android's LocationManager
 * (the last known one, else the next one of the first enabled provider) and its address from the
 * Geocoder, and tells the listener on the main thread. No permission or provider gives error 12.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {
    private final Context mContext;
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        mContext = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void startLocation() {
        final LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        try {
            List<String> providers = manager.getProviders(true);
            for (String provider : providers) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    deliver(last);
                    return;
                }
            }
            if (providers.isEmpty()) {
                fail();
                return;
            }
            manager.requestLocationUpdates(providers.get(0), 0, 0, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Of all the options only onceLocation is read; without it every update keeps
                    // reaching the listener, since this stub has no stopLocation, unlike AMap's
                    // client, which can stop locating.
                    if (mOption.onceLocation) {
                        manager.removeUpdates(this);
                    }
                    deliver(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            fail();
        }
    }

    private void fail() {
        AMapLocation location = new AMapLocation();
        location.errorCode = AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION;
        post(location);
    }

    private void deliver(Location fix) {
        AMapLocation location = new AMapLocation();
        location.latitude = fix.getLatitude();
        location.longitude = fix.getLongitude();
        try {
            List<Address> addresses = new Geocoder(mContext).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                location.province = address.getAdminArea();
                location.city = address.getLocality();
                location.district = address.getSubLocality();
                location.address = address.getAddressLine(0);
            }
        } catch (Exception e) {
        }
        post(location);
    }

    private void post(final AMapLocation location) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onLocationChanged(location);
                }
            }
        });
    }
}
