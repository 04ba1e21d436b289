/* Stand-in for the AMap location SDK (a device service): how to locate. */
package com.amap.api.location;

public class AMapLocationClientOption {
    boolean onceLocation;

    public void setOnceLocation(boolean once) {
        onceLocation = once;
    }
}
