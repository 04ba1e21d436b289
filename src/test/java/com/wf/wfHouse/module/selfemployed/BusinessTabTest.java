/*
 * Robolectric tests cover the shop grid on tab 1 of MainTabActivity and its mall picker, against
 * the stub API server. The shops helper reads the grid adapter's data list, and item binds a fresh
 * view holder, so a tap can be simulated without scrolling. Each step changes the query through
 * keyword search, tags, load-more or a picked mall, then waits until the list size shows that the
 * new page has arrived. The mall test builds ChooseMallActivity from the intent the tab started
 * and feeds its result back to the tab.
 */
package com.wf.wfHouse.module.selfemployed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.wf.wfHouse.ApiTestBase;
import com.wf.wfHouse.MainTabActivity;
import com.wf.wfHouse.R;
import com.wf.wfHouse.common.widget.TitleBar;
import com.wf.wfHouse.module.homepage.entity.BusinessEntity;
import com.wf.wfHouse.module.homepage.entity.MallEntity;
import com.wf.wfHouse.module.selfemployed.ui.ChooseMallActivity;
import com.wf.wfHouse.module.selfemployed.ui.SelfEmployedFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BusinessTabTest extends ApiTestBase {

    /**
     * The grid's adapter is cast to BaseRecycleAdapter of shop items, so a different adapter type
     * on rv would fail here with a ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private static List<BusinessEntity.BusinessItemBean> shops(View page) {
        return ((com.wf.wfHouse.common.base.BaseRecycleAdapter<BusinessEntity.BusinessItemBean>)
                ((RecyclerView) page.findViewById(R.id.rv)).getAdapter()).getData();
    }

    /** A user's tap on item position of the grid. */
    private static View item(RecyclerView grid, int position) {
        // Binds a new holder at the given position instead of finding a laid-out child, so any
        // position can be tapped whether or not it is on screen.
        RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void shopGridSearchesFiltersByTagPagesAndOpensAShop() throws Exception {
        // Index 1 is the shop tab. Its first page holds 20 shops and the tag list holds 6 tags.
        login("13800007777");
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        activity.moveTabToIndex(1);
        View page = activity.getSupportFragmentManager().getFragments().get(1).getView();
        RecyclerView tags = page.findViewById(R.id.rv_tag);
        await(() -> shops(page).size() == 20 && tags.getAdapter().getItemCount() == 6);

        EditText keyword = page.findViewById(R.id.et_content);
        // Searching by keyword cuts the list to 5 shops, and the last of them contains the keyword
        // in its name.
        keyword.setText("瓷砖");
        click(page.findViewById(R.id.iv_search));
        await(() -> shops(page).size() == 5);
        assertTrue(shops(page).get(4).getName().contains("瓷砖"));
        // A keyword of blanks only is searched like an empty one and brings back all 20.
        keyword.setText("   ");
        click(page.findViewById(R.id.iv_search));
        await(() -> shops(page).size() == 20);

        // The tag panel opens on tv_check. Picking the tag at position 1 filters to 5 shops and
        // closes the panel again.
        click(page.findViewById(R.id.tv_check));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_tag).getVisibility());
        click(item(tags, 1));
        await(() -> shops(page).size() == 5);
        assertEquals("地板旗舰店2", shops(page).get(0).getName());
        assertEquals(View.GONE, page.findViewById(R.id.ll_tag).getVisibility());
        // tv_all clears the tag filter, and the full first page of 20 returns.
        click(page.findViewById(R.id.tv_all));
        await(() -> shops(page).size() == 20);

        SmartRefreshLayout refresh = page.findViewById(R.id.srl);
        // The keyword is typed but not searched. Load-more appends 7 to reach 27, and a second
        // load-more adds nothing, so the data ends at 27.
        keyword.setText("瓷砖");
        refresh.autoLoadMore();
        await(() -> shops(page).size() == 27);
        settle();
        refresh.autoLoadMore();
        settle();
        assertEquals(27, shops(page).size());

        // A keyword matching no shop empties the list and shows the no-data view.
        keyword.setText("没有这家店");
        click(page.findViewById(R.id.iv_search));
        await(() -> shops(page).isEmpty());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_no_data).getVisibility());

        keyword.setText("");
        click(page.findViewById(R.id.iv_search));
        await(() -> shops(page).size() == 20);
        shadowOf(activity).clearNextStartedActivities();
        // The shop at position 2 opens its page with shopId=3 plus the user's appUid.
        click(item(page.findViewById(R.id.rv), 2));
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("web_view_extra_url")
                .startsWith("https://h5.shop.example/shopDetail.html?shopId=3&appUid="));
    }

    @Test
    public void mallPickerFiltersTheShopsByMall() throws Exception {
        login("13800008888");
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        activity.moveTabToIndex(1);
        // The fragment is kept typed so that its EXTRA_MALL_INFO key can be used for the result.
        SelfEmployedFragment fragment = (SelfEmployedFragment) activity.getSupportFragmentManager().getFragments().get(1);
        View page = fragment.getView();
        await(() -> shops(page).size() == 20);
        shadowOf(activity).clearNextStartedActivities();
        click(page.findViewById(R.id.iv_goto_mall_list));
        Intent request = shadowOf(activity).getNextStartedActivity();
        // The picker is asked to show the title 全部商城, and it puts that text on its title bar.
        assertEquals("全部商城", request.getStringExtra(ChooseMallActivity.EXTRA_TITLE));

        // Robolectric does not launch the started activity, so it is built from the very intent
        // the tab sent.
        ChooseMallActivity picker = Robolectric.buildActivity(ChooseMallActivity.class, request).setup().get();
        assertEquals("全部商城", ((TitleBar) picker.findViewById(R.id.title)).getTitleTextView().getText().toString());
        ListView malls = picker.findViewById(R.id.lv_mall);
        // The picker pages by 10: 10 rows at first and 20 after one load-more.
        await(() -> malls.getAdapter().getCount() == 10);
        ((SmartRefreshLayout) picker.findViewById(R.id.srl)).autoLoadMore();
        await(() -> malls.getAdapter().getCount() == 20);
        // Tapping row 1 finishes the picker with RESULT_OK and the serialized mall, whose id is
        // "2".
        click(malls.getAdapter().getView(1, null, malls));
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        MallEntity.MallItemEntity mall = (MallEntity.MallItemEntity) result.getSerializableExtra(SelfEmployedFragment.EXTRA_MALL_INFO);
        assertEquals("2", mall.getMallId());

        // The tab shows the picked mall's name as its title and reloads only that mall's shops: 7
        // of them, first 地板旗舰店2.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        assertEquals(mall.getName(), ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        await(() -> shops(page).size() == 7);
        assertEquals("地板旗舰店2", shops(page).get(0).getName());
    }
}
