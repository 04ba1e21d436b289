/*
 * Runs the home tab: it wires list adapters, click routes, a scroll-tinted header and three banner
 * carousels when the view is created, then reloads every data source in onVisible. doInit sets up
 * views and listeners once, onVisible runs the fetches, and onInvisible pauses the trends helper
 * that onVisible resumed. Mall rows page through SmartRefreshLayout, and getMall switches between
 * replacing and appending rows. Banner data goes through AdUtils: each fetch stores ads locally,
 * and the show methods read that local copy, so a failed fetch still shows the last saved ads. The
 * city label comes from shared preferences or, when none is saved, a one-time location lookup.
 */
package com.wf.wfHouse.module.homepage.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.wf.wfHouse.MainTabActivity;
import com.wf.wfHouse.R;
import com.wf.wfHouse.common.base.BasePagerFragment;
import com.wf.wfHouse.common.listener.OnClickThrottleListener;
import com.wf.wfHouse.common.utils.DeviceUtils;
import com.wf.wfHouse.common.utils.SPUtil;
import com.wf.wfHouse.common.web.api.SimpleServerCallBack;
import com.wf.wfHouse.common.widget.AutoViewSwitcher;
import com.wf.wfHouse.common.widget.hlistview.HListView;
import com.wf.wfHouse.module.homepage.adapter.BannerViewHolder;
import com.wf.wfHouse.module.homepage.adapter.BusinessAdapter;
import com.wf.wfHouse.module.homepage.adapter.HeadViewHolder;
import com.wf.wfHouse.module.homepage.adapter.MallAdapter;
import com.wf.wfHouse.module.homepage.api.HomePageServiceApi;
import com.wf.wfHouse.module.homepage.entity.AddressItemEntity;
import com.wf.wfHouse.module.homepage.entity.BusinessEntity;
import com.wf.wfHouse.module.homepage.entity.MallEntity;
import com.wf.wfHouse.module.homepage.utils.HomeTrendsHelper;
import com.wf.wfHouse.module.homepage.utils.LocationUtils;
import com.wf.wfHouse.module.homepage.widget.ListenScrollView;
import com.wf.wfHouse.module.system.entity.AdEntity;
import com.wf.wfHouse.module.system.entity.BannerEntity;
import com.wf.wfHouse.module.system.utils.AdUtils;
import com.wf.wfHouse.module.system.utils.WebUtils;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.holder.HolderCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

public class HomePageFragment extends BasePagerFragment {
    private BannerViewPager<BannerEntity, BannerViewHolder> mOneBanner;
    private BannerViewPager<BannerEntity, BannerViewHolder> mTwoBanner;
    private BannerViewPager<BannerEntity, HeadViewHolder> mHeadBanner;
    private SmartRefreshLayout mRefreshLayout;
    private BusinessAdapter mBusinessAdapter;
    private MallAdapter mMallAdapter;
    private HomeTrendsHelper mTrendHelper;
    /**
     * Root view kept from doInit; most lookups and Context values in this class go through it, so
     * none of these helpers may run before doInit.
     */
    private View mContentView;
    @Override
    protected int doGetContentLayout() {
        return R.layout.fragment_home_page;
    }

    @Override
    protected void doInit(View contentView) {
        mContentView=contentView;
        mRefreshLayout=mContentView.findViewById(R.id.srl);
        AutoViewSwitcher trendsVs=mContentView.findViewById(R.id.ts_trends);
        // The helper drives the trends switcher; onVisible resumes it and onInvisible pauses it.
        mTrendHelper=new HomeTrendsHelper(trendsVs);
        HListView businessListView=mContentView.findViewById(R.id.hlv_bussiness);
        mBusinessAdapter=new BusinessAdapter();
        businessListView.setAdapter(mBusinessAdapter);

        ListView mallListView=mContentView.findViewById(R.id.lv_mall);
        mMallAdapter=new MallAdapter();
        mallListView.setAdapter(mMallAdapter);

        // Pull-down reloads the mall list from the start and pull-up appends the next batch;
        // getMall closes the matching indicator in its onFinished callback.
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getMall(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getMall(true);

            }
        });

        // All of these views share one listener, which routes each click by view id.
        mContentView.findViewById(R.id.tv_build).setOnClickListener(mListener);
        mContentView.findViewById(R.id.tv_bussiness).setOnClickListener(mListener);
        mContentView.findViewById(R.id.tv_factory).setOnClickListener(mListener);
        mContentView.findViewById(R.id.tv_more).setOnClickListener(mListener);
        mContentView.findViewById(R.id.ts_trends).setOnClickListener(mListener);
        mContentView.findViewById(R.id.ll_select_city).setOnClickListener(mListener);
        mContentView.findViewById(R.id.ll_map).setOnClickListener(mListener);
        mContentView.findViewById(R.id.tv_search).setOnClickListener(mListener);
        // Both calls only set up views and sizes; banner content arrives later, from getAd in
        // onVisible.
        initScroll();
        initBanner();
    }


    /**
     * 内部人员加载
     */
    private void initInnerWorker(){
        LinearLayout mMyCustomLayout=mContentView.findViewById(R.id.ll_my_custom);
        // Only the exact reply "1" shows the customer entry; any other reply, and any error, hides
        // it.
        HomePageServiceApi.isInnerWorker(mContentView.getContext(), new SimpleServerCallBack<String>() {
            @Override
            public void onSucceed(Context context, String s) {
                if(TextUtils.equals(s,"1")){
                    //内部人员显示客户
                    mMyCustomLayout.setVisibility(View.VISIBLE);
                }else{
                    //隐藏
                    mMyCustomLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Context context, String s, String s1) {
                mMyCustomLayout.setVisibility(View.GONE);
            }
        });

        // Opens the customer page in the in-app web view; a hidden (GONE) layout takes no clicks.
        mMyCustomLayout.setOnClickListener(new OnClickThrottleListener() {
            @Override
            protected void onThrottleClick(View view) {
                WebUtils.gotoWebView(view.getContext(),"https://h5.shop.example/crm/customer.html");
            }
        });
    }

    /**
     * Shared click router for the header and shortcut views, built when the fragment is
     * constructed so it already exists when doInit attaches it.
     */
    View.OnClickListener mListener=new OnClickThrottleListener() {
        @Override
        protected void onThrottleClick(View view) {
            switch (view.getId()) {
                case R.id.ll_select_city:
                    startActivity(new Intent(view.getContext(), AddressActivity.class));
                    break;
                case R.id.tv_build:
                    WebUtils.gotoWebView(view.getContext(),"https://h5.shop.example/mall.html");
                    break;
                case R.id.tv_factory:
                    WebUtils.gotoWebView(view.getContext(),"https://h5.shop.example/manu.html");
                    break;
                case R.id.tv_bussiness:
                case R.id.tv_more:
                    // Assumes the host activity is MainTabActivity; both business entries switch
                    // the bottom tabs to index 1 instead of opening a new page.
                    MainTabActivity activity = (MainTabActivity) getActivity();
                    activity.moveTabToIndex(1);
                    break;
                case R.id.tv_search:
                    WebUtils.gotoWebView(view.getContext(),"https://h5.shop.example/finder.html");
                    break;
                case R.id.ts_trends:
                    break;
                case R.id.ll_map:
                    startActivity(new Intent(view.getContext(),MapActivity.class));
                    break;
                default:
            }
        }
    };




    private void initBanner(){
        initHeadBanner();
        initCommonBanner();
    }

    private void initHeadBanner(){
        //轮播图
        mHeadBanner = mContentView.findViewById(R.id.hb);
        mHeadBanner.setHolderCreator(new HolderCreator<HeadViewHolder>() {
            @Override
            public HeadViewHolder createViewHolder() {
                return new HeadViewHolder();
            }
        }).setIndicatorVisibility(View.GONE);

        // Scales the placeholder drawable's aspect ratio to the full screen width, e.g. a 750x300
        // drawable on a 1080px screen gives 300/750*1080 = 432px high; the 1.0f keeps the ratio
        // from truncating to 0 in integer division.
        int width= DeviceUtils.getScreenWidth(mContentView.getContext());
        int height=(int)( mContentView.getContext().getResources().getDrawable(R.drawable.ic_home_page_head_banner_holder).getIntrinsicHeight()
                *1.0f/mContentView.getContext().getResources().getDrawable(R.drawable.ic_home_page_head_banner_holder).getIntrinsicWidth()*width);
        mHeadBanner.setLayoutParams(new RelativeLayout.LayoutParams(width,height));
    }


    private void initCommonBanner(){
        //轮播图
        mOneBanner = mContentView.findViewById(R.id.cb_one);
        mTwoBanner = mContentView.findViewById(R.id.cb_two);

        // The two carousels are configured the same way apart from the indicator view each one is
        // bound to.
        mOneBanner.setHolderCreator(new HolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder();
            }
        }).setIndicatorSlideMode(2)
                .setIndicatorVisibility(View.GONE)
                .setIndicatorSliderColor(mContentView.getContext().getResources().getColor(R.color.color_E6E6E6), mContentView.getContext().getResources().getColor(R.color.colorPrimary))
                .setIndicatorSliderWidth((int) mContentView.getContext().getResources().getDimension(R.dimen.dimen_6dp)).setIndicatorView(mContentView.findViewById(R.id.iv_one));

        mTwoBanner.setHolderCreator(new HolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder();
            }
        }).setIndicatorSlideMode(2)
                .setIndicatorVisibility(View.GONE)
                .setIndicatorSliderColor(mContentView.getContext().getResources().getColor(R.color.color_E6E6E6), mContentView.getContext().getResources().getColor(R.color.colorPrimary))
                .setIndicatorSliderWidth((int) mContentView.getContext().getResources().getDimension(R.dimen.dimen_6dp)).setIndicatorView(mContentView.findViewById(R.id.iv_two));

        // Captured here for use inside the pre-draw listener below.
        int width= DeviceUtils.getScreenWidth(mContentView.getContext());
        //按标题高度和背景图比例设置两个轮播的尺寸
        mContentView.findViewById(R.id.tv_title_holder).getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first, so the sizing runs once and the layout changes below do not
                // trigger it again.
                mContentView.findViewById(R.id.tv_title_holder).getViewTreeObserver().removeOnPreDrawListener(this);
                int titleHeight=mContentView.findViewById(R.id.tv_title_holder).getMeasuredHeight();
                // Height is the image width (screen width less 16dp and 24dp) scaled by the
                // background drawable's height/width, plus 12dp and the title height. Multiplying
                // before dividing keeps integer precision: width 1080 at density 3 gives 960, a
                // 690x300 drawable gives 960*300/690 = 417, then adding 36 and a 60px title gives
                // 513.
                int height=(width- DeviceUtils.dip2px(mContentView.getContext(),16)-DeviceUtils.dip2px(mContentView.getContext(),24)) *mContentView.getContext().getResources().getDrawable(R.drawable.ic_home_page_banner_two_bg).getIntrinsicHeight()
                /mContentView.getContext().getResources().getDrawable(R.drawable.ic_home_page_banner_two_bg).getIntrinsicWidth()+
                        DeviceUtils.dip2px(mContentView.getContext(),12)+titleHeight;
                // Both banners get the same width and height, so they line up with each other.
                RelativeLayout.LayoutParams oneRlp=(RelativeLayout.LayoutParams)mOneBanner.getLayoutParams();
                oneRlp.width=width;
                oneRlp.height=height;
                mOneBanner.setLayoutParams(oneRlp);

                RelativeLayout.LayoutParams twoRlp=(RelativeLayout.LayoutParams)mTwoBanner.getLayoutParams();
                twoRlp.width=width;
                twoRlp.height=height;
                mTwoBanner.setLayoutParams(twoRlp);
                // Returning false cancels this frame, so the first frame actually drawn already
                // uses the new sizes.
                return false;
            }
        });

    }


    private void initScroll(){
        LinearLayout llTop=mContentView.findViewById(R.id.ll_top);
        LinearLayout llSearch=mContentView.findViewById(R.id.ll_search);
        ListenScrollView sv=mContentView.findViewById(R.id.sv);
        ImageView ivMap=mContentView.findViewById(R.id.iv_map);
        TextView tvMap=mContentView.findViewById(R.id.tv_map);
        ImageView ivSearch=mContentView.findViewById(R.id.iv_search);
        Context context=llTop.getContext();
        // Top padding adds the status bar height, so the bar's content clears the status bar.
        llTop.setPadding(DeviceUtils.dip2px(context,20),
                DeviceUtils.dip2px(context,10)+ DeviceUtils.getStatusBarHeight(context),
                DeviceUtils.dip2px(context,20),
                DeviceUtils.dip2px(context,10));
        // The bar restyles only when crossing the top. The first scroll past 0 switches to the
        // white bar with dark icons, and later positive scrolls return early. At y of 0 or less,
        // the transparent style is reapplied on every callback.
        sv.setScrollViewListener(new ListenScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY, int maxScrollOffset) {
                if(y>0){
                    if(oldY>0){
                        return;
                    }else{
                        llTop.setBackgroundColor(context.getResources().getColor(R.color.color_white));
                        llSearch.setBackgroundResource(R.drawable.bg_radius_f0f0f0_20dp);
                        ivMap.setImageResource(R.drawable.ic_home_page_map_black);
                        ivSearch.setImageResource(R.drawable.ic_home_page_search_black);
                        tvMap.setTextColor(context.getResources().getColor(R.color.color_313131));
                    }
                }else{
                    llTop.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                    llSearch.setBackgroundResource(R.drawable.bg_radius_ffffff_20dp);
                    ivMap.setImageResource(R.drawable.ic_home_page_map_white);
                    ivSearch.setImageResource(R.drawable.ic_home_page_search_grey);
                    tvMap.setTextColor(context.getResources().getColor(R.color.color_white));
                }
            }
        });
    }

    /**
     * Reloads every section on each visit: business list, first mall page, trends, city label, ads
     * and the inner-worker check.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        getBusiness();
        getMall(true);
        mTrendHelper.onResume(mContentView.getContext());
        setCity();
        getAd();
        initInnerWorker();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Pairs with the onResume call in onVisible.
        mTrendHelper.onPause();
    }



    private void getBusiness() {
        // Query with "20" and "0" fixed at two positions and the other filters null.
        HomePageServiceApi.getBusiness(mContentView.getContext(),
                null,
                null,
                null,
                "20",
                null,
                "0",
                new SimpleServerCallBack<BusinessEntity>() {
            @Override
            public void onSucceed(Context context, BusinessEntity entity) {
                // A null or empty reply leaves the rows already shown in place, and errors are
                // ignored.
                if(entity==null||entity.getRows()==null||entity.getRows().size()<=0){
                    return;
                }
                mBusinessAdapter.refreshDatas(entity.getRows());
            }

            @Override
            public void onError(Context context, String code, String msg) {

            }
        });
    }

    private void getMall(boolean isRefresh){
        // Load-more sends the number of rows already shown as the page value, e.g. 30 rows shown
        // sends "30" with a size of "10". A refresh sends "0" and re-enables load-more first.
        int page=mMallAdapter.getDatas().size();
        if (isRefresh){
            mRefreshLayout.setNoMoreData(false);
            page=0;
        }
        HomePageServiceApi.getMall(mContentView.getContext(),null,"10",null,String.valueOf(page)
                , new SimpleServerCallBack<MallEntity>() {
                    @Override
                    public void onSucceed(Context context, MallEntity entity) {
                        // An empty reply clears the list on refresh but leaves it untouched on
                        // load-more.
                        if(entity==null||entity.getRows()==null||entity.getRows().size()<=0){
                            if(isRefresh){
                                mMallAdapter.refreshDatas(new ArrayList<>());
                            }
                        }else{
                            if(isRefresh) {
                                mMallAdapter.refreshDatas(entity.getRows());
                            }else{
                                mMallAdapter.loadMoreDatas(entity.getRows());
                            }
                        }


                        // Once the list holds at least total rows, load-more is disabled until a
                        // refresh calls setNoMoreData(false). With a total of "25", three batches
                        // of 10, 10 and 5 reach 25 and stop further loads.
                        if(entity!=null&&mMallAdapter.getDatas().size()>= Integer.valueOf(entity.getTotal())){
                            //到底了
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }

                    @Override
                    public void onError(Context context, String code, String msg) {
                        // A failed refresh empties the list; a failed load-more keeps what is
                        // shown.
                        if(isRefresh) {
                            mMallAdapter.refreshDatas(new ArrayList<>());
                        }
                    }

                    @Override
                    public void onFinished(Context context) {
                        // Closes whichever indicator this call belongs to, refresh or load-more.
                        if(isRefresh) {
                            mRefreshLayout.finishRefresh();
                        }else{
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    /**
     * 获取广告数据
     */
    private void getAd() {
        //获取首页sw数据
        AdUtils.saveAdData(mContentView.getContext(), AdUtils.AdEnum.INDEX_SWIPE.eventName, new AdUtils.SaveResultCallBack() {
            // Each ad slot pairs one store call with one show method; both outcomes render, so the
            // view reflects whatever the local store holds.
            @Override
            public void onSuccess() {
                //保存成功，加载本地数据
                showHeadBanner();
            }
            @Override
            public void onError() {
                //保存失败，加载本地数据
                showHeadBanner();
            }
        });

        //获取首页banner
        AdUtils.saveAdData(mContentView.getContext(), AdUtils.AdEnum.INDEX_BANNER.eventName, new AdUtils.SaveResultCallBack() {
            @Override
            public void onSuccess() {
                //保存成功，加载本地数据
                showBannerOne();
            }
            @Override
            public void onError() {
                //保存失败，加载本地数据
                showBannerOne();
            }
        });

        //获取首页广告轮播
        AdUtils.saveAdData(mContentView.getContext(), AdUtils.AdEnum.INDEX_CAROUSEL.eventName, new AdUtils.SaveResultCallBack() {
            @Override
            public void onSuccess() {
                //保存成功，加载本地数据
                showBannerTwo();
            }
            @Override
            public void onError() {
                //保存失败，加载本地数据
                showBannerTwo();
            }
        });


        //获取首页弹窗
        AdUtils.saveAdData(mContentView.getContext(), AdUtils.AdEnum.INDEX_POPUP.eventName, null);
        // The popup is stored without a callback, and the dialog call follows directly, with
        // nothing tying it to that fetch's result.
        AdUtils.showAdDialog(mContentView.getContext(),AdUtils.AdEnum.INDEX_POPUP.eventName,null);
    }

    /**
     *  展示首页Sw
     */
    public void showHeadBanner(){
        //读取本地数据
        AdEntity mHomeSwiperAdEntity = AdUtils.getDataFromLocal(mContentView.getContext(),AdUtils.AdEnum.INDEX_SWIPE.eventName);
        // A null or empty filtered list leaves the banner as it was, rather than building an empty
        // carousel.
        List<BannerEntity> homeAdBannerList = AdUtils.filterBannerData(mContentView.getContext(),mHomeSwiperAdEntity);
        if(homeAdBannerList!=null&&homeAdBannerList.size()>0){
            mHeadBanner.create(homeAdBannerList);
        }
    }

    /**
     *  展示首页Banner
     */
    public void showBannerOne(){
        //读取本地数据
        AdEntity oneAdEntity = AdUtils.getDataFromLocal(mContentView.getContext(),AdUtils.AdEnum.INDEX_BANNER.eventName);
        // Same rule as the head banner: only a non-empty list rebuilds this carousel.
        List<BannerEntity> homeOneAdBannerList = AdUtils.filterBannerData(mContentView.getContext(),oneAdEntity);
        if(homeOneAdBannerList!=null&&homeOneAdBannerList.size()>0){
            mOneBanner.create(homeOneAdBannerList);
        }
    }

    /**
     *  展示首页广告轮播Banner
     */
    public void showBannerTwo(){
        //读取本地数据
        AdEntity twoAdEntity = AdUtils.getDataFromLocal(mContentView.getContext(),AdUtils.AdEnum.INDEX_CAROUSEL.eventName);
        // Only a non-empty list rebuilds the second carousel.
        List<BannerEntity> homeAdBannerList = AdUtils.filterBannerData(mContentView.getContext(),twoAdEntity);
        if(homeAdBannerList!=null&&homeAdBannerList.size()>0){
            mTwoBanner.create(homeAdBannerList);
        }
    }


    private void setCity(){
        TextView mCityTv=mContentView.findViewById(R.id.tv_city);
        // Saved city is stored as JSON; an empty value means none is saved.
        String cityStr=SPUtil.getString(mContentView.getContext(),"sp_country","");
        boolean hasGetLocationPermission= SPUtil.getBoolean(mContentView.getContext(), "sp_has_request_location_permission",false);
        // The location prompt runs only when no city is saved and the prompt has never been shown.
        // Otherwise the saved value is parsed, and Gson turns an empty string into null, which
        // shows the fallback label.
        if(TextUtils.isEmpty(cityStr)&&!hasGetLocationPermission) {
            RxPermissions rxPermissions = RxPermissions.getInstance(getActivity());
            rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            // Marked as asked whether or not access was granted, so later visits
                            // skip the prompt and use the else branch.
                            SPUtil.setBoolean(mContentView.getContext(), "sp_has_request_location_permission",true);
                            if (granted) {
                                LocationUtils.getLocation(mContentView.getContext(), new LocationUtils.LocationCallBack() {
                                    @Override
                                    public void onReturn(LocationEntity entity) {
                                        // A missing location or empty name shows the fallback
                                        // label and saves nothing, so the next visit reads an
                                        // empty preference and shows the fallback again.
                                        if (entity == null || TextUtils.isEmpty(entity.getCountryName())) {
                                            mCityTv.setText("全国");
                                        } else {
                                            mCityTv.setText(entity.getCountryName());
                                            // Saved as the city, so later visits show it too.
                                            SPUtil.setString(mContentView.getContext(), "sp_country", new Gson().toJson(Collections.singletonMap("countyName", entity.getCountryName())));
                                        }
                                    }
                                });
                            } else {
                                mCityTv.setText("全国");
                            }
                        }
                    });
        }else{
            AddressItemEntity.CountyListBean country=new Gson().fromJson(cityStr,AddressItemEntity.CountyListBean.class);
            if(country==null||TextUtils.isEmpty(country.getCountyName())){
                mCityTv.setText("全国");
            }else{
                mCityTv.setText(country.getCountyName());
            }

        }


    }
}
