/*
 * Fetches the ads for an event name and stores the reply as JSON under "sp_ad_" plus the event.
 * When shown later, ads are read only from that stored copy, so a stored ad still appears after a
 * failed fetch. Ads without an image are filtered out, and the first remaining one can be shown in
 * a closable popup.
 */
package com.wf.wfHouse.module.system.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.wf.wfHouse.R;
import com.wf.wfHouse.common.listener.OnClickThrottleListener;
import com.wf.wfHouse.common.utils.SPUtil;
import com.wf.wfHouse.common.utils.ViewHelper;
import com.wf.wfHouse.common.web.api.SimpleServerCallBack;
import com.wf.wfHouse.module.system.api.SystemServiceApi;
import com.wf.wfHouse.module.system.entity.AdEntity;
import com.wf.wfHouse.module.system.entity.BannerEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Ads per event: fetched from ad/list and stored, so the stored ones still show when a fetch fails.
 */
public class AdUtils {

    public enum AdEnum {
        INDEX_SWIPE("index_swipe"),
        INDEX_BANNER("index_banner"),
        INDEX_CAROUSEL("index_carousel"),
        INDEX_POPUP("index_popup");

        /**
         * This string is the event value sent to the server and the suffix of the stored key.
         */
        public final String eventName;

        AdEnum(String eventName) {
            this.eventName = eventName;
        }
    }

    public interface SaveResultCallBack {
        void onSuccess();

        void onError();
    }

    public static void saveAdData(final Context context, final String event, final SaveResultCallBack callBack) {
        // The outer context is used for the write, not the callback's context.
        SystemServiceApi.getAdInfo(context, event, null, false, new SimpleServerCallBack<AdEntity>() {
            @Override
            public void onSucceed(Context c, AdEntity entity) {
                // A successful reply overwrites the stored ads of this event. A failed one leaves
                // them unchanged.
                SPUtil.setString(context, "sp_ad_" + event, new Gson().toJson(entity));
                // callBack may be null when the caller only wants the stored copy refreshed.
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onError(Context c, String code, String msg) {
                if (callBack != null) {
                    callBack.onError();
                }
            }
        });
    }

    public static AdEntity getDataFromLocal(Context context, String event) {
        try {
            // Stored JSON that cannot be parsed makes this return null instead of throwing.
            return new Gson().fromJson(SPUtil.getString(context, "sp_ad_" + event, ""), AdEntity.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The ads that have an image to show.
     */
    public static List<BannerEntity> filterBannerData(Context context, AdEntity entity) {
        List<BannerEntity> list = new ArrayList<>();
        // A null entity or null rows give an empty list.
        if (entity != null && entity.getRows() != null) {
            for (BannerEntity banner : entity.getRows()) {
                // Null entries and entries with an empty or null image are skipped, so every entry
                // returned can be displayed.
                if (banner != null && !TextUtils.isEmpty(banner.getImage())) {
                    list.add(banner);
                }
            }
        }
        return list;
    }

    /**
     * Shows the first stored ad of the event in a popup; a tap opens its page.
     */
    public static void showAdDialog(Context context, String event, DialogInterface.OnDismissListener listener) {
        List<BannerEntity> list = filterBannerData(context, getDataFromLocal(context, event));
        // A dialog needs a live Activity window. On this early return no dialog is made and the
        // dismiss listener is never called.
        if (list.isEmpty() || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        // Only the first ad with an image is shown.
        final BannerEntity banner = list.get(0);
        final Dialog dialog = new Dialog(context, R.style.dialog_base_style);
        View view = View.inflate(context, R.layout.dialog_ad, null);
        ImageView ivImg = view.findViewById(R.id.iv_img);
        ViewHelper.display(banner.getImage(), ivImg, R.drawable.ic_home_page_head_banner_holder);
        ivImg.setOnClickListener(new OnClickThrottleListener() {
            @Override
            protected void onThrottleClick(View v) {
                // Dismissing first closes the popup, and runs the dismiss listener, before the
                // linked page opens.
                dialog.dismiss();
                WebUtils.gotoWebView(v.getContext(), banner.getLink());
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new OnClickThrottleListener() {
            @Override
            protected void onThrottleClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // Both the image tap and the close button dismiss the dialog, so the listener hears of
        // either one.
        dialog.setOnDismissListener(listener);
        dialog.show();
    }
}
