/*
 * Binds business items into cards with a cover image, a name and a description, and opens the
 * shop's page in the app's web view when a card is tapped. SelfEmployedFragment shows these cards
 * in a two-column grid and fills them page by page through reFreshData and loadMoreData.
 */
package com.wf.wfHouse.module.selfemployed.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wf.wfHouse.R;
import com.wf.wfHouse.common.base.BaseRecycleAdapter;
import com.wf.wfHouse.common.listener.OnClickThrottleListener;
import com.wf.wfHouse.common.utils.ViewHelper;
import com.wf.wfHouse.module.homepage.entity.BusinessEntity;
import com.wf.wfHouse.module.system.utils.WebUtils;

public class EmployedAdapter extends BaseRecycleAdapter<BusinessEntity.BusinessItemBean> {

    @Override
    protected void bindView(int position, View rootView, BusinessEntity.BusinessItemBean data) {
        // A null item binds nothing and sets no click listener.
        if (data != null) {
            ImageView mIvImg = rootView.findViewById(R.id.iv_img);
            TextView mTvName = rootView.findViewById(R.id.tv_name);
            TextView mTvDesc = rootView.findViewById(R.id.tv_desc);
            ImageView mIvVr = rootView.findViewById(R.id.iv_vr);
            ViewHelper.display(data.getChiefImageUrl(), mIvImg, 0);
            mTvName.setText(data.getName());
            mTvDesc.setText(data.getDescription());
            // The bound item's shop id is appended as the shopId query value, so each card opens
            // the page for its own shop.
            rootView.setOnClickListener(new OnClickThrottleListener() {
                @Override
                protected void onThrottleClick(View view) {
                    WebUtils.gotoWebView(view.getContext(),
                            "https://h5.shop.example/shopDetail.html?shopId=" + data.getShopId());
                }
            });
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.item_employed;
    }

    @Override
    protected boolean isNeedSetSonViewClick() {
        return true;
    }

}
