/*
 * Lays out a list of counties as a grid of clickable text cells, three per row, and reports the
 * tapped county to a listener. Each call to setCityData with a non-empty list discards all
 * existing children and rebuilds them from that list.
 */
package com.wf.wfHouse.module.homepage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wf.wfHouse.R;
import com.wf.wfHouse.common.listener.OnClickThrottleListener;
import com.wf.wfHouse.common.utils.DeviceUtils;
import com.wf.wfHouse.module.homepage.entity.AddressItemEntity;

import java.util.List;

public class CityView extends LinearLayout {


    public CityView(Context context) {
        super(context);
    }

    public CityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCityData(List<AddressItemEntity.CountyListBean> list, OnItemClickListener listener) {
        // A null or empty list returns without clearing, so the cells shown before stay in place.
        if (list != null && list.size() > 0) {
            removeAllViews();
            setOrientation(VERTICAL);
            // 每行三个
            int rowCount = list.size() % 3 == 0 ? list.size() / 3 : (list.size() / 3) + 1;
            for (int i = 0; i < rowCount; i++) {
                LinearLayout rowView = new LinearLayout(getContext());
                rowView.setOrientation(HORIZONTAL);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                for (int k = 0; k < 3; k++) {
                    final int index = i * 3 + k;
                    // Skips the unused slots of the last row, leaving that row short rather than
                    // padding it.
                    if (index < list.size()) {
                        TextView textView = new TextView(getContext());
                        // Each cell is a third of the screen width minus 80dp, taken from the
                        // screen rather than this view's measured width; if the screen is 1080 px
                        // and 80dp converts to 240 px, each cell is 280 px.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((DeviceUtils.getScreenWidth(getContext()) - DeviceUtils.dip2px(getContext(), 80)) / 3, LayoutParams.WRAP_CONTENT);
                        textView.setPadding(0, DeviceUtils.dip2px(getContext(), 8), 0, DeviceUtils.dip2px(getContext(), 8));
                        textView.setBackgroundColor(getContext().getResources().getColor(R.color.color_white));
                        textView.setGravity(Gravity.CENTER);
                        // Only the second and third cells get a 10dp left margin, so the gaps sit
                        // between cells.
                        if (k != 0) {
                            params.leftMargin = DeviceUtils.dip2px(getContext(), 10);
                        }
                        rowView.addView(textView, params);
                        textView.setText(list.get(index).getCountyName());
                        textView.setOnClickListener(new OnClickThrottleListener() {
                            @Override
                            protected void onThrottleClick(View view) {
                                if (listener != null) {
                                    // index is fixed per cell, so each click reports the element
                                    // at that cell's position in the list passed to this call.
                                    listener.onSelectItem(list.get(index));
                                }
                            }
                        });
                    }
                }
                // Rows after the first get a 10dp top margin, likewise placing the gaps only
                // between rows.
                if (i != 0) {
                    rowParams.topMargin = DeviceUtils.dip2px(getContext(), 10);
                }
                addView(rowView, rowParams);
            }
        }
    }

    /**
     * Receives the tapped county; when the listener passed in is null, taps do nothing.
     */
    public interface OnItemClickListener {
        void onSelectItem(AddressItemEntity.CountyListBean item);
    }
}
