/*
 * Requests the list of shop tags from the mall/shop/brandTypeList endpoint with an empty parameter
 * map, and passes the parsed list to the caller's callback; SelfEmployedFragment uses it to fill
 * its tag panel.
 */
package com.wf.wfHouse.module.selfemployed.api;

import android.content.Context;

import com.wf.wfHouse.common.web.api.APIProvider;
import com.wf.wfHouse.common.web.api.ServerCallBack;
import com.wf.wfHouse.module.selfemployed.entity.TagItemEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 事务用的接口
 */
public class SelfEmployedServiceApi {

    /**
     * 获取类型集合
     */
    public static void getTags(Context mContext, ServerCallBack<List<TagItemEntity>> mCallback) {
        Map<String, String> params = new HashMap<>();
        APIProvider.doRequestAPIHost(mContext, "mall/shop/brandTypeList", params, mCallback);
    }


}
