/*
 * Wraps the Umeng share SDK: it registers platform keys, shares a web link or an image to one
 * chosen platform after a storage-permission request, and forwards activity results to UMShareAPI.
 * Both share methods build the same listener, which toasts on success, toasts an install hint on
 * errors for the WEIXIN and QQ families, and ignores start and cancel. The host Activity must
 * route its onActivityResult here so the SDK can finish shares that return through another app.
 */
package com.wf.wfHouse.thirdpart.share;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.wf.wfHouse.R;
import com.wf.wfHouse.common.utils.LogUtil;
import com.wf.wfHouse.common.widget.Toaster;

import rx.functions.Action1;

public class UMShareHelper {
    public static void init(){
        try {
            // Registration failures are only logged; sharing continues with whatever configuration
            // the SDK already holds.
            PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }


    /**
     * Shares a web page card whose title and description are optional and whose thumbnail falls
     * back to the app logo. It returns without feedback when the activity is null or finishing.
     */
    public static void shareSingle(final Activity activity, final String title, final String description,
                                final String imgUrl, final String shareUrl, final SHARE_MEDIA share_media) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            // Obtains the SDK instance for this activity and re-registers platform keys on every
            // share; failures here are swallowed and the share still proceeds.
            UMShareAPI.get(activity);
            init();
        } catch (Exception e) {
        }

        final UMShareListener shareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Toaster.toast("分享成功啦");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                // These hints fire for any error on those platforms, not only a missing client;
                // errors on other platforms show no message.
                if (share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    Toaster.toast("未安装微信，请先安装微信客户端");
                } else if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE) {
                    Toaster.toast("未安装QQ客户端或者系统读写权限未开启");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        };


        try {

            // The share is built whether or not storage permission was granted, because the
            // emitted boolean is never checked.
            RxPermissions.getInstance(activity).request(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    UMWeb web = new UMWeb(shareUrl);
                    if (!TextUtils.isEmpty(title)) {
                        web.setTitle(title);
                    }
                    if (!TextUtils.isEmpty(description)) {
                        web.setDescription(description);
                    }
                    UMImage thumb;
                    // e.g. an empty imgUrl makes the thumbnail the bundled ic_logo_full resource
                    // instead of a remote image.
                    if (TextUtils.isEmpty(imgUrl)) {
                        thumb = new UMImage(activity, R.mipmap.ic_logo_full);
                    } else {
                        thumb = new UMImage(activity, imgUrl);
                    }

                    web.setThumb(thumb);

                    // The UMWeb is already built from shareUrl before this check; an empty URL
                    // shows the error toast instead of sharing.
                    if (!TextUtils.isEmpty(shareUrl)) {
                        new ShareAction(activity).setPlatform(share_media).withMedia(web).setCallback(shareListener).share();
                    }else{
                        Toaster.toast("配置出错,分享失败");
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while setting up the permission request reach here; errors
            // inside the asynchronous callback are not caught by this block.
            Toaster.toast("配置出错,分享失败");
            return;
        }
    }


    /**
     * Shares a local image with optional text to a single platform; an empty path returns
     * immediately with no toast.
     */
    public static void shareImagePlatform(final Activity activity, final String text, final String imgPath, final SHARE_MEDIA media) {

        if (TextUtils.isEmpty(imgPath)) {
            return;
        }

        final UMShareListener shareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Toaster.toast("分享成功啦");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                if (share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    Toaster.toast("未安装微信，请先安装微信客户端");
                } else if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE) {
                    Toaster.toast("未安装QQ客户端或者系统读写权限未开启");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        };

        try {
            RxPermissions.getInstance(activity).request(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    // The callback runs after the permission dialog, so the activity may have
                    // finished by then; in that case nothing is shared.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }

                    final ShareAction action = new ShareAction(activity);

                    // imgPath is passed to UMImage as given, so the SDK decides how to read it;
                    // the text is attached only when non-empty.
                    final UMImage image = new UMImage(activity, imgPath);
                    if(!TextUtils.isEmpty(text)){
                        action.withText(text);
                    }
                    action.withMedia(image);
                    action.setPlatform(media);
                    action.setCallback(shareListener);
                    action.share();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Forwards activity results to the SDK so it can deliver outcomes to the share listeners; a
     * null activity is ignored.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        if (activity == null) {
            return;
        }

        try {
            // Exceptions from the SDK are logged and not rethrown, so the host activity's result
            // handling continues.
            UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }
}
