/*
 * Builds the agreement text on a TextView by appending gray plain segments and blue,
 * non-underlined clickable links, each link opening its page in the in-app web view through
 * WebUtils.gotoWebView. Each public method appends its pieces in reading order and finishes by
 * installing LinkMovementMethod. Text is appended rather than replaced, so calling a method twice
 * on the same view repeats the whole sentence.
 */
package com.wf.wfHouse.module.system.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

public class UrlConnectionUtils {

    /**
     * Appends the login notice in order: lead-in, privacy policy link, conjunction, service
     * agreement link, then a closing sentence about authorising use of account information.
     */
    public static void showLoginAgreement(TextView textView) {
        SpannableString spannableString = new SpannableString("登录代表同意");
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF313131")), 0, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.append(spannableString);
        addUrlSpan(textView, "《示例应用隐私政策》", "https://h5.company.example/privacy.html");
        SpannableString spannableString2 = new SpannableString("及");
        spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#FF313131")), 0, spannableString2.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.append(spannableString2);
        addUrlSpan(textView, "《示例应用用户服务协议》", "https://h5.company.example/agreement.html");
        SpannableString spannableString3 = new SpannableString("并授权使用您的示例应用账号信息（如头像、昵称等）以便您统一管理");
        spannableString3.setSpan(new ForegroundColorSpan(Color.parseColor("#FF313131")), 0, spannableString3.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.append(spannableString3);
        // Without LinkMovementMethod the TextView does not route taps to the ClickableSpans, so
        // the links would show but never open.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Uses the same two links as showLoginAgreement but with a different lead-in and no closing
     * authorisation sentence.
     */
    public static void showLoginAgreementForHuawei(TextView agreementTv) {
        SpannableString spannableString = new SpannableString("我已经阅读并同意");
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF313131")), 0, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        agreementTv.append(spannableString);
        addUrlSpan(agreementTv, "《示例应用隐私政策》", "https://h5.company.example/privacy.html");
        SpannableString spannableString2 = new SpannableString("及");
        spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#FF313131")), 0, spannableString2.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        agreementTv.append(spannableString2);
        addUrlSpan(agreementTv, "《示例应用用户服务协议》", "https://h5.company.example/agreement.html");
        agreementTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Wraps the whole of text in one ClickableSpan and appends it; linkUrl is final so the
     * anonymous span can capture it for later clicks.
     */
    private static void addUrlSpan(TextView textView, String text, final String linkUrl) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The view's context need not be an activity; gotoWebView adds the new-task flag
                // in that case and does nothing for an empty linkUrl.
                WebUtils.gotoWebView(widget.getContext(), linkUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the paint's default link styling first, and the two lines after it
                // then override the color and the underline.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FF47A9FF"));//设置链接颜色
                ds.setUnderlineText(false);//去掉下划线
            }
        }, 0, text.length(), 0);
        textView.append(spannableString);
    }

    /**
     * Appends the first-launch notice: intro, service agreement link, conjunction, privacy policy
     * link, then the permission explanation, in a slightly different gray than the login texts.
     */
    public static void showAgreement(TextView textView) {
        SpannableString spannableString = new SpannableString("感谢您选择示例应用！我们非常重视您的个人信息和隐私保护，为了更好的保障您的个人权益，在您使用我们的产品前，请认真阅读并了解");
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF323233")), 0, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.append(spannableString);
        addUrlSpan(textView, "《示例应用服务协议》", "https://h5.company.example/agreement.html");
        SpannableString spannableString2 = new SpannableString("和");
        spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#FF323233")), 0, spannableString2.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.append(spannableString2);
        addUrlSpan(textView, "《示例应用隐私政策》", "https://h5.company.example/privacy.html");
        // The embedded newlines make each permission item start on its own line in the TextView.
        SpannableString spannableString3 = new SpannableString("内的所有条款，授权位置、设备信息、储存、相机权限包括： \n" +
                "1.位置权限：基于位置信息为您提供附近建材城查询，并可以查看到全国范围的建材城位置； \n" +
                "2.设备信息权限：开启后，将您的设备信息与示例应用的账号相关联，为您提供账号的相关的安全服务，会读取您手机设备标识（IMEI、IMSI）及MAC地址，包括管理您账号的登录设备； \n" +
                "3.存储权限：开启后，将用于保存你的头像图片用于上传、展示； \n" +
                "4.相机权限：开启后，用于拍摄自已自定义的头像功能的使用；\n" +
                "本应用退出后，需要连接网络、获取位置信息、手机设备识别，用于消息推送。如果您不同意获取上述权限，将无法享有对应权限的相应服务。");
        spannableString3.setSpan(new ForegroundColorSpan(Color.parseColor("#FF323233")), 0, spannableString3.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.append(spannableString3);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
