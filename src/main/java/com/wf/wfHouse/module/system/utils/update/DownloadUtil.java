/*
 * Downloads a file over HTTP with OkHttp into a folder under the public Downloads directory, and
 * reports failure, progress and success to a single listener. download() stores the listener and
 * queues a tagged request. The OkHttp callback thread writes the body to disk and posts coded
 * messages to a Handler, whose handleMessage calls the listener on the thread that built the
 * singleton. cancelTag() clears the listener and cancels each queued or running call that carries
 * the download tag, so later messages reach no one. A static helper opens the saved file in the
 * system package installer.
 */
package com.wf.wfHouse.module.system.utils.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 *  APP 更新 下载工具
 */
public class DownloadUtil {
  /**
   * Listener of the latest download() call. The Handler reads it on every message, and cancelTag()
   * sets it to null so that pending messages are dropped.
   */
  private OnDownloadListener mListener;
  private final OkHttpClient okHttpClient;
  /**
   * Attached to every download request so that cancelTag() can find those calls among all the
   * client's calls.
   */
  public static final String TAG_DOWNLOAD = "tag_download";

  /**
   * Lazily created shared instance, so all callers share one client, one handler and one listener
   * slot.
   */
  private static DownloadUtil mDownloadUtil;
  private Handler mHandler;

  /**
   * Message codes passed from the download thread to the Handler; they only need to differ from
   * one another.
   */
  private static final int SUCCESS = 101;
  private static final int PROGRESS = 103;
  private static final int FAILED = 102;

  public static DownloadUtil getInstance() {
    if (mDownloadUtil == null) {
      mDownloadUtil = new DownloadUtil();
    }
    return mDownloadUtil;
  }

  private DownloadUtil() {
    //创建单例OkHttpClient
    okHttpClient = new OkHttpClient();
    if (mHandler == null) {
      // A Handler built without a Looper argument binds to the Looper of the thread running this
      // constructor. If getInstance is first called from the UI thread, the listener callbacks can
      // therefore update views.
      mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          // Each branch checks the listener for null, because cancelTag() may have cleared it
          // after the message was posted.
          switch (msg.what) {
            case FAILED: { // 下载失败
              if (mListener != null) mListener.onDownloadFailed();
              break;
            }
            case SUCCESS: { // 下载成功
              if (mListener != null) mListener.onDownloadSuccess((File) msg.obj);
              break;
            }
            case PROGRESS: { // 下载提示
              if (mListener != null) mListener.onDownloading((int) msg.obj);
              break;
            }
            default:
              break;
          }
        }
      };
    }

  }

  /**
   * @param url             下载连接
   * @param saveDir         储存下载文件的目录
   * @param listener        下载监听
   */
  public void download(final String url, final String saveDir,
                       final OnDownloadListener listener) {
    // The listener is read when a message is handled, not when it is posted, so messages from an
    // earlier call still in flight also reach this listener.
    this.mListener = listener;
    Request request = new Request.Builder().url(url).tag(TAG_DOWNLOAD).build();
    //创建/Call
    okHttpClient.newCall(request).enqueue(new Callback() {
      // Runs for network errors and for cancelled calls, so cancelling a download also posts
      // FAILED.
      @Override
      public void onFailure(Call call, IOException e) {
        // 下载失败
        Message msg = Message.obtain();
        msg.what = FAILED;
        if (mHandler != null) {
          mHandler.sendMessage(msg);
        }
      }

      // Runs on an OkHttp worker thread, so blocking reads and file writes are allowed here, but
      // results must go through the Handler.
      @Override
      public void onResponse(Call call, Response response) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[32 * 1024];
        int len = 0;
        FileOutputStream fos = null;
        String savePath = isExistDir(saveDir);
        try {
          is = response.body().byteStream();
          // A non-2xx status is turned into an exception before any file is opened, and the catch
          // below reports it as FAILED.
          if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
          }
          // contentLength is -1 when the server sends no length.
          long total = response.body().contentLength();
          // The file name is fixed, so each download overwrites the previous file.
          File file = new File(savePath, getApkName());
          fos = new FileOutputStream(file);
          long sum = 0;
          while ((len = is.read(buf)) != -1) {
            fos.write(buf, 0, len);
            sum += len;
            Message msg = Message.obtain();
            msg.what = PROGRESS;
            // Percentage of the total received so far, e.g. sum 500,000 of total 2,000,000 gives
            // 0.25 × 100 = 25. A message goes out after every chunk of up to 32 KB.
            msg.obj = (int) (sum * 1.0f / total * 100);
            // With no content length (-1) the progress is unknown, so none is sent.
            if (mHandler != null && total > 0) {
              mHandler.sendMessage(msg);
            }
          }
          // Reached only after read returns -1, meaning the whole body has been written.
          fos.flush();
          Message msg = Message.obtain();
          msg.what = SUCCESS;
          msg.obj = file;
          if (mHandler != null) {
            mHandler.sendMessage(msg);
          }
        } catch (Exception e) {
          Message msg = Message.obtain();
          msg.what = FAILED;
          if (mHandler != null) {
            mHandler.sendMessage(msg);
          }
        } finally {
          // Both streams are closed whatever the outcome. Close errors are ignored because the
          // result has already been posted.
          try {
            if (fos != null) fos.close();
            if (is != null) is.close();
          } catch (IOException ignored) {
          }
        }
      }
    });
  }

  /**
   * Callbacks run on the Handler's thread; progress is a whole percentage from 0 to 100.
   */
  public interface OnDownloadListener {

    /**
     * 下载成功
     */
    void onDownloadSuccess(File file);

    /**
     * 下载进度
     */
    void onDownloading(int progress);

    /**
     * 下载失败
     */
    void onDownloadFailed();
  }

  /**
   * 创建下载目录并返回其路径
   */
  private String isExistDir(String saveDir) throws IOException {
    // 下载位置
    File downloadFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), saveDir);
    // When the directory already exists, mkdirs returns false, and createNewFile then finds the
    // path taken and changes nothing.
    if (!downloadFile.mkdirs()) {
      downloadFile.createNewFile();
    }
    return downloadFile.getAbsolutePath();
  }

  /**
   * 安装apk
   */
  public static void installApk(Context context, String absolutePath) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    File file = new File(absolutePath);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      //provider authorities
      Uri apkUri = FileProvider.getUriForFile(context, "com.wf.wfHouse.fileprovider", file);
      //Granting Temporary Permissions to a URI
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
    } else {
      // Older versions accept a plain file URI. NEW_TASK is set only on this path.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
    }
    context.startActivity(intent);
  }

  /**
   * 取消下载
   */
  public void cancelTag() {
    if (okHttpClient == null) return;
    mListener = null;
    // Queued and running calls are searched separately, since the dispatcher keeps them in
    // different lists.
    for (Call call : okHttpClient.dispatcher().queuedCalls()) {
      if (TAG_DOWNLOAD.equals(call.request().tag())) {
        call.cancel();
      }
    }
    for (Call call : okHttpClient.dispatcher().runningCalls()) {
      if (TAG_DOWNLOAD.equals(call.request().tag())) {
        call.cancel();
      }
    }
  }

  /**
   *  获取APK 文件名
   */
  private String getApkName() {
    return "wfhouse.apk";
  }

}
