/*
 * Stand-in for the UMeng share SDK (a cloud service): hands the text and link to the platform's app
 * with a send intent when that app is installed and reports onResult, else reports onError.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private String mText;
    private UMWeb mWeb;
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
        if (mText != null) {
            text.append(mText);
        }
        if (mWeb != null) {
            text.append(mWeb.title == null ? "" : mWeb.title).append(' ').append(mWeb.url);
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(mPlatform.appPackage)
                .putExtra(Intent.EXTRA_TEXT, text.toString().trim());
        mActivity.startActivity(intent);
        mListener.onResult(mPlatform);
    }
}
