/*
 * Shows a modal agreement dialog whose text is filled by UrlConnectionUtils.showAgreement. Each of
 * its two buttons dismisses it before reporting onAgree or onRefuse to the optional callback. The
 * window is sized to 95% of the display width with wrapped height, and back press and outside
 * touches are disabled, so one of the two buttons is the only way out.
 */
package com.wf.wfHouse.module.system.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.wf.wfHouse.R;
import com.wf.wfHouse.module.system.utils.UrlConnectionUtils;

public class SystemDialogUtils {

    public static void showUserAgreementDialog(Context context, UserAgreementCallBack callBack) {
        Dialog dialog = new Dialog(context, R.style.dialog_base_style);
        View view = View.inflate(context, R.layout.dialog_user_agreement, null);
        TextView textContent = view.findViewById(R.id.tv_content);
        UrlConnectionUtils.showAgreement(textContent);
        view.findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before the null check, so a null callback still closes the dialog.
                dialog.dismiss();
                if (null != callBack) {
                    callBack.onAgree();
                }
            }
        });
        view.findViewById(R.id.tv_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (null != callBack) {
                    callBack.onRefuse();
                }
            }
        });
        Window mWindow = dialog.getWindow();
        // Clearing the decor view padding keeps the default window inset from shrinking the
        // content inside the computed width.
        mWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attrWindow = mWindow.getAttributes();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Example: a display 1080 pixels wide gives (int)(1080 * 0.95f) = 1026 pixels.
        attrWindow.width = (int) (windowManager.getDefaultDisplay().getWidth() * 0.95f);
        attrWindow.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(attrWindow);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Both methods are called after the dialog is already dismissed.
     */
    public interface UserAgreementCallBack {

        void onAgree();

        void onRefuse();

    }

}
