/*
 * Stand-in for Luban (not served): compresses an image to a JPEG in the cache folder off the main
 * thread, halving its size until its longer side is at most 1280 px. Files the predicate refuses,
 * and files no larger than ignoreBy KB, are handed on as they are. Listeners are told on the main
 * thread.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

public class Luban {
    private final Context mContext;
    private String mPath;
    private int mIgnoreBy = 100;
    private CompressionPredicate mPredicate;
    private OnCompressListener mListener;

    private Luban(Context context) {
        mContext = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(String path) {
        mPath = path;
        return this;
    }

    public Luban ignoreBy(int sizeKb) {
        mIgnoreBy = sizeKb;
        return this;
    }

    public Luban filter(CompressionPredicate predicate) {
        mPredicate = predicate;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        mListener = listener;
        return this;
    }

    public void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        mListener.onStart();
        new Thread() {
            @Override
            public void run() {
                try {
                    final File file = compress();
                    main.post(() -> mListener.onSuccess(file));
                } catch (final Exception e) {
                    main.post(() -> mListener.onError(e));
                }
            }
        }.start();
    }

    private File compress() throws Exception {
        File source = new File(mPath);
        if (!source.isFile()) {
            throw new java.io.FileNotFoundException(mPath);
        }
        if ((mPredicate != null && !mPredicate.apply(mPath)) || source.length() <= mIgnoreBy * 1024L) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mPath, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(mPath, options);
        if (bitmap == null) {
            throw new IllegalArgumentException("not an image: " + mPath);
        }
        File out = new File(mContext.getCacheDir(), "luban_" + System.nanoTime() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
        }
        return out;
    }
}
