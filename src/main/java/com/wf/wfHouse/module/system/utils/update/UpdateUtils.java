/*
 * Asks the server whether a newer app version exists and walks the user through downloading and
 * installing it in a modal dialog. update() fetches the update info and compares version codes. On
 * API 23+ it first requests storage read and write permission, and shows nothing if that is
 * refused. showUpdateDialog() moves one set of views through the offer, downloading, finished and
 * failed states from DownloadUtil listener callbacks. Its confirm button first starts the download
 * and later launches the installer. Cancel always dismisses the dialog and cancels the download;
 * for a forced update it also ends the process.
 */
package com.wf.wfHouse.module.system.utils.update;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tbruyelle.rxpermissions.RxPermissions;
import com.wf.wfHouse.R;
import com.wf.wfHouse.common.utils.DeviceUtils;
import com.wf.wfHouse.common.web.api.SimpleServerCallBack;
import com.wf.wfHouse.common.widget.Toaster;
import com.wf.wfHouse.module.system.api.SystemServiceApi;
import com.wf.wfHouse.module.system.entity.UpdateEntity;

import java.io.File;

import rx.functions.Action1;

public class UpdateUtils {

  public static void update(final Activity activity) {
    SystemServiceApi.getUpdateInfo(activity, new SimpleServerCallBack<UpdateEntity>() {

      @Override
      public void onSucceed(final Context context, final UpdateEntity entity) {
        // Any exception is swallowed, including a NumberFormatException when the server's version
        // code is not numeric, so a bad response shows no dialog.
        try {
          //获取本地软件信息
          if (entity != null) {
            int localVersionCode = DeviceUtils.getVersionCode(context);
            // Only a strictly higher code prompts: a server code of 12 against a local 11 shows
            // the dialog, while 11 against 11 does not.
            if (Integer.valueOf(entity.getVersionCode()) > localVersionCode) {
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The request completes asynchronously; agree is true only when both permissions
                // are granted.
                RxPermissions.getInstance(activity)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(new Action1<Boolean>() {
                  @Override
                  public void call(Boolean agree) {
                    if (agree) {
                      showUpdateDialog(activity, entity);
                    }
                  }
                });
              } else {
                showUpdateDialog(activity, entity);
              }
            }
          }
        } catch (Exception e) {
        }

      }
    });
  }

  public static void showUpdateDialog(final Activity context, final UpdateEntity entity) {
    final Dialog dialog = new Dialog(context, R.style.dialog_base_style);
    View view = View.inflate(context, R.layout.dialog_update, null);
    final TextView contentTv = view.findViewById(R.id.tv_content);
    TextView versionTv = view.findViewById(R.id.tv_version);
    final TextView signTv = view.findViewById(R.id.tv_sign);
    final ProgressBar pb = view.findViewById(R.id.pb);
    final TextView sureTv = view.findViewById(R.id.tv_sure);
    final TextView cancelTv = view.findViewById(R.id.tv_cancel);
    versionTv.setText(entity.getVersionName());
    contentTv.setText(entity.getContent());
    signTv.setText("\u66f4\u65b0\u5185\u5bb9\uff1a");
    sureTv.setText("\u7acb\u5373\u66f4\u65b0");
    // The value "1" marks a forced update; any other value, including null, makes the update
    // optional.
    if (TextUtils.equals(entity.getForced(), "1")) {// 强制更新
      cancelTv.setText("\u9000\u51faAPP");
    } else {
      cancelTv.setText("\u6682\u4e0d");
    }
    cancelTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        DownloadUtil.getInstance().cancelTag();
        if (TextUtils.equals(entity.getForced(), "1")) System.exit(0);
      }
    });
    // Switches the dialog to the downloading state. Disabling the button prevents a second
    // download from starting while one is running.
    sureTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        contentTv.setVisibility(View.GONE);
        pb.setVisibility(View.VISIBLE);
        sureTv.setText("\u6b63\u5728\u4e0b\u8f7d");
        cancelTv.setText("\u53d6\u6d88\u4e0b\u8f7d");
        sureTv.setEnabled(false);
        // The file is saved in a folder with this name under the public Downloads directory.
        DownloadUtil.getInstance().download(entity.getDownloadUrl(), "wfhouse", new DownloadUtil.OnDownloadListener() {

          @Override
          public void onDownloadSuccess(final File file) {
            sureTv.setEnabled(true);
            signTv.setText("\u4e0b\u8f7d\u5b8c\u6210");
            sureTv.setText("\u7acb\u5373\u5b89\u88c5");
            cancelTv.setText("\u53d6\u6d88\u5b89\u88c5");
            // Replaces the download click handler, so the next tap installs the saved file instead
            // of downloading it again.
            sureTv.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                DownloadUtil.installApk(context, file.getAbsolutePath());
              }
            });
          }

          @Override
          public void onDownloading(int progress) {
            signTv.setText("\u4e0b\u8f7d\u8fdb\u5ea6\uff1a" + progress + "%");
            pb.setProgress(progress);
          }

          @Override
          public void onDownloadFailed() {
            // The confirm button still has its download handler, so tapping it retries the
            // download from the start.
            sureTv.setEnabled(true);
            sureTv.setText("\u91cd\u65b0\u4e0b\u8f7d");
            signTv.setText("\u4e0b\u8f7d\u5931\u8d25");
            Toaster.toast("\u7f51\u7edc\u9519\u8bef");
          }
        });
      }
    });
    Window window = dialog.getWindow();
    window.getDecorView().setPadding(0, 0, 0, 0);
    WindowManager.LayoutParams lp = window.getAttributes();
    // The dialog is 80% of the display width, e.g. 1080 px gives 864 px.
    lp.width = (int) (((WindowManager) (context.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getWidth() * 0.8f);
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    dialog.setContentView(view);
    dialog.setCanceledOnTouchOutside(false);
    // Back presses and outside touches do nothing, so the cancel button is the only way out.
    dialog.setCancelable(false);
    dialog.show();
  }
}
