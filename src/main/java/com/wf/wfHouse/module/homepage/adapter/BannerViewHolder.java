/*
 * Binds one banner entry into a slide for the bannerview library. getLayoutId names the slide
 * layout, and onBind fills its image and title from a BannerEntity. A tap on the image passes the
 * entry's link to WebUtils.gotoWebView.
 */
package com.wf.wfHouse.module.homepage.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wf.wfHouse.R;
import com.wf.wfHouse.common.listener.OnClickThrottleListener;
import com.wf.wfHouse.common.utils.ViewHelper;
import com.wf.wfHouse.module.system.entity.BannerEntity;
import com.wf.wfHouse.module.system.utils.WebUtils;
import com.zhpan.bannerview.holder.ViewHolder;

public class BannerViewHolder implements ViewHolder<BannerEntity> {
    @Override
    public int getLayoutId() {
        return R.layout.item_home_page_banner;
    }

    @Override
    public void onBind(View itemView, final BannerEntity data, int position, int size) {
        ImageView ivImg = itemView.findViewById(R.id.iv_img);
        TextView tvTitle = itemView.findViewById(R.id.tv_title);
        ViewHelper.display(data.getImage(), ivImg, 0);
        tvTitle.setText(data.getText());
        ivImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The listener captures this bind's data, and setting it replaces any earlier one, so a
        // reused slide opens the link of the entry it now shows.
        ivImg.setOnClickListener(new OnClickThrottleListener() {
            @Override
            protected void onThrottleClick(View v) {
                WebUtils.gotoWebView(v.getContext(), data.getLink());
            }
        });
    }
}
