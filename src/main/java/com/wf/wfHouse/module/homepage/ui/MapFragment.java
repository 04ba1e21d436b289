/*
 * Shows either building-material malls or manufacturers as markers on a Baidu map, picked by an
 * int argument read once in doInit. doInit then requests the rows for that type; on success the
 * entity is kept in a field, each row with readable coordinates becomes a labelled marker carrying
 * its row in a Bundle, and the camera is fitted to all rows. Tapping a marker centres on it at a
 * fixed zoom and opens a details dialog, and closing that dialog fits all rows again.
 * onSelectCity, called from outside, centres on the first row whose county id matches the county
 * saved in SharedPreferences. Fragment visibility and view teardown are forwarded to the MapView's
 * onResume, onPause and onDestroy.
 */
package com.wf.wfHouse.module.homepage.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.google.gson.Gson;
import com.wf.wfHouse.R;
import com.wf.wfHouse.common.base.BasePagerFragment;
import com.wf.wfHouse.common.utils.SPUtil;
import com.wf.wfHouse.common.web.api.SimpleServerCallBack;
import com.wf.wfHouse.common.widget.Toaster;
import com.wf.wfHouse.module.homepage.api.HomePageServiceApi;
import com.wf.wfHouse.module.homepage.dialog.MapDialogUtils;
import com.wf.wfHouse.module.homepage.entity.AddressItemEntity;
import com.wf.wfHouse.module.homepage.entity.MallEntity;
import com.wf.wfHouse.module.homepage.entity.ManuEntity;
import com.wf.wfHouse.module.homepage.entity.MapZoomLevel;

import java.util.List;

/**
 * desc 地图模块
 */
public class MapFragment extends BasePagerFragment {

    /**
     * Argument key whose int value selects TYPE_MALL or TYPE_MANU.
     */
    public static final String ARG_TYPE = "arg_type";
    public static final int TYPE_MALL = 0;
    public static final int TYPE_MANU = 1;
    /**
     * Bundle key under which each marker keeps its row; both click listeners read the row back
     * with this key.
     */
    public static final String INFO = "info";
    private MapView mMapView;
    /**
     * Stays -1 only when getArguments() is null, because the NPE is caught; then no request is
     * made and onSelectCity and resetSelectAllPoint do nothing. Arguments without ARG_TYPE give
     * getInt's default 0, which is TYPE_MALL.
     */
    private int mType = -1;
    /**
     * Root view from doInit; its context is used for requests, preferences, marker inflation and
     * dialogs.
     */
    private View mContentView;
    /**
     * Last successfully loaded data for the current type. Null until the request succeeds, and
     * stays null on error, which makes onSelectCity and resetSelectAllPoint no-ops.
     */
    private ManuEntity mManuEntity;
    private MallEntity mMallEntity;

    @Override
    protected int doGetContentLayout() {
        return R.layout.fragment_map;
    }

    @Override
    protected void doInit(View view) {
        mContentView = view;
        // Must be assigned before getMapData, since the success callbacks add markers to this
        // view.
        mMapView = view.findViewById(R.id.map_view);
        try {
            // getArguments() may be null when the fragment was created without arguments; the
            // catch then leaves mType at -1.
            mType = getArguments().getInt(ARG_TYPE);
        } catch (Exception e) {
        }
        getMapData();
    }

    @Override
    protected void onVisible() {
        // Forwards visibility to the map so it resumes rendering; it relies on doInit having set
        // mMapView first.
        mMapView.onResume();
    }


    /**
     * Only the request matching mType is sent. Errors are ignored, so a failed load leaves an
     * empty map and a null entity field.
     */
    private void getMapData() {
        if (mType == TYPE_MALL) {
            HomePageServiceApi.getMall(mContentView.getContext(), null, "500", null, "0", new SimpleServerCallBack<MallEntity>() {
                @Override
                public void onSucceed(Context context, MallEntity entity) {
                    // The field is set before resetSelectAllPoint because that method reads the
                    // field, not the callback argument.
                    mMallEntity = entity;
                    setEveryPoint(entity);
                    resetSelectAllPoint();
                }

                @Override
                public void onError(Context context, String code, String msg) {
                }
            });
        } else if (mType == TYPE_MANU) {
            HomePageServiceApi.getManu(mContentView.getContext(), "500", "0", new SimpleServerCallBack<ManuEntity>() {
                @Override
                public void onSucceed(Context context, ManuEntity entity) {
                    // Same order as the mall branch: store first, then add markers, then fit the
                    // camera to the stored rows.
                    mManuEntity = entity;
                    setEveryPoint(entity);
                    resetSelectAllPoint();
                }

                @Override
                public void onError(Context context, String code, String msg) {
                }
            });
        }
    }


    /**
     * Reads the saved county as JSON from "sp_country", parses it with Gson and centres on the
     * first row with the same county id. An empty preference, a null entity or no rows ends
     * silently; any parse or access error is caught.
     */
    private void setSelectItem(ManuEntity entity) {
        String country = SPUtil.getString(mContentView.getContext(), "sp_country", "");
        if (!TextUtils.isEmpty(country)) {
            try {
                AddressItemEntity.CountyListBean bean = new Gson().fromJson(country, AddressItemEntity.CountyListBean.class);
                if (bean != null) {
                    String countyId = bean.getCountyId();
                    if (entity != null && entity.getRows() != null && entity.getRows().size() > 0) {
                        List<ManuEntity.RowsBean> rows = entity.getRows();
                        // Set once a row matches, so the toast below shows only when rows exist
                        // but none is in the saved county.
                        boolean flag = false;
                        for (int i = 0; i < rows.size(); i++) {
                            ManuEntity.RowsBean rowsBean = rows.get(i);
                            if (rowsBean != null) {
                                // TextUtils.equals treats two nulls as equal, so a row with no
                                // county id matches a county bean whose id is also null.
                                if (TextUtils.equals(rowsBean.getCountyId(), countyId)) {
                                    showSelectItem(rowsBean);
                                    flag = true;
                                    break;
                                }
                            }
                        }
                        if (!flag) {
                            Toaster.toast("该地区没有建材厂家");
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Lat and lng are strings parsed with Double.valueOf. A null or non-numeric value throws, the
     * exception is caught, and the map does not move. The zoom is fixed at ZOOM_LEVEL_KM_02.
     */
    private void showSelectItem(ManuEntity.RowsBean rowsBean) {
        if (mMapView != null) {
            try {
                // For example lat "30.5" and lng "114.3" give LatLng(30.5, 114.3), latitude first,
                // as LatLng expects.
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                        .newLatLngZoom(new LatLng(Double.valueOf(rowsBean.getLat()), Double.valueOf(rowsBean.getLng())), MapZoomLevel.ZOOM_LEVEL_KM_02);
                mMapView.getMap().setMapStatus(mapStatusUpdate);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same matching rule as the ManuEntity overload, with a different toast text.
     */
    private void setSelectItem(MallEntity entity) {
        // Returns early on an empty preference, so nothing moves until a county has been saved.
        String country = SPUtil.getString(mContentView.getContext(), "sp_country", "");
        if (!TextUtils.isEmpty(country)) {
            try {
                AddressItemEntity.CountyListBean bean = new Gson().fromJson(country, AddressItemEntity.CountyListBean.class);
                if (bean != null) {
                    String countyId = bean.getCountyId();
                    if (entity != null && entity.getRows() != null && entity.getRows().size() > 0) {
                        List<MallEntity.MallItemEntity> rows = entity.getRows();
                        boolean flag = false;
                        for (int i = 0; i < rows.size(); i++) {
                            MallEntity.MallItemEntity rowsBean = rows.get(i);
                            if (rowsBean != null) {
                                if (TextUtils.equals(rowsBean.getCountyId(), countyId)) {
                                    showSelectItem(rowsBean);
                                    flag = true;
                                    break;
                                }
                            }
                        }
                        if (!flag) {
                            Toaster.toast("该地区没有建材城");
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Identical camera move for a mall row: parsed string coordinates, fixed ZOOM_LEVEL_KM_02,
     * failures swallowed.
     */
    private void showSelectItem(MallEntity.MallItemEntity rowsBean) {
        if (mMapView != null) {
            try {
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                        .newLatLngZoom(new LatLng(Double.valueOf(rowsBean.getLat()), Double.valueOf(rowsBean.getLng())), MapZoomLevel.ZOOM_LEVEL_KM_02);
                mMapView.getMap().setMapStatus(mapStatusUpdate);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Adds one marker per row with readable coordinates, labelled with the row's name on a blue
     * flag. Earlier markers are not removed, so a second successful load would stack a new set on
     * top.
     */
    private void setEveryPoint(ManuEntity entity) {
        if (entity != null && entity.getRows() != null && entity.getRows().size() > 0) {
            for (int i = 0; i < entity.getRows().size(); i++) {
                LatLng latLng;
                try {
                    latLng = new LatLng(Double.valueOf(entity.getRows().get(i).getLat()), Double.valueOf(entity.getRows().get(i).getLng()));
                } catch (Exception e) {
                    // A null row or one without a readable coordinate gets no marker.
                    continue;
                }
                // A fresh view is inflated for each row because it is rendered into the marker's
                // bitmap below.
                View view = View.inflate(mContentView.getContext(), R.layout.view_map_flag, null);
                TextView tvName = view.findViewById(R.id.tv_name);
                ImageView ivImageView = view.findViewById(R.id.iv_bg);
                tvName.setText(entity.getRows().get(i).getName());
                ivImageView.setImageResource(R.drawable.ic_map_flag_bg_blue);
                // fromView snapshots the view as it is now, so the name and background must be set
                // before this call.
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
                MarkerOptions option = new MarkerOptions()
                        .position(latLng)
                        .icon(bitmapDescriptor);
                Marker overlay = (Marker) mMapView.getMap().addOverlay(option);
                Bundle bundle = new Bundle();
                // The row travels with the marker so the click listener can rebuild the dialog
                // without searching the list; putSerializable needs the row type to be
                // Serializable.
                bundle.putSerializable(INFO, entity.getRows().get(i));
                overlay.setExtraInfo(bundle);
            }

            // The listener casts to ManuEntity.RowsBean. A marker holding another type throws, the
            // exception is caught, and the click is consumed with no dialog.
            mMapView.getMap().setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    try {
                        if (marker.getExtraInfo() != null && marker.getExtraInfo().getSerializable(INFO) != null) {
                            ManuEntity.RowsBean rowsBean = (ManuEntity.RowsBean) marker.getExtraInfo().getSerializable(INFO);
                            showSelectItem(rowsBean);
                            // Closing the dialog calls resetSelectAllPoint, which zooms back out
                            // from the single marker to all rows.
                            MapDialogUtils.showBuildFactoryDialog(mContentView.getContext(), rowsBean, new MapDialogUtils.OnCloseCallBack() {
                                @Override
                                public void close() {
                                    resetSelectAllPoint();
                                }
                            });
                        }
                    } catch (Exception e) {
                    }
                    // Returning true marks the click as handled, even when no row was found or the
                    // cast failed.
                    return true;
                }
            });
        }
    }

    /**
     * Mall counterpart of the ManuEntity overload. The click listener here casts to
     * MallEntity.MallItemEntity.
     */
    private void setEveryPoint(MallEntity entity) {
        if (entity != null && entity.getRows() != null && entity.getRows().size() > 0) {
            for (int i = 0; i < entity.getRows().size(); i++) {
                LatLng latLng;
                try {
                    latLng = new LatLng(Double.valueOf(entity.getRows().get(i).getLat()), Double.valueOf(entity.getRows().get(i).getLng()));
                } catch (Exception e) {
                    // A null row or one without a readable coordinate gets no marker.
                    continue;
                }
                View view = View.inflate(mContentView.getContext(), R.layout.view_map_flag, null);
                TextView tvName = view.findViewById(R.id.tv_name);
                ImageView ivImageView = view.findViewById(R.id.iv_bg);
                tvName.setText(entity.getRows().get(i).getName());
                // Red flags mark malls; the manufacturer markers use the blue background.
                ivImageView.setImageResource(R.drawable.ic_map_flag_bg_red);
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
                MarkerOptions option = new MarkerOptions()
                        .position(latLng)
                        .icon(bitmapDescriptor);
                Marker overlay = (Marker) mMapView.getMap().addOverlay(option);
                Bundle bundle = new Bundle();
                bundle.putSerializable(INFO, entity.getRows().get(i));
                overlay.setExtraInfo(bundle);
            }

            // Same flow as the manufacturer listener: centre on the tapped row, then open the mall
            // dialog.
            mMapView.getMap().setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    try {
                        if (marker.getExtraInfo() != null && marker.getExtraInfo().getSerializable(INFO) != null) {
                            MallEntity.MallItemEntity bean = (MallEntity.MallItemEntity) marker.getExtraInfo().getSerializable(INFO);
                            showSelectItem(bean);
                            MapDialogUtils.showBuildCityDialog(mContentView.getContext(), bean, new MapDialogUtils.OnCloseCallBack() {
                                @Override
                                public void close() {
                                    resetSelectAllPoint();
                                }
                            });
                        }
                    } catch (Exception e) {
                    }
                    return true;
                }
            });
        }
    }

    @Override
    protected void onInvisible() {
        // Pauses map rendering while hidden; paired with onResume in onVisible.
        mMapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the map's resources; the view is not touched after this.
        mMapView.onDestroy();
    }

    /**
     * Public entry for a county change: dispatches on mType. Before the data has loaded the entity
     * is null and nothing happens.
     */
    public void onSelectCity() {
        if (mType == TYPE_MALL) {
            setSelectItem(mMallEntity);
        } else if (mType == TYPE_MANU) {
            setSelectItem(mManuEntity);
        }
    }

    /**
     * Fits the camera to a bounds covering every row. A row with a null or unparsable coordinate is
     * left out; with no readable row the exception is caught and the camera stays where it was.
     */
    public void resetSelectAllPoint() {
        if (mType == TYPE_MALL) {
            if (mMapView != null && mMallEntity != null) {
                try {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    // A null row throws inside the inner try and is skipped like a bad coordinate;
                    // a null row list throws here and is caught by the outer try.
                    for (int i = 0; i < mMallEntity.getRows().size(); i++) {
                        MallEntity.MallItemEntity rowsBean = mMallEntity.getRows().get(i);
                        try {
                            builder.include(new LatLng(Double.valueOf(rowsBean.getLat()), Double.valueOf(rowsBean.getLng())));
                        } catch (Exception e) {
                        }
                    }
                    // The bounds are built only from rows that parsed, so one bad row does not
                    // block fitting the rest.
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build());
                    mMapView.getMap().setMapStatus(mapStatusUpdate);
                } catch (Exception e) {
                }
            }
        } else if (mType == TYPE_MANU) {
            if (mMapView != null && mManuEntity != null) {
                try {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    // Same bounds logic as the mall branch, over the manufacturer rows.
                    for (int i = 0; i < mManuEntity.getRows().size(); i++) {
                        ManuEntity.RowsBean rowsBean = mManuEntity.getRows().get(i);
                        try {
                            builder.include(new LatLng(Double.valueOf(rowsBean.getLat()), Double.valueOf(rowsBean.getLng())));
                        } catch (Exception e) {
                        }
                    }
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build());
                    mMapView.getMap().setMapStatus(mapStatusUpdate);
                } catch (Exception e) {
                }
            }
        }

    }

}
