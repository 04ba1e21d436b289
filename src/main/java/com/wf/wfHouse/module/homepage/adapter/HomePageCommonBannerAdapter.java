/*
 * Pager adapter for titled banner slides, built on AutoFlingPagerAdapter. instantiateView inflates
 * a blank slide. bindView fills that slide with an entry's image and text and makes a tap on the
 * image open the entry's link in a web view. getTitle gives every page an empty title.
 */
package com.wf.wfHouse.module.homepage.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wf.wfHouse.R;
import com.wf.wfHouse.common.listener.OnClickThrottleListener;
import com.wf.wfHouse.common.utils.ViewHelper;
import com.wf.wfHouse.common.widget.banner.AutoFlingPagerAdapter;
import com.wf.wfHouse.module.system.entity.BannerEntity;
import com.wf.wfHouse.module.system.utils.WebUtils;

public class HomePageCommonBannerAdapter extends AutoFlingPagerAdapter<BannerEntity> {

    @Override
    public View instantiateView(Context mContext) {
        // The slide is inflated with no parent, so attaching it to the pager is left to the
        // caller.
        return View.inflate(mContext, R.layout.item_home_page_banner, null);
    }

    @Override
    public void bindView(final BannerEntity entity, View view, int position) {
        ImageView ivImg = view.findViewById(R.id.iv_img);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        ViewHelper.display(entity.getImage(), ivImg, 0);
        tvTitle.setText(entity.getText());
        ivImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Each bind sets a fresh listener capturing this entity, replacing any listener left from
        // an earlier bind of the same view.
        ivImg.setOnClickListener(new OnClickThrottleListener() {
            @Override
            protected void onThrottleClick(View v) {
                WebUtils.gotoWebView(v.getContext(), entity.getLink());
            }
        });
    }

    @Override
    public String getTitle(int position) {
        return "";
    }
}
