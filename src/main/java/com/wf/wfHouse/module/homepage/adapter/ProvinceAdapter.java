/*
 * Lists provinces as an accordion in which each row shows a province name. Only the row at
 * mCurrentPosition also shows a CityView of that province's county list, while every other row
 * shows its view_line view instead. Tapping a row makes it the selected one and rebinds the list.
 * City taps go to the listener set through setOnCountryItemClickListener.
 */
package com.wf.wfHouse.module.homepage.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wf.wfHouse.R;
import com.wf.wfHouse.common.base.BaseListAdapter;
import com.wf.wfHouse.common.base.ListViewHolder;
import com.wf.wfHouse.module.homepage.entity.AddressItemEntity;
import com.wf.wfHouse.module.homepage.widget.CityView;

public class ProvinceAdapter extends BaseListAdapter<AddressItemEntity> {
    private CityView.OnItemClickListener mListener;
    /**
     * -1 matches no position, so no province starts expanded.
     */
    private int mCurrentPosition = -1;
    @Override
    protected void bindView(ListViewHolder holder, int position, Context mContext) {
        AddressItemEntity entity = mData.get(position);
        if (entity != null) {
            holder.getConvertView().setVisibility(View.VISIBLE);
            TextView mTvProvince = (TextView) holder.getItemView(R.id.tv_province);

            mTvProvince.setText(entity.getProvName());
            CityView cityView = (CityView) holder.getItemView(R.id.city_view);
            View mViewLine = holder.getItemView(R.id.view_line);
            // The listener is handed over at bind time, so it should be set before rows are bound;
            // rows bound earlier received the previous value.
            cityView.setCityData(entity.getCountyList(), mListener);
            // Only the selected province shows its city list
            if(mCurrentPosition == position){
                cityView.setVisibility(View.VISIBLE);
                mViewLine.setVisibility(View.GONE);
            }else {
                mViewLine.setVisibility(View.VISIBLE);
                cityView.setVisibility(View.GONE);
            }

            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the expanded row again keeps it expanded; only tapping another row
                    // moves the selection.
                    mCurrentPosition = position;
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.getConvertView().setVisibility(View.GONE);
        }
    }

    public void setOnCountryItemClickListener(CityView.OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_province;
    }
}
