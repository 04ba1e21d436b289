/*
 * Binds mall items into list rows showing the name and full address, and reports a tapped row's
 * item through ChooseCallBack, which ChooseMallActivity registers to return the chosen mall. A
 * null item hides its row instead of removing it, so positions stay aligned with mData.
 */
package com.wf.wfHouse.module.selfemployed.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wf.wfHouse.R;
import com.wf.wfHouse.common.base.BaseListAdapter;
import com.wf.wfHouse.common.base.ListViewHolder;
import com.wf.wfHouse.common.listener.OnClickThrottleListener;
import com.wf.wfHouse.module.homepage.entity.MallEntity;

public class BuildMallAdapter extends BaseListAdapter<MallEntity.MallItemEntity> {

    /**
     * Set through setListener and may stay null, in which case taps on rows do nothing.
     */
    private ChooseCallBack mCallBack;

    @Override
    protected void bindView(ListViewHolder viewHolder, int position, Context mContext) {
        MallEntity.MallItemEntity data = mData.get(position);
        if (data != null) {
            // Visibility is set back to VISIBLE because a reused convert view may have been hidden
            // earlier for a null item.
            viewHolder.getConvertView().setVisibility(View.VISIBLE);
            TextView mTvName = (TextView) viewHolder.getItemView(R.id.tv_name);
            TextView mTvAddress = (TextView) viewHolder.getItemView(R.id.tv_address);

            mTvName.setText(data.getName());
            mTvAddress.setText(data.getFullAddress());
            // The click listener is replaced on every bind so that a reused row reports the item
            // now at its position, not one bound before.
            viewHolder.getConvertView().setOnClickListener(new OnClickThrottleListener() {
                @Override
                protected void onThrottleClick(View v) {
                    if (mCallBack != null) {
                        mCallBack.onChoose(data);
                    }
                }
            });
        } else {
            viewHolder.getConvertView().setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_build_mall;
    }

    public void setListener(ChooseCallBack callBack) {
        this.mCallBack = callBack;
    }

    public interface ChooseCallBack {
        void onChoose(MallEntity.MallItemEntity data);
    }

}
