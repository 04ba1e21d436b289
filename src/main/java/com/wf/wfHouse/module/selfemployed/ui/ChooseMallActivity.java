/*
 * Lets the user pick a mall from a paged list and returns it to the caller. initViews sets an
 * optional title, wires pull-to-refresh and load-more to getMall, and loads the first page.
 * getMall asks for ten rows from an offset, then replaces or appends them. Tapping a row puts its
 * item into the result Intent under SelfEmployedFragment.EXTRA_MALL_INFO, sets RESULT_OK and
 * finishes, and SelfEmployedFragment reads this in onActivityResult.
 */
package com.wf.wfHouse.module.selfemployed.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.wf.wfHouse.R;
import com.wf.wfHouse.common.base.BaseActivity;
import com.wf.wfHouse.common.web.api.SimpleServerCallBack;
import com.wf.wfHouse.common.widget.TitleBar;
import com.wf.wfHouse.module.homepage.api.HomePageServiceApi;
import com.wf.wfHouse.module.homepage.entity.MallEntity;
import com.wf.wfHouse.module.selfemployed.adapter.BuildMallAdapter;

import java.util.ArrayList;

public class ChooseMallActivity extends BaseActivity {

    /**
     * Optional title-bar text, which the fragment fills with its current mall title; if it is
     * absent or empty, the layout's own title stays.
     */
    public static final String EXTRA_TITLE = "extra_title";

    private SmartRefreshLayout mRefreshLayout;
    private BuildMallAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_mall);
    }

    @Override
    protected void initViews() {
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            ((TitleBar) findViewById(R.id.title)).setTitle(title);
        }
        mRefreshLayout = findViewById(R.id.srl);
        ListView mLvMall = findViewById(R.id.lv_mall);
        mAdapter = new BuildMallAdapter();
        mLvMall.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getMall(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getMall(true);
            }
        });
        mAdapter.setListener(new BuildMallAdapter.ChooseCallBack() {
            @Override
            public void onChoose(MallEntity.MallItemEntity data) {
                //返回
                Intent intent = new Intent();
                // The fragment reads this back with getSerializableExtra and casts it, so the item
                // travels as a Serializable extra.
                intent.putExtra(SelfEmployedFragment.EXTRA_MALL_INFO, data);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        // The first load runs as a refresh, so it starts at offset 0 and replaces the list.
        getMall(true);
    }


    /**
     * 获取小区
     */
    private void getMall(boolean isRefresh) {
        // The offset for the next page is the number of rows already shown. A refresh resets it to
        // 0 and clears the no-more-data flag so load-more works again. For example, with 20 rows
        // loaded, a load-more asks for 10 rows starting at 20.
        int size = mAdapter.getDatas().size();
        if (isRefresh) {
            mRefreshLayout.setNoMoreData(false);
            size = 0;
        }
        HomePageServiceApi.getMall(this, null, "10",
                null, String.valueOf(size), new SimpleServerCallBack<MallEntity>() {
                    @Override
                    public void onSucceed(Context mContext, MallEntity data) {
                        if (data != null && data.getRows() != null && data.getRows().size() > 0) {
                            if (isRefresh) {
                                mAdapter.refreshDatas(data.getRows());
                            } else {
                                mAdapter.loadMoreDatas(data.getRows());
                            }
                        } else {
                            // An empty or missing page clears the list only on refresh; an empty
                            // load-more leaves the shown rows unchanged.
                            if (isRefresh) {
                                mAdapter.refreshDatas(new ArrayList<>());
                            }
                        }
                        // Load-more is closed once the shown rows reach the server's total, for
                        // example 30 shown of a total of 30. This check also runs when the page
                        // came back empty.
                        if (data != null && mAdapter.getDatas().size() >= Integer.valueOf(data.getTotal())) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }

                    @Override
                    public void onError(Context mContext, String errorCode, String errorMsg) {
                        if (isRefresh) {
                            mAdapter.refreshDatas(new ArrayList<>());
                        }
                    }

                    @Override
                    public void onFinished(Context mContext) {
                        // Stops whichever indicator matches this request, refresh or load-more.
                        if (isRefresh) {
                            mRefreshLayout.finishRefresh();
                        } else {
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                });
    }

}
