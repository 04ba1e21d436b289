/*
 * Fetches a list of trend headlines and cycles them through a view switcher on a timer driven by
 * mHandler. onResume stops any running loop and requests the list; a non-empty reply fills mList
 * and, unless onPause has run since, startScrollAds posts the first tick. Each tick fills the
 * switcher's next view from mCurrentPosition, shows it, advances the position and posts the next
 * tick. mList, mCurrentPosition and the pending message are shared by the fetch callback, the
 * handler and the start and stop methods, and onPause removes the pending tick.
 */
package com.wf.wfHouse.module.homepage.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.wf.wfHouse.R;
import com.wf.wfHouse.common.listener.OnClickThrottleListener;
import com.wf.wfHouse.common.web.api.SimpleServerCallBack;
import com.wf.wfHouse.common.widget.AutoViewSwitcher;
import com.wf.wfHouse.module.homepage.api.HomePageServiceApi;
import com.wf.wfHouse.module.homepage.entity.TrendEntity;
import com.wf.wfHouse.module.system.utils.WebUtils;

import java.util.ArrayList;

/**
 * Rotates the trend headlines in an AutoViewSwitcher, two per page, advancing one item every
 * DURATION ms while started.
 */
public class HomeTrendsHelper {
    private static final int SCROLL_AD_CHANGE = 0;
    private static final int DURATION = 3200;
    /**
     * Index in mList of the top headline for the next tick, kept within 0..size-1 by the wrap at
     * the end of each tick and reset to 0 by start, stop and the error path.
     */
    private volatile int mCurrentPosition;
    /** Set between onPause and onResume, so a reply that comes back then starts no loop. */
    private boolean mPaused;
    private AutoViewSwitcher mTrendsSwitcher;
    private ArrayList<TrendEntity.TrendItemBean> mList = new ArrayList<TrendEntity.TrendItemBean>();
    /**
     * Built with the no-argument constructor, so ticks run on the looper of the thread that
     * creates the helper.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                if (msg.what == SCROLL_AD_CHANGE) {
                    if (mList != null && mList.size() > 0) {
                        mTrendsSwitcher.next();
                        //当前的标题
                        final String firstStr = mList.get(mCurrentPosition).getTitle();
                        // The second line is the following item, wrapping to item 0: with 3 items
                        // at position 2 the page shows items 2 and 0, and with a single item both
                        // lines show item 0.
                        final String secondStr = (mCurrentPosition + 1) < mList.size() ? mList.get(mCurrentPosition + 1).getTitle() : mList.get(0).getTitle();
                        //当前资讯id
                        final String firstId = mList.get(mCurrentPosition).getNewsId();
                        final String secondId = (mCurrentPosition + 1) < mList.size() ? mList.get(mCurrentPosition + 1).getNewsId() : mList.get(0).getNewsId();

                        //从下个tab获取
                        View nextview = mTrendsSwitcher.getNextView();
                        // The constructor hides the switcher, so it first appears once a page has
                        // been filled.
                        mTrendsSwitcher.setVisibility(View.VISIBLE);
                        TextView mFirstTextView = nextview.findViewById(R.id.tv_content_one);
                        mFirstTextView.setText(firstStr);
                        mFirstTextView.setOnClickListener(new OnClickThrottleListener() {
                            @Override
                            protected void onThrottleClick(View v) {
                                WebUtils.gotoWebView(v.getContext(), "https://h5.app-host.example/newsDetail.html?newsId=" + firstId);
                            }
                        });
                        mFirstTextView.setTextColor(mFirstTextView.getContext().getResources().getColor(R.color.color_313131));
                        mFirstTextView.setTextSize(16);
                        TextView mSecondTextView = nextview.findViewById(R.id.tv_content_two);
                        mSecondTextView.setText(secondStr);
                        mSecondTextView.setOnClickListener(new OnClickThrottleListener() {
                            @Override
                            protected void onThrottleClick(View v) {
                                //详情页面
                                WebUtils.gotoWebView(v.getContext(), "https://h5.app-host.example/newsDetail.html?newsId=" + secondId);
                            }
                        });
                        mSecondTextView.setTextColor(mFirstTextView.getContext().getResources().getColor(R.color.color_999999));
                        mSecondTextView.setTextSize(13);

                        mTrendsSwitcher.showNext();

                        //移到下一条，末尾时回到开头
                        if (mCurrentPosition >= (mList.size() - 1)) {
                            mCurrentPosition = 0;
                        } else {
                            mCurrentPosition = mCurrentPosition + 1;
                        }
                    }
                    // Reposted even when mList is empty, so the loop keeps ticking every 3200 ms
                    // until a stop removes the message.
                    mHandler.sendEmptyMessageDelayed(SCROLL_AD_CHANGE, DURATION);
                }
            } catch (Exception e) {
                // Any failure inside a tick restarts the loop from position 0 with an immediate
                // tick instead of leaving it stopped.
                mCurrentPosition = 0;
                startScrollAds();
            }
        }
    };

    public HomeTrendsHelper(AutoViewSwitcher mTrendsSwitcher) {
        this.mTrendsSwitcher = mTrendsSwitcher;
        this.mTrendsSwitcher.setVisibility(View.INVISIBLE);
    }

    public void onResume(Context context) {
        mPaused = false;
        // Stops the old loop before fetching; a new loop starts only from a successful, non-empty
        // reply.
        stopScrollAds();
        getTrends(context);
    }

    private void getTrends(Context context) {
        HomePageServiceApi.getTrends(context, "0", "20", "20", new SimpleServerCallBack<TrendEntity>() {
            @Override
            public void onSucceed(Context context, TrendEntity trendEntity) {
                // A non-empty result replaces the whole list and, unless paused, restarts at position 0; an empty
                // result or an error hides the switcher.
                if (trendEntity != null && trendEntity.getRows() != null && trendEntity.getRows().size() > 0) {
                    mList.clear();
                    mList.addAll(trendEntity.getRows());
                    if (!mPaused) {
                        startScrollAds();
                    }
                } else {
                    mTrendsSwitcher.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Context context, String errCode, String msg) {
                mTrendsSwitcher.setVisibility(View.GONE);
            }
        });
    }

    public void onPause() {
        mPaused = true;
        stopScrollAds();
    }

    public void startScrollAds() {
        try {
            if (mHandler != null) {
                // Removing pending ticks first keeps a single loop running even when this is
                // called again while one is already scheduled.
                mHandler.removeMessages(SCROLL_AD_CHANGE);
                mCurrentPosition = 0;
                mHandler.sendEmptyMessage(SCROLL_AD_CHANGE);
            }
        } catch (Exception e) {

        }
    }

    public void stopScrollAds() {
        try {
            if (mHandler != null) {
                mHandler.removeMessages(SCROLL_AD_CHANGE);
                // Leaves the switcher's visibility and the page it shows as they are.
                mCurrentPosition = 0;
            }
        } catch (Exception e) {

        }
    }
}
