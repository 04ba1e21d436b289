/*
 * Stand-in for the UMeng share SDK (a cloud service): hands the text, the web page's title,
 * description and link, and the image (a resource as its android.resource uri, else its url) as
 * the stream, to the platform's app with a send intent when that app is installed and reports
 * onResult, else reports onError.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private String mText;
    private UMWeb mWeb;
    private UMImage mImage;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mImage = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void share() {
        mListener.onStart(mPlatform);
        if (mActivity.getPackageManager().getLaunchIntentForPackage(mPlatform.appPackage) == null) {
            mListener.onError(mPlatform, new IllegalStateException(mPlatform.appPackage + " is not installed"));
            return;
        }
        StringBuilder text = new StringBuilder();
        UMImage image = mImage;
        if (mText != null) {
            text.append(mText);
        }
        if (mWeb != null) {
            for (String part : new String[]{mWeb.title, mWeb.description, mWeb.url}) {
                text.append(part == null ? "" : " " + part);
            }
            image = image == null ? mWeb.thumb : image;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(mPlatform.appPackage)
                .putExtra(Intent.EXTRA_TEXT, text.toString().trim());
        if (image != null) {
            Uri stream = Uri.parse(image.url != null ? image.url : "android.resource://" + mActivity.getPackageName() + "/" + image.resId);
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, stream);
        }
        mActivity.startActivity(intent);
        mListener.onResult(mPlatform);
    }
}
