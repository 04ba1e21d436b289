/*
 * Main business page: it lists businesses in a two-column grid and narrows them by a search
 * keyword, one selected tag and a chosen mall. Every load goes through getSearchDatas, which reads
 * the search box, TagAdapter.mCurrentSelect and mMallId, requests a page of 20 rows, and either
 * replaces the grid on refresh or appends to it on load-more. The search icon, the "all" chip, a
 * tag tap, pull-to-refresh and a mall returned from ChooseMallActivity each start a refresh.
 * doInit must run first, because it assigns the views and adapters that all of these use, and it
 * fetches the tags once.
 */
package com.wf.wfHouse.module.selfemployed.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.wf.wfHouse.R;
import com.wf.wfHouse.common.base.BasePagerFragment;
import com.wf.wfHouse.common.listener.OnClickThrottleListener;
import com.wf.wfHouse.common.utils.DeviceUtils;
import com.wf.wfHouse.common.web.api.SimpleServerCallBack;
import com.wf.wfHouse.common.widget.recycleview.GridSpacingItemDecoration;
import com.wf.wfHouse.module.homepage.api.HomePageServiceApi;
import com.wf.wfHouse.module.homepage.entity.BusinessEntity;
import com.wf.wfHouse.module.homepage.entity.MallEntity;
import com.wf.wfHouse.module.selfemployed.adapter.EmployedAdapter;
import com.wf.wfHouse.module.selfemployed.adapter.TagAdapter;
import com.wf.wfHouse.module.selfemployed.api.SelfEmployedServiceApi;
import com.wf.wfHouse.module.selfemployed.entity.TagItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 服务与事务-业务主页面
 */
public class SelfEmployedFragment extends BasePagerFragment {

    private SmartRefreshLayout mRefreshLayout;
    private EmployedAdapter mAdapter;
    private View mContentView;
    private EditText mContentEt;
    private TagAdapter mTagAdapter;
    private LinearLayout mTagLayout;
    private TextView mCheckAllTv;
    private TextView mTitleTv;
    private LinearLayout mNoDataLayout;

    /**
     * Mall filter sent with every business request; it stays null until a mall comes back from
     * ChooseMallActivity and is set only from that entity.
     */
    private String mMallId;

    /** The keyword of the last refresh, which load-more pages on. */
    private String mContent;

    public static final String EXTRA_MALL_INFO = "extra_mall_info";
    /**
     * Matched in onActivityResult to recognise the mall picker's result.
     */
    public static final int REQUEST_CODE_CHOOSE_MALL = 1001;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ChooseMallActivity always sets a result Intent with RESULT_OK, so data is present here.
        if (requestCode == REQUEST_CODE_CHOOSE_MALL && resultCode == Activity.RESULT_OK) {
            //选择返回
            MallEntity.MallItemEntity entity = (MallEntity.MallItemEntity) data.getSerializableExtra(EXTRA_MALL_INFO);
            if (entity != null) {
                // The title shows the chosen mall's name, and this text is later passed to
                // ChooseMallActivity as its title.
                mTitleTv.setText(entity.getName());
                mMallId = entity.getMallId();
                // A new mall restarts the list from offset 0 and keeps the current keyword and tag
                // selection.
                getSearchDatas(false, true);
            }
        }
    }

    @Override
    protected void doInit(View rootView) {
        mContentView = rootView;
        mTitleTv = rootView.findViewById(R.id.tv_title);
        RecyclerView mRv = rootView.findViewById(R.id.rv);
        mRefreshLayout = rootView.findViewById(R.id.srl);
        RecyclerView mTagRv = rootView.findViewById(R.id.rv_tag);
        RelativeLayout mRlHead = rootView.findViewById(R.id.rl_head);
        mTagLayout = rootView.findViewById(R.id.ll_tag);
        mCheckAllTv = rootView.findViewById(R.id.tv_all);
        mNoDataLayout = rootView.findViewById(R.id.ll_no_data);

        // Pushes the header down by the status-bar height so that it sits below the status bar;
        // the header's layout params must be RelativeLayout params, or the cast throws.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRlHead.getLayoutParams();
        layoutParams.topMargin = DeviceUtils.getStatusBarHeight(mContentView.getContext());
        mRlHead.setLayoutParams(layoutParams);

        mContentEt = rootView.findViewById(R.id.et_content);
        // Search, the filter toggle and "all" share the one throttled listener, which dispatches
        // on the view id.
        rootView.findViewById(R.id.iv_search).setOnClickListener(mListener);
        rootView.findViewById(R.id.tv_check).setOnClickListener(mListener);
        mCheckAllTv.setOnClickListener(mListener);

        mRv.setLayoutManager(new GridLayoutManager(mContentView.getContext(), 2));
        mRv.addItemDecoration(new GridSpacingItemDecoration(2, DeviceUtils.dip2px(mContentView.getContext(), 10), false));
        mAdapter = new EmployedAdapter();
        mRv.setAdapter(mAdapter);

        mTagRv.setLayoutManager(new GridLayoutManager(mContentView.getContext(), 4));
        mTagRv.addItemDecoration(new GridSpacingItemDecoration(4, DeviceUtils.dip2px(mContentView.getContext(), 10), true));
        mTagAdapter = new TagAdapter();
        mTagRv.setAdapter(mTagAdapter);

        // Choosing a tag switches the "all" chip to its plain style and reloads from the start;
        // the tag adapter has already stored the new selection before calling this.
        mTagAdapter.setClickListener(new TagAdapter.ClickListener() {
            @Override
            public void onCheck(TagItemEntity data) {
                mCheckAllTv.setBackgroundResource(R.drawable.bg_stroke_b3b3b3_5dp);
                mCheckAllTv.setTextColor(mCheckAllTv.getContext().getResources().getColor(R.color.color_313131));
                getSearchDatas(false, true);
            }
        });

        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getSearchDatas(false, false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getSearchDatas(false, true);
            }
        });
        // The first load passes isInit true, which skips the search box and the tag, so it asks
        // for businesses with no keyword, no tag and no mall yet.
        getSearchDatas(true, true);
        getTags();

        rootView.findViewById(R.id.iv_goto_mall_list).setOnClickListener(new OnClickThrottleListener() {
            @Override
            protected void onThrottleClick(View v) {
                Intent intent = new Intent(v.getContext(), ChooseMallActivity.class);
                intent.putExtra(ChooseMallActivity.EXTRA_TITLE, mTitleTv.getText().toString());
                // The picker's choice comes back through onActivityResult under
                // REQUEST_CODE_CHOOSE_MALL.
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_MALL);
            }
        });

        // Swallow clicks on the tag panel so they don't reach the views below
        rootView.findViewById(R.id.ll_tag).setOnClickListener(new OnClickThrottleListener() {
            @Override
            protected void onThrottleClick(View v) {

            }
        });
    }


    View.OnClickListener mListener = new OnClickThrottleListener() {
        @Override
        protected void onThrottleClick(View v) {
            switch (v.getId()) {
                case R.id.iv_search:
                    //搜索
                    getSearchDatas(false, true);
                    break;
                case R.id.tv_check:
                    //筛选 标签
                    if (mTagLayout.getVisibility() == View.VISIBLE) {
                        mTagLayout.setVisibility(View.GONE);
                    } else {
                        mTagLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.tv_all:
                    //全部
                    mCheckAllTv.setBackgroundResource(R.drawable.bg_radius_fc4756_5dp);
                    mCheckAllTv.setTextColor(mCheckAllTv.getContext().getResources().getColor(R.color.color_white));
                    // Resetting the selection to -1 and redrawing removes the highlight from every
                    // tag, so the following load sends no tag id.
                    mTagAdapter.mCurrentSelect = -1;
                    mTagAdapter.notifyDataSetChanged();
                    getSearchDatas(false, true);
                    break;
            }
        }
    };

    /**
     * 获取业务列表数据
     *
     * @param isInit 是否是刚进入页面的时候
     */
    private void getSearchDatas(boolean isInit, boolean isRefresh) {
        // The tag panel closes on every load, so picking a tag or "all" also dismisses it.
        mTagLayout.setVisibility(View.GONE);
        // A refresh clears the no-more-data state so that load-more can run again after the end of
        // an earlier list.
        if (isRefresh) {
            mRefreshLayout.setNoMoreData(false);
        }
        SimpleServerCallBack<BusinessEntity> mCallBack = new SimpleServerCallBack<BusinessEntity>() {
            @Override
            public void onSucceed(Context mContext, BusinessEntity data) {
                // A non-empty page replaces the grid on refresh and is appended on load-more; an
                // empty or missing page clears the grid only on refresh.
                if (data != null && data.getRows() != null && data.getRows().size() > 0) {
                    if (isRefresh) {
                        mAdapter.reFreshData(data.getRows());
                    } else {
                        mAdapter.loadMoreData(data.getRows());
                    }
                } else {
                    if (isRefresh) {
                        mAdapter.reFreshData(new ArrayList<>());
                    }
                }
                // Load-more is shut off once the shown rows reach the server's total; for example,
                // pages of 20, 20 and then 5 with a total of 45 give 45 ≥ 45 and stop further
                // requests.
                if (data != null && mAdapter.getData().size() >= Integer.valueOf(data.getTotal())) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onError(Context mContext, String errorCode, String errorMsg) {
                if (isRefresh) {
                    mAdapter.reFreshData(new ArrayList<>());
                }
            }

            @Override
            public void onFinished(Context mContext) {
                if (isRefresh) {
                    mRefreshLayout.finishRefresh();
                } else {
                    mRefreshLayout.finishLoadMore();
                }
                // The empty-state view is set from the row count after the request, and it shows
                // whenever the grid has no rows.
                if (mAdapter.getData().size() <= 0) {
                    mNoDataLayout.setVisibility(View.VISIBLE);
                } else {
                    mNoDataLayout.setVisibility(View.GONE);
                }
            }
        };

        // The offset defaults to the rows already shown, for example 40 after two pages; a refresh
        // resets it to 0.
        int start = mAdapter.getData().size();
        String tagId = null;
        String content = null;
        // On the first load both filters stay null. After that, a blank keyword and an empty tag
        // code are sent as null rather than as empty strings.
        if (!isInit) {
            content = mContentEt.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                content = null;
            }
            if (mTagAdapter.mCurrentSelect >= 0) {
                // The stored position indexes the tag adapter's current data, so that list must
                // still hold the selected position.
                tagId = mTagAdapter.getData().get(mTagAdapter.mCurrentSelect).getCode();
                if (TextUtils.isEmpty(tagId)) {
                    tagId = null;
                }
            }
        }
        // Load-more ignores what is now typed and reuses the refresh's keyword, while the tag code
        // is taken from the current selection on both paths.
        if (isRefresh) {
            start = 0;
            mContent = content;
        } else {
            content = mContent;
        }
        // Asks for 20 rows from offset start, passing the tag, keyword and mall, any of which may
        // be null.
        HomePageServiceApi.getBusiness(mContentView.getContext(), tagId, content, mMallId, "20", null, String.valueOf(start), mCallBack);
    }


    /**
     * 查询类型
     */
    private void getTags() {
        SelfEmployedServiceApi.getTags(mContentView.getContext(), new SimpleServerCallBack<List<TagItemEntity>>() {
            @Override
            public void onSucceed(Context mContext, List<TagItemEntity> data) {
                // An empty response or an error leaves the tag panel as it was, and nothing
                // retries the request.
                if (data != null && data.size() > 0) {
                    mTagAdapter.reFreshData(data);
                }
            }

            @Override
            public void onError(Context mContext, String errorCode, String errorMsg) {

            }
        });
    }

    @Override
    protected int doGetContentLayout() {
        return R.layout.fragment_self_employed;
    }
}
