/*
 * Hosts two MapFragment pages in a ViewPager with sliding tabs, one per TITLES entry, and passes
 * each page its index. The back icon closes the screen. The city icon opens AddressActivity for a
 * result, and any return with that request code tells the fragment on the current tab to update
 * through onSelectCity.
 */
package com.wf.wfHouse.module.homepage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.wf.wfHouse.R;
import com.wf.wfHouse.common.base.BaseActivity;
import com.wf.wfHouse.common.listener.OnClickThrottleListener;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends BaseActivity {
    /**
     * Request code that onActivityResult matches to route the return to the current tab's
     * fragment.
     */
    public static final int REQUEST_CODE_SELECT_CITY=1001;

    public static final String[] TITLES = {"建材城","建材厂家"};
    /**
     * Indexed like TITLES and the tabs; instantiateItem keeps each slot pointing at the fragment
     * the pager shows.
     */
    private List<MapFragment> mFragmentList=new ArrayList<>();
    private SlidingTabLayout mTabLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        setStatusBarVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
        ViewPager viewPager=findViewById(R.id.view_pager);
        mTabLayout=findViewById(R.id.tab_layout);
        // Cleared first, so a repeat call rebuilds exactly TITLES.length fragments instead of
        // appending more.
        mFragmentList.clear();
        for(int i=0;i<TITLES.length;i++){
            MapFragment fragment=new MapFragment();
            Bundle bundle=new Bundle();
            // ARG_TYPE is the tab index, 0 or 1, following TITLES order.
            bundle.putInt(MapFragment.ARG_TYPE,i);
            fragment.setArguments(bundle);
            mFragmentList.add(fragment);
        }

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return mFragmentList.get(i);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After a restore the pager shows the fragments it kept; the list points at those.
                MapFragment fragment = (MapFragment) super.instantiateItem(container, position);
                mFragmentList.set(position, fragment);
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }
        });
        mTabLayout.setViewPager(viewPager);

        findViewById(R.id.iv_back).setOnClickListener(mOnClickListener);
        findViewById(R.id.iv_select_city).setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener=new OnClickThrottleListener() {
        @Override
        protected void onThrottleClick(View v) {
            switch (v.getId()){
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.iv_select_city:
                    startActivityForResult(new Intent(v.getContext(), AddressActivity.class),REQUEST_CODE_SELECT_CITY);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code and data are not checked, so even a cancelled selection calls onSelectCity
        // on the fragment behind the selected tab.
        switch (requestCode){
            case REQUEST_CODE_SELECT_CITY:
                mFragmentList.get(mTabLayout.getCurrentTab()).onSelectCity();
                break;
            default:
        }
    }
}
