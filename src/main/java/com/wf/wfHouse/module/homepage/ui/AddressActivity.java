/*
 * Screen for picking a county. It loads province data from the server into a province list and a
 * grid of up to nine hot cities, and it asks for location permission so it can show the located
 * name. When a county is tapped, it is saved as JSON in shared preferences under sp_country, then
 * the screen sets RESULT_OK and closes. The adapter and the hot-city view both report taps through
 * the same listener, so both paths end the same way.
 */
package com.wf.wfHouse.module.homepage.ui;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.wf.wfHouse.R;
import com.wf.wfHouse.common.base.BaseActivity;
import com.wf.wfHouse.common.utils.SPUtil;
import com.wf.wfHouse.common.web.api.SimpleServerCallBack;
import com.wf.wfHouse.module.homepage.adapter.ProvinceAdapter;
import com.wf.wfHouse.module.homepage.api.HomePageServiceApi;
import com.wf.wfHouse.module.homepage.entity.AddressItemEntity;
import com.wf.wfHouse.module.homepage.utils.LocationUtils;
import com.wf.wfHouse.module.homepage.widget.CityView;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 切换城市的页面
 *
 */

public class AddressActivity extends BaseActivity {

    private TextView mGpsCityTv;
    private ProvinceAdapter mProvinceAdapter;
    private CityView mHotCityView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
    }

    @Override
    protected void initViews() {
        mGpsCityTv = findViewById(R.id.tv_gps_city);
        ListView provinceListView = findViewById(R.id.lv_province);

        // The adapter and mHotCityView are assigned before getCityInfo starts the request, because
        // its success callback writes into both.
        mProvinceAdapter = new ProvinceAdapter();
        provinceListView.setAdapter(mProvinceAdapter);

        mHotCityView = findViewById(R.id.city_view_hot);

        getCityInfo();
        // The permission result arrives as one Boolean, and location is fetched only when it is
        // true. If permission is refused, the GPS label keeps whatever text the layout gave it.
        RxPermissions.getInstance(this).request(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean b) {
                        if (b) {
                            LocationUtils.getLocation(AddressActivity.this, new LocationUtils.LocationCallBack() {
                                @Override
                                public void onReturn(LocationEntity entity) {
                                    // TextUtils.isEmpty also covers null, so a missing name shows
                                    // the fallback 全国 rather than a blank label.
                                    if (TextUtils.isEmpty(entity.getCountryName())) {
                                        mGpsCityTv.setText("全国");
                                    } else {
                                        mGpsCityTv.setText(entity.getCountryName());
                                    }
                                }
                            });
                        }

                    }
                });

        // mHotCityView gets this same listener in getCityInfo, so a tap in the list and a tap in
        // the hot-city grid both save the county and finish.
        mProvinceAdapter.setOnCountryItemClickListener(mListener);

    }

    /**
     * 获取城市的信息
     */
    private void getCityInfo() {
        HomePageServiceApi.getCity(this, new SimpleServerCallBack<List<AddressItemEntity>>() {
            @Override
            public void onSucceed(Context context, List<AddressItemEntity> data) {
                mProvinceAdapter.refreshDatas(data);
                mHotCityView.setCityData(getHotCityFromDatas(data), mListener);
            }

            @Override
            public void onError(Context context, String code, String msg) {

            }
        });
    }

    /**
     * 从省份数据中依次取出区县，最多9个，作为热门城市
     * @param data 省份数据
     * @return 热门城市列表
     */
    public static List<AddressItemEntity.CountyListBean> getHotCityFromDatas(List<AddressItemEntity> data){
        // Counties are taken in province order until nine are collected. With provinces holding 4,
        // 3 and 5 counties, the first two are added whole (7); the third would reach 12, so only
        // its first 2 are copied, and any later province adds nothing. Null provinces and null or
        // empty county lists are skipped, and null or empty input returns an empty list.
        List<AddressItemEntity.CountyListBean> hotDatas = new ArrayList<>();
        if(data!=null&&data.size()>0){
            for (int i = 0; i < data.size(); i++) {
                AddressItemEntity addressItemEntity = data.get(i);
                if(addressItemEntity!=null){
                    if(addressItemEntity.getCountyList()!=null&&addressItemEntity.getCountyList().size()>0){
                        // Only when the whole list would push the total past nine are counties
                        // copied one by one; otherwise addAll keeps their order in one step.
                        if((addressItemEntity.getCountyList().size()+hotDatas.size())>9){
                            for (int j = 0; j < addressItemEntity.getCountyList().size(); j++) {
                                if(hotDatas.size()>=9){
                                    break;
                                }
                                hotDatas.add(addressItemEntity.getCountyList().get(j));
                            }
                        }else{
                            hotDatas.addAll(addressItemEntity.getCountyList());
                        }
                    }
                }

            }
        }
        return hotDatas;
    }



    /**
     * A field initializer runs when the object is built, so mListener is set before initViews and
     * getCityInfo pass it on.
     */
    private  CityView.OnItemClickListener mListener = new CityView.OnItemClickListener() {
        @Override
        public void onSelectItem(AddressItemEntity.CountyListBean county) {
            // A null county is ignored and the screen stays open.
            if (county != null) {
                //保存区域信息 并 返回
                //通知外部
                SPUtil.setString(AddressActivity.this, "sp_country", new Gson().toJson(county));

                // No Intent data goes back with the result, so the caller has to read the choice
                // from sp_country.
                setResult(RESULT_OK);
                finish();
            }
        }
    };
}
