/*
 * Holds float map zoom constants and turns a zoom value into one of four merge levels by comparing
 * it with three falling cut-offs.
 */
package com.wf.wfHouse.module.homepage.entity;

/**
 *
 * 放大倍数对应的范围，根据现在大小而来
 * 数值越大 代表越大。数值越小 代表越小
 *
 */

public class MapZoomLevel {

    //合并 判断
    public static final float MERGE_LEVEL_SINGLE = 16.0f;
    /**
     * These three values are the lower bounds of the bands in computeZoomMergerLevel. They must
     * stay in the order SINGLE > DISTANCE > CITY, or a band can never be reached.
     */
    public static final float MERGE_LEVEL_DISTANCE = 8.0f;
    public static final float MERGE_LEVEL_CITY = 6.0f;

    //放大倍数 参考地图显示比例
    public static final float ZOOM_LEVEL_KM_002 = 19.0f;
    public static final float ZOOM_LEVEL_KM_005 = 18.0f;
    public static final float ZOOM_LEVEL_KM_01 = 17.0f;
    public static final float ZOOM_LEVEL_KM_02 = 16.0f;
    public static final float ZOOM_LEVEL_KM_05 = 15.0f;
    public static final float ZOOM_LEVEL_KM_1 = 14.0f;
    public static final float ZOOM_LEVEL_KM_2 = 13.0f;
    public static final float ZOOM_LEVEL_KM_5 = 12.0f;
    public static final float ZOOM_LEVEL_KM_10 = 11.0f;

    /**
     * 11.3 sits between ZOOM_LEVEL_KM_10 and ZOOM_LEVEL_KM_5, and computeZoomMergerLevel puts it
     * in the DISTANCE band.
     */
    public static final float ZOOM_LEVEL_CITY = 11.3f;
    public static final float ZOOM_LEVEL_KM_20 = 10.0f;
    public static final float ZOOM_LEVEL_KM_25 = 9.0f;
    public static final float ZOOM_LEVEL_KM_50 = 8.0f;
    public static final float ZOOM_LEVEL_KM_100 = 7.0f;
    public static final float ZOOM_LEVEL_KM_200 = 6.0f;
    public static final float ZOOM_LEVEL_KM_500 = 5.0f;
    public static final float ZOOM_LEVEL_KM_1000 = 4.0f;
    public static final float ZOOM_LEVEL_KM_2000 = 3.0f;

    public enum ZoomMergeLevel {
        SINGLE,		// 单个层级
        DISTANCE,	// 距离层级
        CITY,   // 城市
        PROVINCE    //省份
    }

    /**
     * 计算当前放大倍数的合并比例
     */
    public static ZoomMergeLevel computeZoomMergerLevel(float mapZoomLevel) {
        // The checks run from the highest cut-off down, so each band includes its lower bound.
        // 16.0 gives SINGLE, 12.5 gives DISTANCE and 7.0 gives CITY. Anything below 6 gives
        // PROVINCE, and so does NaN, because every comparison with it is false.
        if (mapZoomLevel >= MERGE_LEVEL_SINGLE) {
            return ZoomMergeLevel.SINGLE;
        } else if (mapZoomLevel >= MERGE_LEVEL_DISTANCE) {
            return ZoomMergeLevel.DISTANCE;
        } else if (mapZoomLevel >= MERGE_LEVEL_CITY) {
            return ZoomMergeLevel.CITY;
        } else {
            return ZoomMergeLevel.PROVINCE;
        }
    }

}
