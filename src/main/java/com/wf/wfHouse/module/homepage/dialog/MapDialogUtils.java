/*
 * Builds full-width pop-up cards anchored to the bottom of the screen for a mall or a
 * manufacturer, plus a chooser between Amap and Baidu navigation. The mall and manufacturer cards
 * are held in static fields, so a second request is ignored while one is still showing; the
 * chooser is created fresh on every call. On each card, the body opens a web detail page and the
 * close icon dismisses the card and calls the caller's OnCloseCallBack. The navigation row opens
 * showSelectNaviDialog, whose OnSelectNaviStyleCallBack then launches MapManager with the entity's
 * coordinates.
 */
package com.wf.wfHouse.module.homepage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.wf.wfHouse.R;
import com.wf.wfHouse.common.listener.OnClickThrottleListener;
import com.wf.wfHouse.common.utils.ViewHelper;
import com.wf.wfHouse.common.widget.StateButton;
import com.wf.wfHouse.module.homepage.entity.MallEntity;
import com.wf.wfHouse.module.homepage.entity.ManuEntity;
import com.wf.wfHouse.module.homepage.utils.MapManager;
import com.wf.wfHouse.module.system.utils.WebUtils;

/**
 * The only state is the two cached dialogs; every entry point is static and inflates views and
 * shows dialogs, so it belongs on the Android UI thread.
 */
public class MapDialogUtils {

    /**
     * Last mall card created; used only to check whether a card is still showing, and replaced by
     * a new Dialog once the previous one is no longer visible.
     */
    private static Dialog sBuildCityDialog;
    /**
     * Same check for the manufacturer card, kept apart from the mall one, so one card of each kind
     * can be on screen at the same time.
     */
    private static Dialog sBuildFactoryDialog;


    /**
     * Does nothing for a null entity, and also does nothing while the cached mall card is still
     * showing, so repeated requests do not stack cards. Otherwise the card is rebuilt from scratch
     * against the given context.
     */
    public static void showBuildCityDialog(Context context, final MallEntity.MallItemEntity entity, final OnCloseCallBack callBack) {
        if (entity == null) {
            return;
        }

        if (sBuildCityDialog == null || !sBuildCityDialog.isShowing()) {
            sBuildCityDialog = new Dialog(context, R.style.dialog_base_style);
            View view = View.inflate(context, R.layout.dialog_build_city, null);
            ImageView ivImg = view.findViewById(R.id.iv_img);
            TextView tvName = view.findViewById(R.id.tv_name);
            TextView tvAddress = view.findViewById(R.id.tv_address);
            TextView tvArea = view.findViewById(R.id.tv_area);
            TextView tvPrice = view.findViewById(R.id.tv_price);
            StateButton button = view.findViewById(R.id.sb_status);
            ImageView ivVr = view.findViewById(R.id.iv_vr);
            ViewHelper.display(entity.getChiefImageUrl(), ivImg, 0);
            tvName.setText(entity.getName());
            tvAddress.setText(entity.getFullAddress());
            tvArea.setText("单个商铺：" + entity.getShopArea());
            tvPrice.setText(entity.getPriceDesc());


            // The badge appears only with a non-empty status name; its colour is chosen separately
            // from the status code, so a name without a code still shows in colorPrimary.
            if (!TextUtils.isEmpty(entity.getSaleStatusName())) {
                button.setVisibility(View.VISIBLE);
                button.setText(entity.getSaleStatusName());
            } else {
                button.setVisibility(View.GONE);
            }

            // Status codes 1 to 7 each pick a colour; for example saleStatus "4" gives
            // color_CC62AC, while "2", any unknown code and an empty or null code all end up with
            // colorPrimary.
            if (!TextUtils.isEmpty(entity.getSaleStatus())) {
                switch (entity.getSaleStatus()) {
                    case "1":
                        button.setNormalBackgroundColor(button.getContext().getResources().getColor(R.color.color_5CD3D9));
                        break;
                    case "2":
                        button.setNormalBackgroundColor(button.getContext().getResources().getColor(R.color.colorPrimary));
                        break;
                    case "3":
                        button.setNormalBackgroundColor(button.getContext().getResources().getColor(R.color.color_00B7EE));
                        break;
                    case "4":
                        button.setNormalBackgroundColor(button.getContext().getResources().getColor(R.color.color_CC62AC));
                        break;
                    case "5":
                        button.setNormalBackgroundColor(button.getContext().getResources().getColor(R.color.color_FDC720));
                        break;
                    case "6":
                        button.setNormalBackgroundColor(button.getContext().getResources().getColor(R.color.color_FE6829));
                        break;
                    case "7":
                        button.setNormalBackgroundColor(button.getContext().getResources().getColor(R.color.color_FF5215));
                        break;
                    default:
                        button.setNormalBackgroundColor(button.getContext().getResources().getColor(R.color.colorPrimary));
                        break;
                }
            } else {
                button.setNormalBackgroundColor(button.getContext().getResources().getColor(R.color.colorPrimary));
            }


            // TextUtils.equals accepts null, so a missing hasVr flag hides the VR icon; only the
            // exact string "1" shows it.
            if (TextUtils.equals(entity.getHasVr(), "1")) {
                ivVr.setVisibility(View.VISIBLE);
            } else {
                ivVr.setVisibility(View.GONE);
            }

            // A tap on the card body that no child view handles opens the mall's web detail page,
            // with the mall id appended as the query value.
            view.setOnClickListener(new OnClickThrottleListener() {
                @Override
                protected void onThrottleClick(View v) {
                    WebUtils.gotoWebView(v.getContext(), "https://h5.estate-app.example/mallDetail.html?mallId=" + entity.getMallId());
                }
            });


            // dismiss() does not fire the cancel listener below, so close() runs once on this
            // path.
            view.findViewById(R.id.iv_close).setOnClickListener(new OnClickThrottleListener() {
                @Override
                protected void onThrottleClick(View v) {
                    if (sBuildCityDialog != null && sBuildCityDialog.isShowing()) {
                        sBuildCityDialog.dismiss();
                    }
                    if (callBack != null) {
                        callBack.close();
                    }
                }
            });


            // Navigation first asks which map app to use; the entity's coordinates are read only
            // after a choice is made.
            view.findViewById(R.id.rl_navi).setOnClickListener(new OnClickThrottleListener() {

                @Override
                protected void onThrottleClick(View v) {

                    showSelectNaviDialog(v.getContext(), new OnSelectNaviStyleCallBack() {
                        @Override
                        public void onSelectGaode() {
                            // Amap takes numeric coordinates, so Double.valueOf throws if lat or
                            // lng is null or not a number.
                            MapManager.openAmapNavi(v.getContext(), Double.valueOf(entity.getLat()), Double.valueOf(entity.getLng()));
                        }

                        @Override
                        public void onSelectBaidu() {
                            // Baidu gets the raw coordinate strings tagged as bd09ll, in driving
                            // mode, with a fixed destination label.
                            MapManager.startBaiduNavi(v.getContext(), entity.getLat(), entity.getLng(), "bd09ll", "driving", "示例地产");
                        }
                    });

                }
            });

            // Cancelling is the other way the card goes away, so it must notify the caller too.
            sBuildCityDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (callBack != null) {
                        callBack.close();
                    }
                }
            });
            // Anchors the card to the bottom of the screen at full display width with wrapped
            // height; zeroing the decor view padding lets the card reach both screen edges.
            Window window = sBuildCityDialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            lp.width = wm.getDefaultDisplay().getWidth(); // 设置宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            sBuildCityDialog.getWindow().setAttributes(lp);

            sBuildCityDialog.setContentView(view);
            // Order matters: in the Android framework, setCanceledOnTouchOutside(true) after
            // setCancelable(false) makes the dialog cancelable again, so both outside taps and the
            // back key cancel it and reach the cancel listener.
            sBuildCityDialog.setCancelable(false);
            sBuildCityDialog.setCanceledOnTouchOutside(true);
            sBuildCityDialog.show();
        }

    }


    /**
     * Counterpart of showBuildCityDialog for a manufacturer, with the same null check, showing
     * check, close, cancel and layout handling; it shows a business-scope text instead of area,
     * price and sale status.
     */
    public static void showBuildFactoryDialog(Context context, final ManuEntity.RowsBean entity, final OnCloseCallBack callBack) {
        if (entity == null) {
            return;
        }

        if (sBuildFactoryDialog == null || !sBuildFactoryDialog.isShowing()) {
            sBuildFactoryDialog = new Dialog(context, R.style.dialog_base_style);
            View view = View.inflate(context, R.layout.dialog_build_factory, null);
            ImageView ivImg = view.findViewById(R.id.iv_img);
            TextView tvName = view.findViewById(R.id.tv_name);
            TextView tvAddress = view.findViewById(R.id.tv_address);
            ImageView ivVr = view.findViewById(R.id.iv_vr);
            TextView tvDesc = view.findViewById(R.id.tv_desc);
            ViewHelper.display(entity.getChiefImageUrl(), ivImg, 0);
            tvName.setText(entity.getName());
            tvAddress.setText(entity.getFullAddress());

            tvDesc.setText(entity.getBizScope());

            if (TextUtils.equals(entity.getHasVr(), "1")) {
                ivVr.setVisibility(View.VISIBLE);
            } else {
                ivVr.setVisibility(View.GONE);
            }

            view.setOnClickListener(new OnClickThrottleListener() {
                @Override
                protected void onThrottleClick(View v) {
                    // The body tap opens the manufacturer web page keyed by the manufacturer id.
                    WebUtils.gotoWebView(v.getContext(), "https://h5.estate-app.example/manu.html?manuId=" + entity.getManuId());
                }
            });


            view.findViewById(R.id.iv_close).setOnClickListener(new OnClickThrottleListener() {
                @Override
                protected void onThrottleClick(View v) {
                    if (sBuildFactoryDialog != null && sBuildFactoryDialog.isShowing()) {
                        sBuildFactoryDialog.dismiss();
                    }
                    if (callBack != null) {
                        callBack.close();
                    }
                }
            });


            view.findViewById(R.id.rl_navi).setOnClickListener(new OnClickThrottleListener() {

                @Override
                protected void onThrottleClick(View v) {
                    showSelectNaviDialog(v.getContext(), new OnSelectNaviStyleCallBack() {
                        @Override
                        public void onSelectGaode() {
                            // Same coordinate parsing as the mall card: a null or non-numeric lat
                            // or lng makes Double.valueOf throw before Amap is opened.
                            MapManager.openAmapNavi(v.getContext(), Double.valueOf(entity.getLat()), Double.valueOf(entity.getLng()));
                        }

                        @Override
                        public void onSelectBaidu() {
                            MapManager.startBaiduNavi(v.getContext(), entity.getLat(), entity.getLng(), "bd09ll", "driving", "示例地产");
                        }
                    });

                }
            });


            // This card is cancelled by outside taps and the back key as well, because of the same
            // order of the two cancel settings as on the mall card.
            sBuildFactoryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (callBack != null) {
                        callBack.close();
                    }
                }
            });

            Window window = sBuildFactoryDialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            lp.width = wm.getDefaultDisplay().getWidth(); // 设置宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            sBuildFactoryDialog.getWindow().setAttributes(lp);

            sBuildFactoryDialog.setContentView(view);
            sBuildFactoryDialog.setCancelable(false);
            sBuildFactoryDialog.setCanceledOnTouchOutside(true);
            sBuildFactoryDialog.show();
        }

    }


    /**
     * Builds a new chooser on every call. With both cancel flags false, back and outside taps are
     * ignored, so only its three buttons close it. Each map choice dismisses the chooser before
     * invoking the callback, and a null callback only dismisses it.
     */
    public static void showSelectNaviDialog(Context context, final OnSelectNaviStyleCallBack callBack) {

        Dialog dialog = new Dialog(context, R.style.dialog_base_style);
        View view = View.inflate(context, R.layout.dialog_select_navi, null);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickThrottleListener() {
            @Override
            protected void onThrottleClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.tv_gaode).setOnClickListener(new OnClickThrottleListener() {
            @Override
            protected void onThrottleClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (callBack != null) {
                    callBack.onSelectGaode();
                }
            }
        });
        view.findViewById(R.id.tv_baidu).setOnClickListener(new OnClickThrottleListener() {
            @Override
            protected void onThrottleClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (callBack != null) {
                    callBack.onSelectBaidu();
                }
            }
        });

        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        lp.width = wm.getDefaultDisplay().getWidth(); // 设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();


    }

    /**
     * Called when a card goes away through its close icon or by being cancelled; these are the
     * only paths in this class that call it.
     */
    public interface OnCloseCallBack {
        void close();
    }

    /**
     * Receives the map app picked in the chooser; neither method is called when the user taps
     * cancel.
     */
    public interface OnSelectNaviStyleCallBack {
        void onSelectGaode();

        void onSelectBaidu();

    }

}
