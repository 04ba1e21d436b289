/*
 * Stand-in for the Baidu map SDK (a renderer): no map tiles; it lays out the markers' icons in rows
 * so they can be seen and tapped.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ScrollView;

public class MapView extends ScrollView {
    private final BaiduMap mMap = new BaiduMap(this);
    private final GridLayout mMarkers;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMarkers = new GridLayout(context);
        mMarkers.setColumnCount(3);
        addView(mMarkers);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    void addMarkerView(View view) {
        mMarkers.addView(view);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
