/*
 * Loads an image from a URL into an ImageView without blocking the caller. The placeholder shows
 * at once, one shared OkHttp client fetches the image on its own threads, and the decoded bitmap
 * is handed to the main thread. The view's tag holds the URL it was last bound to, so a late reply
 * for an older URL is dropped.
 */
package com.wf.wfHouse.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Shows the placeholder, then the image at url once it has been fetched. A view rebound to another
 * url before the fetch ends keeps the newer one.
 */
public class ViewHelper {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void display(final String url, final ImageView imageView, int placeholderRes) {
        if (imageView == null) {
            return;
        }
        // The tag is set before the early returns. A view rebound to an empty URL therefore still
        // rejects a late reply for its previous URL.
        imageView.setTag(url);
        if (placeholderRes != 0) {
            imageView.setImageResource(placeholderRes);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    // decodeStream returns null for data it cannot decode. The bitmap check below
                    // then leaves the placeholder in place.
                    final Bitmap bitmap = BitmapFactory.decodeStream(body.byteStream());
                    // Views may only be touched on the main thread, and OkHttp runs this callback
                    // on a background thread.
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null && url.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A failed fetch is only logged, and the view keeps its placeholder.
                LogUtil.e(e.getMessage());
            }
        });
    }
}
