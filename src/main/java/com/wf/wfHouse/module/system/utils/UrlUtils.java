/*
 * Parses the query of a URL into decoded name and value pairs held by UrlParams, and passes the
 * adding of uid and token to web links on to ParamsUtils.
 */
package com.wf.wfHouse.module.system.utils;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class UrlUtils {

    /**
     * The query parameters of url, decoded; the first of a repeated name wins.
     */
    public static UrlParams getParamsFromUrl(String url) {
        UrlParams params = new UrlParams();
        int start = url.indexOf('?');
        if (start >= 0) {
            int end = url.indexOf('#', start);
            // The query runs from just after the first '?' to the first '#' after it, or to the
            // end; a?x=1#y gives x=1.
            String query = url.substring(start + 1, end < 0 ? url.length() : end);
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = Uri.decode(eq < 0 ? pair : pair.substring(0, eq));
                if (!params.values.containsKey(name)) {
                    // A name with no '=' maps to an empty string, so getParameter returns "" for
                    // it and null only for names that are absent.
                    params.values.put(name, eq < 0 ? "" : Uri.decode(pair.substring(eq + 1)));
                }
            }
        }
        return params;
    }

    public static String updateUrlWithUidAndToken(Context context, String url) {
        return ParamsUtils.addBaseWebParams(context, url);
    }

    public static class UrlParams {
        private final Map<String, String> values = new HashMap<>();

        public String getParameter(String name) {
            return values.get(name);
        }
    }
}
