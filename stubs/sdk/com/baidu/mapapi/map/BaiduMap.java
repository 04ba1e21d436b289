/*
 * Stand-in for the Baidu map SDK (a renderer): keeps the markers, the marker-click listener and the
 * camera. Each marker shows as its icon in the MapView; a tap on it reaches the listener.
 */
package com.baidu.mapapi.map;

import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final MapView mMapView;
    private final List<Marker> mMarkers = new ArrayList<>();
    private OnMarkerClickListener mListener;
    private MapStatus mStatus = new MapStatus(null, 12f, null);

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    public Overlay addOverlay(OverlayOptions options) {
        final Overlay overlay = options.create();
        if (overlay instanceof Marker) {
            final Marker marker = (Marker) overlay;
            mMarkers.add(marker);
            ImageView icon = new ImageView(mMapView.getContext());
            if (marker.getIcon() != null) {
                icon.setImageBitmap(marker.getIcon().getBitmap());
            }
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onMarkerClick(marker);
                    }
                }
            });
            mMapView.addMarkerView(icon);
        }
        return overlay;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mListener = listener;
    }

    public void setMapStatus(MapStatusUpdate update) {
        // A bounds move keeps the previous zoom here, as no zoom is worked out to fit the bounds,
        // unlike Baidu's map, which zooms so the bounds fill the view.
        mStatus = new MapStatus(update.target, update.zoom == null ? mStatus.zoom : update.zoom, update.bounds);
    }

    public MapStatus getMapStatus() {
        return mStatus;
    }

    /**
     * The markers inside bounds; all of them for null.
     */
    public List<Marker> getMarkersInBounds(LatLngBounds bounds) {
        List<Marker> list = new ArrayList<>();
        for (Marker marker : mMarkers) {
            if (bounds == null || (marker.getPosition().latitude <= bounds.northeast.latitude
                    && marker.getPosition().latitude >= bounds.southwest.latitude
                    && marker.getPosition().longitude <= bounds.northeast.longitude
                    && marker.getPosition().longitude >= bounds.southwest.longitude)) {
                list.add(marker);
            }
        }
        return list;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
