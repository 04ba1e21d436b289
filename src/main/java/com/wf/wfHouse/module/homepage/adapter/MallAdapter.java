/*
 * Fills one list row per mall entry from the inherited mData list, and a null entry collapses its
 * row. Any other row shows image, name, address, shop area and price, plus a sale-status badge
 * whose text and colour come from the entry, and a VR marker. Tapping the row opens a mall detail
 * web page for the entry's mall id. Each visual property touched here is set on every path, which
 * keeps recycled rows from showing a previous entry's state.
 */
package com.wf.wfHouse.module.homepage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wf.wfHouse.R;
import com.wf.wfHouse.common.base.BaseListAdapter;
import com.wf.wfHouse.common.base.ListViewHolder;
import com.wf.wfHouse.common.listener.OnClickThrottleListener;
import com.wf.wfHouse.common.utils.ViewHelper;
import com.wf.wfHouse.common.widget.StateButton;
import com.wf.wfHouse.module.homepage.entity.MallEntity;
import com.wf.wfHouse.module.system.utils.WebUtils;

public class MallAdapter extends BaseListAdapter<MallEntity.MallItemEntity> {

    @Override
    protected void bindView(ListViewHolder holder, int position, Context mContext) {
        final MallEntity.MallItemEntity entity = mData.get(position);
        // Null entries keep their slot but render as a GONE row. Visibility is restored to VISIBLE
        // first because a reused row may have been hidden by an earlier null entry.
        if (entity != null) {
            holder.getConvertView().setVisibility(View.VISIBLE);
            ImageView ivImg = (ImageView) holder.getItemView(R.id.iv_img);
            TextView tvName = (TextView) holder.getItemView(R.id.tv_name);
            TextView tvAddress = (TextView) holder.getItemView(R.id.tv_address);
            TextView tvShopArea = (TextView) holder.getItemView(R.id.tv_area);
            TextView tvPrice = (TextView) holder.getItemView(R.id.tv_price);
            StateButton sbStatus = (StateButton) holder.getItemView(R.id.sb_status);
            ImageView ivVr = (ImageView) holder.getItemView(R.id.iv_vr);

            ViewHelper.display(entity.getChiefImageUrl(), ivImg, 0);
            tvName.setText(entity.getName());
            tvAddress.setText(entity.getFullAddress());
            // The area is appended, as returned, to a fixed label prefix.
            tvShopArea.setText("单个商铺：" + entity.getShopArea());
            tvPrice.setText(entity.getPriceDesc());
            // The badge is shown only when the status name is non-empty. An empty or null name
            // hides it, though its colour is still set below.
            if (!TextUtils.isEmpty(entity.getSaleStatusName())) {
                sbStatus.setVisibility(View.VISIBLE);
                sbStatus.setText(entity.getSaleStatusName());
            } else {
                sbStatus.setVisibility(View.GONE);
            }

            // Badge background colour depends on the sale status code
            if (!TextUtils.isEmpty(entity.getSaleStatus())) {
                // Codes "1" to "7" each pick a colour. Code "2", any unlisted code and the empty
                // case all get colorPrimary, so for example code "9" gets the same badge colour as
                // code "2".
                switch (entity.getSaleStatus()) {
                    case "1":
                        sbStatus.setNormalBackgroundColor(sbStatus.getContext().getResources().getColor(R.color.color_5CD3D9));
                        break;
                    case "2":
                        sbStatus.setNormalBackgroundColor(sbStatus.getContext().getResources().getColor(R.color.colorPrimary));
                        break;
                    case "3":
                        sbStatus.setNormalBackgroundColor(sbStatus.getContext().getResources().getColor(R.color.color_00B7EE));
                        break;
                    case "4":
                        sbStatus.setNormalBackgroundColor(sbStatus.getContext().getResources().getColor(R.color.color_CC62AC));
                        break;
                    case "5":
                        sbStatus.setNormalBackgroundColor(sbStatus.getContext().getResources().getColor(R.color.color_FDC720));
                        break;
                    case "6":
                        sbStatus.setNormalBackgroundColor(sbStatus.getContext().getResources().getColor(R.color.color_FE6829));
                        break;
                    case "7":
                        sbStatus.setNormalBackgroundColor(sbStatus.getContext().getResources().getColor(R.color.color_FF5215));
                        break;
                    default:
                        sbStatus.setNormalBackgroundColor(sbStatus.getContext().getResources().getColor(R.color.colorPrimary));
                        break;
                }
            } else {
                sbStatus.setNormalBackgroundColor(sbStatus.getContext().getResources().getColor(R.color.colorPrimary));
            }

            // TextUtils.equals accepts null, so a null hasVr flag hides the VR marker just as any
            // value other than "1" does.
            if (TextUtils.equals(entity.getHasVr(), "1")) {
                ivVr.setVisibility(View.VISIBLE);
            } else {
                ivVr.setVisibility(View.GONE);
            }

            // The listener captures this bind's entity, so each rebind points the tap at the
            // current mall id.
            holder.getConvertView().setOnClickListener(new OnClickThrottleListener() {
                @Override
                protected void onThrottleClick(View v) {
                    WebUtils.gotoWebView(v.getContext(),
                            "https://h5.app-portal.example/mallDetail.html?mallId=" + entity.getMallId());
                }
            });
        } else {
            holder.getConvertView().setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_mall;
    }
}
