/*
 * Wraps the home-page server calls: each static method copies its string arguments into a fresh
 * HashMap under fixed parameter names. It then hands that map, a relative endpoint path and the
 * caller's callback to APIProvider.doRequestAPIHost. No state is kept between calls, so the
 * methods may be called in any order. Results arrive only through the ServerCallBack, whose type
 * argument names the entity the caller expects back.
 */
package com.wf.wfHouse.module.homepage.api;

import android.content.Context;

import com.wf.wfHouse.common.web.api.APIProvider;
import com.wf.wfHouse.common.web.api.ServerCallBack;
import com.wf.wfHouse.module.homepage.entity.AddressItemEntity;
import com.wf.wfHouse.module.homepage.entity.BusinessEntity;
import com.wf.wfHouse.module.homepage.entity.MallEntity;
import com.wf.wfHouse.module.homepage.entity.ManuEntity;
import com.wf.wfHouse.module.homepage.entity.TrendEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePageServiceApi {


    /**
     * Paged news list; start, size and rows are passed through unchanged as strings, and no
     * parsing or range check is done here.
     */
    public static void getTrends(Context context, String start, String size, String rows, final ServerCallBack<TrendEntity> callBack) {
        Map<String, String> maps = new HashMap<>();
        maps.put("start", start);
        maps.put("size", size);
        maps.put("rows", rows);

        APIProvider.doRequestAPIHost(context, "news/list", maps, callBack);
    }


    /**
     * A null brand type, keyword or mall id is stored as a null map value, since HashMap accepts
     * nulls; how the request treats it is left to APIProvider.
     */
    public static void getBusiness(Context context, String brandType, String keywords, String mallId, String rows, String size, String start, final ServerCallBack<BusinessEntity> callBack) {
        Map<String, String> maps = new HashMap<>();
        maps.put("brandType", brandType);
        maps.put("keywords", keywords);
        maps.put("mallId", mallId);
        maps.put("rows", rows);
        maps.put("size", size);
        maps.put("start", start);

        APIProvider.doRequestAPIHost(context, "mall/shop/list", maps, callBack);
    }

    public static void getMall(Context context, String saleStatus, String rows, String size, String start, final ServerCallBack<MallEntity> callBack) {
        Map<String, String> maps = new HashMap<>();
        maps.put("saleStatus", saleStatus);
        maps.put("rows", rows);
        maps.put("size", size);
        maps.put("start", start);

        APIProvider.doRequestAPIHost(context, "mall/list", maps, callBack);
    }

    public static void getManu(Context context, String rows, String start, final ServerCallBack<ManuEntity> callBack) {
        Map<String, String> maps = new HashMap<>();
        maps.put("rows", rows);
        maps.put("start", start);

        APIProvider.doRequestAPIHost(context, "manu/list", maps, callBack);
    }


    /**
     * Sends an empty parameter map, so the endpoint gets no filters, and the callback expects a
     * list of address items.
     */
    public static void getCity(Context context, final ServerCallBack<List<AddressItemEntity>> callBack) {

        Map<String, String> maps = new HashMap<>();

        APIProvider.doRequestAPIHost(context, "mall/listAddv", maps, callBack);
    }

    /**
     * Also sends no parameters; the reply reaches the callback as a plain String.
     */
    public static void isInnerWorker(Context context, final ServerCallBack<String> callBack) {
        Map<String, String> params = new HashMap<>();
        APIProvider.doRequestAPIHost(context, "user/hasCrm", params, callBack);
    }

}
