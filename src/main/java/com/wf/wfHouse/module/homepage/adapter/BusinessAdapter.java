/*
 * Fills one list cell per BusinessItemBean from the inherited mData list. A null item collapses
 * its cell. Any other item shows its image and name and gets a left margin that depends on its
 * position. Tapping the cell opens a shop detail web page built from the item's shop id.
 */
package com.wf.wfHouse.module.homepage.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wf.wfHouse.R;
import com.wf.wfHouse.common.base.BaseListAdapter;
import com.wf.wfHouse.common.base.ListViewHolder;
import com.wf.wfHouse.common.listener.OnClickThrottleListener;
import com.wf.wfHouse.common.utils.DeviceUtils;
import com.wf.wfHouse.common.utils.ViewHelper;
import com.wf.wfHouse.module.homepage.entity.BusinessEntity;
import com.wf.wfHouse.module.system.utils.WebUtils;

public class BusinessAdapter extends BaseListAdapter<BusinessEntity.BusinessItemBean> {
    @Override
    protected void bindView(ListViewHolder holder, int position, Context mContext) {
        final BusinessEntity.BusinessItemBean bean = mData.get(position);
        // Null entries keep their slot in mData but are set GONE. Visibility is reset to VISIBLE
        // here because a recycled cell may have been hidden by an earlier null entry.
        if (bean != null) {
            holder.getConvertView().setVisibility(View.VISIBLE);
            ImageView ivImg = (ImageView) holder.getItemView(R.id.iv_img);
            TextView tvTitle = (TextView) holder.getItemView(R.id.tv_name);
            LinearLayout llRootView = (LinearLayout) holder.getItemView(R.id.ll_root_view);
            ViewHelper.display(bean.getChiefImageUrl(), ivImg, 0);
            tvTitle.setText(bean.getName());
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llRootView.getLayoutParams();
            // The first cell gets no left gap and every later one 9dp, so space appears only
            // between cells. Both branches set the margin, so a reused cell never keeps its old
            // one.
            if (position == 0) {
                params.setMargins(DeviceUtils.dip2px(llRootView.getContext(), 0), 0, 0, 0);
            } else {
                params.setMargins(DeviceUtils.dip2px(llRootView.getContext(), 9), 0, 0, 0);
            }
            llRootView.setLayoutParams(params);

            // Each bind installs a new listener capturing this bean, so a recycled cell opens the
            // shop it currently shows.
            holder.getConvertView().setOnClickListener(new OnClickThrottleListener() {
                @Override
                protected void onThrottleClick(View v) {
                    WebUtils.gotoWebView(v.getContext(),
                            "https://h5.app-portal.example/shopDetail.html?shopId=" + bean.getShopId());
                }
            });
        } else {
            holder.getConvertView().setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_bussniess;
    }
}
