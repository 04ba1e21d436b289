/*
 * Opens URLs in the app's WebViewActivity after ParamsUtils adds base web parameters, and appends
 * a hideTitle query flag to URLs.
 */
package com.wf.wfHouse.module.system.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.wf.wfHouse.module.system.ui.WebViewActivity;
import com.wf.wfHouse.module.system.ui.WebViewFragment;

public class WebUtils {
    /**
     * 打开内置的webview
     */
    public static void gotoWebView(Context context, String url) {
        // Null or empty URLs are ignored, so callers such as link spans need no check of their
        // own.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        // The extra carries the URL as extended by ParamsUtils, not the raw one passed in.
        intent.putExtra(WebViewFragment.EXTRA_URL, ParamsUtils.addBaseWebParams(context, url));
        // Outside an activity (a push receiver, say) the page needs a task of its own.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Picks the separator by whether any '?' appears: "a/b" becomes "a/b?hideTitle=true" and
     * "a/b?x=1" becomes "a/b?x=1&hideTitle=true". An existing hideTitle parameter is left in
     * place.
     */
    public static String hideTitle(String url){
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        if (sb.indexOf("?")>=0) {
            sb.append("&hideTitle=true");
        } else {
            sb.append("?hideTitle=true");
        }
        return sb.toString();
    }

    /**
     * Same separator rule as hideTitle, but appends the value false.
     */
    public static String showTitle(String url){
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        if (sb.indexOf("?")>=0) {
            sb.append("&hideTitle=false");
        } else {
            sb.append("?hideTitle=false");
        }
        return sb.toString();
    }
}
