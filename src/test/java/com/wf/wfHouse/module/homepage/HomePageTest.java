/*
 * Drives the home tab of MainTabActivity and related screens against the test API server. It
 * checks that the mall list, banner, shop row and trends fill from server data, and that entries
 * open the right screens, with login parameters added to web links. It also checks mall paging and
 * what failures do to the list, ad storage and filtering with the popup, the city picker with its
 * hot-city list, and the banner adapter and scroller. Tests log in first where an expected link or
 * list depends on a user.
 */
package com.wf.wfHouse.module.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.wf.wfHouse.ApiTestBase;
import com.wf.wfHouse.MainTabActivity;
import com.wf.wfHouse.R;
import com.wf.wfHouse.common.utils.SPUtil;
import com.wf.wfHouse.common.widget.banner.FixedSpeedScroller;
import com.wf.wfHouse.module.homepage.adapter.HomePageCommonBannerAdapter;
import com.wf.wfHouse.module.homepage.entity.AddressItemEntity;
import com.wf.wfHouse.module.homepage.ui.AddressActivity;
import com.wf.wfHouse.module.homepage.ui.MapActivity;
import com.wf.wfHouse.module.homepage.widget.CityView;
import com.wf.wfHouse.module.system.entity.AdEntity;
import com.wf.wfHouse.module.system.entity.BannerEntity;
import com.wf.wfHouse.module.system.ui.WebViewActivity;
import com.wf.wfHouse.module.system.utils.AdUtils;
import com.wf.wfHouse.module.user.ui.LogOffActivity;
import com.zhpan.bannerview.BannerViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest extends ApiTestBase {
    /**
     * The Robolectric application, used as the context for AdUtils and SPUtil calls.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Pops the next started activity and joins its class name with its web_view_extra_url extra,
     * which is null for screens opened without it, giving for example "…MapActivity null"; it
     * throws NullPointerException if nothing was started.
     */
    private static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent().getClassName() + " " + intent.getStringExtra("web_view_extra_url");
    }


    @Test
    public void homePageFillsItsPartsAndItsEntriesOpenTheirScreens() throws Exception {
        // Logging in supplies the user id and token that web links are expected to carry as appUid
        // and appAuth.
        login("13800006666");
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ListView malls = activity.findViewById(R.id.lv_mall);
        // The first page loads ten malls; waiting on the count covers the background request.
        await(() -> malls.getAdapter().getCount() == 10);
        BannerViewPager<?, ?> head = activity.findViewById(R.id.hb);
        // The banner's inner ViewPager gets its adapter only once banner data arrives, so the test
        // waits for it before counting three pages.
        await(() -> ((ViewPager) head.getChildAt(0)).getAdapter() != null);
        assertEquals(3, ((ViewPager) head.getChildAt(0)).getAdapter().getCount());
        // The first child of the horizontal shop list holds one view per shop, and twenty are
        // expected.
        ViewGroup shops = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.hlv_bussiness)).getChildAt(0);
        assertEquals(20, shops.getChildCount());
        // The trends switcher may be showing either child when the text lands, so the text is
        // accepted in the first view found or in child 1.
        await(() -> "建材市场春季行情回暖".equals(((TextView) activity.findViewById(R.id.ts_trends).findViewById(R.id.tv_content_one)).getText().toString())
                || "建材市场春季行情回暖".contentEquals(((TextView) ((ViewGroup) activity.findViewById(R.id.ts_trends)).getChildAt(1).findViewById(R.id.tv_content_one)).getText()));
        assertEquals("全国", ((TextView) activity.findViewById(R.id.tv_city)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_my_custom).getVisibility());
        // Scrolling 200 px down is expected to turn the top bar opaque white, 0xFFFFFFFF.
        activity.findViewById(R.id.sv).scrollTo(0, 200);
        assertEquals(0xFFFFFFFF, ((ColorDrawable) activity.findViewById(R.id.ll_top).getBackground()).getColor());

        // Clears the starts made during setup, so each nextStarted reads the click just made.
        shadowOf(activity).clearNextStartedActivities();
        // click resets the double-click guard, so taps in quick succession are not dropped.
        click(activity.findViewById(R.id.tv_build));
        assertTrue(nextStarted(activity).startsWith(WebViewActivity.class.getName() + " https://h5.shop.example/mall.html?appUid="));
        click(activity.findViewById(R.id.ll_map));
        assertTrue(nextStarted(activity).startsWith(MapActivity.class.getName()));
        click(activity.findViewById(R.id.ll_select_city));
        assertTrue(nextStarted(activity).startsWith(AddressActivity.class.getName()));
        click(malls.getAdapter().getView(0, null, malls));
        // The first mall's detail link carries mallId=1 ahead of the added login parameters.
        assertTrue(nextStarted(activity).contains("mallDetail.html?mallId=1&appUid="));
        click(activity.findViewById(R.id.tv_bussiness));
        // The business entry switches the pager to tab 1 instead of starting an activity.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_main)).getCurrentItem());
    }

    @Test
    public void trendsThatComeBackAfterTheTabIsLeftDoNotRotate() throws Exception {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ViewSwitcher trends = activity.findViewById(R.id.ts_trends);
        await(() -> trends.getVisibility() == View.VISIBLE);
        activity.moveTabToIndex(1);
        activity.moveTabToIndex(0);
        activity.moveTabToIndex(1);
        // The child shown after the tab is left is recorded; settle then advances the clock a
        // second and runs the looper, and the child must not change.
        int shown = trends.getDisplayedChild();
        settle();
        assertEquals(shown, trends.getDisplayedChild());
    }

    @Test
    public void mallPagingStopsAtTheTotalAndFailuresEmptyOnlyOnRefresh() throws Exception {
        login("13800006667");
        // Paging needs the logged-in user's list of malls, which starts at ten.
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ListView malls = activity.findViewById(R.id.lv_mall);
        SmartRefreshLayout refresh = activity.findViewById(R.id.srl);
        await(() -> malls.getAdapter().getCount() == 10);
        // Each load-more asks for the next ten: 10, then 20, then the last 3 of the total of 23.
        refresh.autoLoadMore();
        await(() -> malls.getAdapter().getCount() == 20);
        // settle lets the throttle window pass, so the next load-more is accepted.
        settle();
        refresh.autoLoadMore();
        await(() -> malls.getAdapter().getCount() == 23);
        settle();
        // With all 23 loaded, a further load-more must add nothing.
        refresh.autoLoadMore();
        settle();
        assertEquals(23, malls.getAdapter().getCount());

        withServerDown(() -> {
            // Clears the no-more-data state so this load-more is sent, and its failure must leave
            // all 23 rows.
            refresh.setNoMoreData(false);
            refresh.autoLoadMore();
        });
        assertEquals(23, malls.getAdapter().getCount());
        // A failed refresh, unlike a failed load-more, empties the list.
        withServerDown(refresh::autoRefresh);
        assertEquals(0, malls.getAdapter().getCount());
    }

    @Test
    public void adsAreStoredFilteredAndThePopupShowsTheStoredOne() throws Exception {
        // saveAdData fetches the popup ad under this event name and stores it, reporting the
        // outcome through the callback.
        String event = AdUtils.AdEnum.INDEX_POPUP.eventName;
        boolean[] saved = new boolean[2];
        AdUtils.saveAdData(app, event, new AdUtils.SaveResultCallBack() {
            @Override
            public void onSuccess() {
                saved[0] = true;
            }

            @Override
            public void onError() {
                saved[1] = true;
            }
        });
        await(() -> saved[0]);
        // A second save with the server down and a null callback must still leave a stored copy
        // that yields one banner.
        withServerDown(() -> AdUtils.saveAdData(app, event, null));
        AdEntity stored = AdUtils.getDataFromLocal(app, event);
        assertEquals(1, AdUtils.filterBannerData(app, stored).size());

        // The row with an empty image and the null row are dropped, leaving only link b.
        AdEntity mixed = new Gson().fromJson("{\"rows\":[{\"image\":\"\",\"link\":\"a\"},null,{\"image\":\"http://x/1.png\",\"link\":\"b\"}]}", AdEntity.class);
        List<BannerEntity> shown = AdUtils.filterBannerData(app, mixed);
        assertEquals(1, shown.size());
        assertEquals("b", shown.get(0).getLink());

        Activity activity = Robolectric.buildActivity(LogOffActivity.class).setup().get();
        // The popup is built from the stored ad; tapping its image must open its link in a web
        // page.
        AdUtils.showAdDialog(activity, event, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.iv_img));
        assertTrue(nextStarted(activity).contains("ad.html?id=index_popup1"));
    }

    @Test
    public void cityPickerExpandsOneProvinceAndStoresThePick() throws Exception {
        // Three provinces come from the server, and each row starts collapsed.
        AddressActivity activity = Robolectric.buildActivity(AddressActivity.class).setup().get();
        ListView provinces = activity.findViewById(R.id.lv_province);
        await(() -> provinces.getAdapter().getCount() == 3);
        View first = provinces.getAdapter().getView(0, null, provinces);
        assertEquals(View.GONE, first.findViewById(R.id.city_view).getVisibility());
        // Tapping a province expands its city view; rows are fetched again from the adapter to
        // read the new state, and the second row stays collapsed.
        click(first);
        assertEquals(View.VISIBLE, provinces.getAdapter().getView(0, null, provinces).findViewById(R.id.city_view).getVisibility());
        assertEquals(View.GONE, provinces.getAdapter().getView(1, null, provinces).findViewById(R.id.city_view).getVisibility());

        CityView hot = activity.findViewById(R.id.city_view_hot);
        assertEquals(3, hot.getChildCount());
        // The third entry of the third hot row; the expected county name and its id 440104 come
        // from the server data.
        TextView pick = (TextView) ((ViewGroup) hot.getChildAt(2)).getChildAt(2);
        assertEquals("越秀区", pick.getText().toString());
        click(pick);
        // Picking finishes with RESULT_OK and stores the county as JSON under sp_country.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        AddressItemEntity.CountyListBean stored = new Gson().fromJson(SPUtil.getString(app, "sp_country", ""), AddressItemEntity.CountyListBean.class);
        assertEquals("440104", stored.getCountyId());
    }

    @Test
    public void hotCitiesAreTheFirstNineCounties() {
        // Provinces with 4, null, 0, 3 and 3 counties: the first nine are ids 1 to 9, the null and
        // empty entries add none, and id 10 is left out.
        List<AddressItemEntity> provinces = Arrays.asList(new Gson().fromJson("[{\"countyList\":[{\"countyId\":\"1\"},{\"countyId\":\"2\"},"
                + "{\"countyId\":\"3\"},{\"countyId\":\"4\"}]},null,{\"countyList\":[]},{\"countyList\":[{\"countyId\":\"5\"},{\"countyId\":\"6\"},"
                + "{\"countyId\":\"7\"}]},{\"countyList\":[{\"countyId\":\"8\"},{\"countyId\":\"9\"},{\"countyId\":\"10\"}]}]", AddressItemEntity[].class));
        List<AddressItemEntity.CountyListBean> hot = AddressActivity.getHotCityFromDatas(provinces);
        assertEquals(9, hot.size());
        assertEquals("9", hot.get(8).getCountyId());
        // A null list gives an empty result rather than throwing.
        assertTrue(AddressActivity.getHotCityFromDatas(null).isEmpty());
    }

    @Test
    public void bannerPagesBindInAViewPagerAndTheScrollerKeepsItsDuration() {
        Activity activity = Robolectric.buildActivity(LogOffActivity.class).setup().get();
        // A bare ViewPager becomes the content view, so the adapter's pages get created inside a
        // real window.
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        HomePageCommonBannerAdapter adapter = new HomePageCommonBannerAdapter();
        pager.setAdapter(adapter);
        // The second banner has text but no link.
        adapter.setDatas(Arrays.asList(new Gson().fromJson("[{\"text\":\"一\",\"link\":\"https://a.example/1\"},{\"text\":\"二\"}]", BannerEntity[].class)));
        // Running the looper lets the pager create its pages before they are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, adapter.getCount());
        View page = pager.getChildAt(0);
        assertEquals("一", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // The linked banner opens a web page with its URL followed by the login parameters.
        click(page.findViewById(R.id.iv_img));
        assertTrue(nextStarted(activity).contains("https://a.example/1?appUid="));

        // startScroll is asked for 50 ms, yet the scroller reports 2000 ms, the fixed duration it
        // keeps.
        FixedSpeedScroller scroller = new FixedSpeedScroller(activity);
        scroller.startScroll(0, 0, 100, 0, 50);
        assertEquals(2000, scroller.getDuration());
    }
}
