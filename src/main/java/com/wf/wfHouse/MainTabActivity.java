/*
 * Hosts three fixed tab pages and the first-start agreement check. setContentView in onCreate runs
 * initViews through the base class, so the pager, its adapter and the tab listeners exist before
 * the agreement dialog or the update check start. Tab clicks and page swipes both end in
 * selectTab, which marks only the current tab as selected. A picked head image coming back to
 * onActivityResult goes to the mine page.
 */
package com.wf.wfHouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.wf.wfHouse.common.base.BaseActivity;
import com.wf.wfHouse.common.utils.SPUtil;
import com.wf.wfHouse.module.homepage.ui.HomePageFragment;
import com.wf.wfHouse.module.mine.ui.MineFragment;
import com.wf.wfHouse.module.selfemployed.ui.SelfEmployedFragment;
import com.wf.wfHouse.module.system.dialog.SystemDialogUtils;
import com.wf.wfHouse.module.system.utils.update.UpdateUtils;
import com.zhihu.matisse.Matisse;

import java.util.List;

/**
 * The main screen: home, business and mine tabs. The first start asks to agree to the user
 * agreement; refusing closes the app.
 */
public class MainTabActivity extends BaseActivity {
    /**
     * A picked image returned under this code is handed to the mine page.
     */
    public static final int REQUEST_CODE_SELECT_HEAD = 1001;

    private ViewPager mViewPager;
    private TextView[] mTabs;
    /**
     * Page, tab and array order match, and onActivityResult casts index 2 to MineFragment, so that
     * entry must stay there.
     */
    private final Fragment[] mFragments = {new HomePageFragment(), new SelfEmployedFragment(), new MineFragment()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        // The flag stays false until onAgree stores true, so later starts skip the dialog;
        // refusing finishes the activity without storing anything.
        if (!SPUtil.getBoolean(this, "sp_agree_user_agreement", false)) {
            SystemDialogUtils.showUserAgreementDialog(this, new SystemDialogUtils.UserAgreementCallBack() {
                @Override
                public void onAgree() {
                    SPUtil.setBoolean(MainTabActivity.this, "sp_agree_user_agreement", true);
                }

                @Override
                public void onRefuse() {
                    finish();
                }
            });
        }
        // Runs whether or not the dialog is showing or has been answered.
        UpdateUtils.update(this);
    }

    @Override
    protected void initViews() {
        mViewPager = findViewById(R.id.vp_main);
        mTabs = new TextView[]{findViewById(R.id.tv_tab_home), findViewById(R.id.tv_tab_business), findViewById(R.id.tv_tab_mine)};
        // A limit of three pages on each side keeps all three pages attached while the user
        // swipes.
        mViewPager.setOffscreenPageLimit(mFragments.length);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }

            @Override
            public int getCount() {
                return mFragments.length;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (int i = 0; i < mTabs.length; i++) {
            final int index = i;
            mTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveTabToIndex(index);
                }
            });
        }
        selectTab(0);
    }

    public void moveTabToIndex(int index) {
        // false switches without scrolling; selectTab is also called here directly, so the
        // highlight updates even when the index is already the current page.
        mViewPager.setCurrentItem(index, false);
        selectTab(index);
    }

    private void selectTab(int index) {
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == index);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SELECT_HEAD && resultCode == Activity.RESULT_OK) {
            List<String> paths = Matisse.obtainPathResult(data);
            // Only the first picked path is used.
            if (paths != null && !paths.isEmpty()) {
                ((MineFragment) mFragments[2]).onSelect(paths.get(0));
            }
        }
    }
}
