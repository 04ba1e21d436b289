/*
 * Shows tag chips and keeps one selected position. A tap stores the position, redraws every chip
 * so that only that one has the selected style, and then tells the ClickListener.
 * SelfEmployedFragment reads mCurrentSelect directly to build its filter, and writes -1 to it to
 * clear the choice.
 */
package com.wf.wfHouse.module.selfemployed.adapter;

import android.view.View;
import android.widget.TextView;

import com.wf.wfHouse.R;
import com.wf.wfHouse.common.base.BaseRecycleAdapter;
import com.wf.wfHouse.common.listener.OnClickThrottleListener;
import com.wf.wfHouse.module.selfemployed.entity.TagItemEntity;

public class TagAdapter extends BaseRecycleAdapter<TagItemEntity> {

    /**
     * Index into the adapter's data of the highlighted tag, or -1 for none; the field is public
     * because the fragment reads it for the tag code and resets it for the "all" chip.
     */
    public int mCurrentSelect = -1;

    private ClickListener mListener;

    public void setClickListener(ClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    protected void bindView(int position, View rootView, TagItemEntity data) {
        TextView mTvTag = rootView.findViewById(R.id.tv_name);
        mTvTag.setText(data.getName());
        // Both branches set the background and the text colour, because a recycled view may still
        // carry the other style.
        if (position == mCurrentSelect) {
            //选中
            mTvTag.setBackgroundResource(R.drawable.bg_radius_fc4756_5dp);
            mTvTag.setTextColor(mTvTag.getContext().getResources().getColor(R.color.color_white));
        } else {
            mTvTag.setBackgroundResource(R.drawable.bg_radius_f5f5f5_5dp);
            mTvTag.setTextColor(mTvTag.getContext().getResources().getColor(R.color.color_313131));
        }
        rootView.setOnClickListener(new OnClickThrottleListener() {
            @Override
            protected void onThrottleClick(View v) {
                // The position is stored before notifyDataSetChanged so that the rebind styles the
                // new chip as selected and the old one as plain; for example, tapping position 2
                // while 0 is selected restyles both.
                mCurrentSelect = position;
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onCheck(data);
                }
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.item_tag;
    }

    @Override
    protected boolean isNeedSetSonViewClick() {
        return true;
    }

    public interface ClickListener {
        void onCheck(TagItemEntity data);
    }
}
