/*
 * Sends GET requests with query parameters and POST requests with form bodies. Both go through one
 * shared client with the useragent header and block until the whole body has been read as text.
 * The body is returned whatever the HTTP status, so callers must read success from its content.
 */
package com.wf.wfHouse.common.web.api;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Blocking HTTP calls of the API; entries with a null value are left out.
 */
public class HttpUtil {
    public static String useragent = "WFAPP";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static String doGet(String url, Map<String, String> params) throws IOException {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        // params must not be null. Dropping null values keeps them out of the URL, instead of
        // sending the text "null".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return execute(new Request.Builder().url(builder.build()));
    }

    public static String doPost(String url, Map<String, String> params) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        return execute(new Request.Builder().url(url).post(body.build()));
    }

    /**
     * execute() blocks the calling thread, so these methods must not run on Android's main thread,
     * which forbids network calls.
     */
    private static String execute(Request.Builder request) throws IOException {
        request.header("User-Agent", String.valueOf(useragent));
        // Try-with-resources closes the response once its body has been read into a string.
        try (okhttp3.Response response = CLIENT.newCall(request.build()).execute()) {
            return response.body().string();
        }
    }
}
