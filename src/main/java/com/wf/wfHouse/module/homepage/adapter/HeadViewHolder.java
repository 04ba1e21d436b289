/*
 * Binds a BannerEntity into an image-only slide for the bannerview library. The layout comes from
 * getLayoutId, and onBind loads the entry's image, crops it to fill, and opens the entry's link
 * through WebUtils.gotoWebView when the image is tapped.
 */
package com.wf.wfHouse.module.homepage.adapter;

import android.view.View;
import android.widget.ImageView;

import com.wf.wfHouse.R;
import com.wf.wfHouse.common.listener.OnClickThrottleListener;
import com.wf.wfHouse.common.utils.ViewHelper;
import com.wf.wfHouse.module.system.entity.BannerEntity;
import com.wf.wfHouse.module.system.utils.WebUtils;
import com.zhpan.bannerview.holder.ViewHolder;

public class HeadViewHolder implements ViewHolder<BannerEntity> {

    @Override
    public int getLayoutId() {
        return R.layout.item_home_page_head_banner;
    }

    @Override
    public void onBind(View itemView, final BannerEntity data, int position, int size) {
        ImageView ivImg = itemView.findViewById(R.id.iv_img);
        ViewHelper.display(data.getImage(), ivImg, 0);
        ivImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A new listener per bind replaces the old one, so a reused slide opens the link of the
        // entry it now shows.
        ivImg.setOnClickListener(new OnClickThrottleListener() {
            @Override
            protected void onThrottleClick(View v) {
                WebUtils.gotoWebView(v.getContext(), data.getLink());
            }
        });
    }
}
