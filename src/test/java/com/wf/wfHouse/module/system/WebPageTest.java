/*
 * Robolectric tests cover the web page screen: how it opens, what it loads, its JavaScript bridge,
 * file picking, agreement links and push notifications. opened goes through WebUtils.gotoWebView
 * and returns the intent that was started, which is then used to build WebViewActivity. web
 * reaches the platform WebView inside the X5 view, and js calls the bridge object by reflection.
 * LoadsShadow records every loadUrl call, so scripts run on login can be checked.
 */
package com.wf.wfHouse.module.system;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.wf.wfHouse.ApiTestBase;
import com.wf.wfHouse.R;
import com.wf.wfHouse.common.utils.SPUtil;
import com.wf.wfHouse.module.system.ui.WebViewActivity;
import com.wf.wfHouse.module.system.ui.WebViewFragment;
import com.wf.wfHouse.module.system.utils.WebUtils;
import com.wf.wfHouse.module.user.ui.LoginActivity;
import com.wf.wfHouse.module.user.utils.UserUtils;
import com.wf.wfHouse.thirdpart.share.UMShareHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest extends ApiTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * gotoWebView only starts an intent, so the returned intent must be used to build the page
     * under test.
     */
    private static Intent opened(Activity from, String url) {
        WebUtils.gotoWebView(from, url);
        return shadowOf(from).getNextStartedActivity();
    }

    private static ShadowWebView web(Activity activity) {
        // The X5 WebView wraps a platform WebView returned by getView, and the shadow of that
        // inner view keeps the last loaded url and script.
        return shadowOf((android.webkit.WebView) ((WebView) activity.findViewById(R.id.web_view)).getView());
    }

    private static void js(Activity activity, String name, Object... args) throws Exception {
        // Calls every declared method of the bridge registered as "android" whose name and
        // argument count match, so overloads with equal counts would all run. Idling the main
        // looper then runs the work they posted.
        Object bridge = web(activity).getJavascriptInterface("android");
        for (Method method : bridge.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                method.invoke(bridge, args);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object field(Object target, String name) throws Exception {
        // Only fields declared on the object's own runtime class are found, not those of its
        // superclasses.
        java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }


    /** Keeps every url the web view is asked to load, scripts included. */
    @Implements(android.webkit.WebView.class)
    public static class LoadsShadow extends ShadowWebView {
        /**
         * The list is static, so it collects loads from every web view under this shadow, across
         * tests, until it is cleared.
         */
        static final List<String> loads = new ArrayList<>();

        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            // Records the url, then passes it on so the base shadow still tracks the last loaded
            // url.
            loads.add(url);
            super.loadUrl(url, headers);
        }
    }

    @Test
    @Config(shadows = LoadsShadow.class)
    public void pageLoadsWithUserParamsDialsAndReloadsForANewLogin() throws Exception {
        // With no user logged in, appUid and appAuth are appended to the url empty, and the title
        // bar stays hidden by default.
        Activity from = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent intent = opened(from, "https://h5.shop.example/a.html?x=1");
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        WebViewActivity activity = controller.get();
        assertEquals("https://h5.shop.example/a.html?x=1&appUid=&appAuth=", web(activity).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.title).getVisibility());

        WebView x5 = activity.findViewById(R.id.web_view);
        // A tel: link opens the dialer, and a link to another host opens an external browser. Both
        // count as handled, while the page's own host loads in place.
        assertTrue(x5.getWebViewClient().shouldOverrideUrlLoading(x5, "tel:10086"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(x5.getWebViewClient().shouldOverrideUrlLoading(x5, "https://h5.shop.example/b.html"));
        assertTrue(x5.getWebViewClient().shouldOverrideUrlLoading(x5, "https://other.example/p.html"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://other.example/p.html", browser.getDataString());
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, x5.getSettings().getMixedContentMode());

        // After a login, a pause and resume call appLoginCallback in the page with the user's id
        // and token, and the fragment's url is rebuilt with both.
        login("13800011111");
        controller.pause().resume();
        String uid = UserUtils.getUserId(app);
        assertTrue(LoadsShadow.loads.contains("javascript:appLoginCallback('" + uid + "','" + UserUtils.getToken(app) + "')"));
        assertEquals("https://h5.shop.example/a.html?x=1&appUid=" + uid + "&appAuth=" + UserUtils.getToken(app),
                field(activity.getSupportFragmentManager().getFragments().get(0), "mUrl"));
        // A page of another host is showing when the next user logs in: it is not told who.
        x5.loadUrl("https://other.example/p.html");
        login("13800011113");
        // Cleared after the second login, so the check sees only what that resume loads.
        LoadsShadow.loads.clear();
        controller.pause().resume();
        assertFalse(LoadsShadow.loads.toString().contains("appLoginCallback"));

        // showTitle marks the url so that the page shows its title bar.
        Activity titled = Robolectric.buildActivity(WebViewActivity.class, opened(from, WebUtils.showTitle("https://h5.shop.example/b.html"))).setup().get();
        assertEquals(View.VISIBLE, titled.findViewById(R.id.title).getVisibility());
        // The asset that backs the load-failure page must exist in the app's assets.
        assertNotNull(app.getAssets().open("html/web_load_failure.html"));
    }

    @Test
    public void bridgeCallsReachTheApp() throws Exception {
        // A logged-in user is needed here, since handleLoginTimeout is later checked to clear the
        // stored user info.
        login("13800011112");
        Activity from = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, opened(from, WebUtils.showTitle("https://h5.shop.example/c.html"))).setup().get();

        js(activity, "showHeader", false);
        assertEquals(View.GONE, activity.findViewById(R.id.title).getVisibility());
        // goFail loads the failure page. Publishing an event nobody subscribed to leaves it
        // unchanged.
        js(activity, "goFail");
        assertEquals(WebViewFragment.URL_WEB_LOAD_FAILURE, web(activity).getLastLoadedUrl());
        js(activity, "subscribe", "onPaid");
        js(activity, "publish", "onOther", "1");
        assertEquals(WebViewFragment.URL_WEB_LOAD_FAILURE, web(activity).getLastLoadedUrl());
        // Publishing the subscribed event evaluates it as a function call, with the argument in
        // double quotes and the single quote kept: onPaid("it's 42").
        js(activity, "publish", "onPaid", "it's 42");
        assertEquals("onPaid(\"it's 42\")", web(activity).getLastEvaluatedJavascript());

        // forward with false adds hideTitle=true ahead of the user params on the new page's url.
        js(activity, "forward", "https://h5.shop.example/d.html", false);
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("web_view_extra_url").startsWith("https://h5.shop.example/d.html?hideTitle=true&appUid="));

        // With an empty first argument the chooser still opens, but picking Gaode hits the
        // parameter check and its toast.
        js(activity, "navi", "", "120.1", "30.2", "120.2");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_gaode));
        assertEquals("导航参数不正确", lastToast());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Share type "2" starts nothing. Type "0" without WeChat installed gives a toast, and type
        // "1" with it installed starts the share.
        js(activity, "wxShare", "2", "t", "d", "", "https://h5.shop.example/s.html");
        assertNull(shadowOf(activity).getNextStartedActivity());
        js(activity, "wxShare", "0", "t", "d", "", "https://h5.shop.example/s.html");
        assertEquals("未安装微信，请先安装微信客户端", lastToast());
        install("com.tencent.mm");
        js(activity, "wxShare", "1", "标题", "d", "", "https://h5.shop.example/s.html");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", share.getPackage());
        assertEquals("标题 d https://h5.shop.example/s.html", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("image/*", share.getType());
        assertEquals("android.resource://com.wf.wfHouse/" + R.mipmap.ic_logo_full, share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertEquals("分享成功啦", lastToast());
        // An image share passes its text and the image url as the stream.
        UMShareHelper.shareImagePlatform(activity, "看看这家店", "https://h5.shop.example/shop.png", SHARE_MEDIA.WEIXIN_CIRCLE);
        share = shadowOf(activity).getNextStartedActivity();
        assertEquals("看看这家店", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("https://h5.shop.example/shop.png", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // A login timeout shows its message, clears the stored user, opens LoginActivity and
        // finishes the page.
        js(activity, "handleLoginTimeout", "登录已过期");
        assertEquals("登录已过期", lastToast());
        assertNull(UserUtils.getUserInfo(app));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fileChooserHandsBackThePickedImageOrNull() throws Exception {
        Activity from = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, opened(from, "https://h5.shop.example/e.html")).setup().get();
        WebView x5 = activity.findViewById(R.id.web_view);
        List<Object> answers = new ArrayList<>();
        ValueCallback<Uri[]> callback = answers::add;

        // Cancelling the picker answers the callback once, with null.
        x5.getWebChromeClient().onShowFileChooser(x5, callback, null);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals(1, answers.size());
        assertNull(answers.get(0));

        // A picked image is copied into the app's cache and handed back as a file provider uri
        // with the same bytes. The copy is asynchronous, hence the wait.
        x5.getWebChromeClient().onShowFileChooser(x5, callback, null);
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A12");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        await(() -> answers.size() == 2);
        Uri handed = ((Uri[]) answers.get(1))[0];
        assertTrue(handed.toString().startsWith("content://com.wf.wfHouse.fileprovider/cache/"));
        assertArrayEquals(new byte[]{1, 2, 3}, app.getContentResolver().openInputStream(handed).readAllBytes());
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView agreement = activity.findViewById(R.id.tv_agreement);
        Spanned text = (Spanned) agreement.getText();
        // The agreement text carries two clickable spans: the first covers the privacy policy
        // title, and the second opens the agreement page.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals("《示例应用隐私政策》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[1].onClick(agreement);
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("web_view_extra_url").startsWith("https://h5.company.example/agreement.html?"));
    }

    @Test
    public void pushRegistersAndAnOpenedNotificationOpensItsLink() {
        // Idling the main looper lets startup push registration finish and store a push id.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SPUtil.getString(app, "sp_push_id", "").length() > 0);
        // A base intent aimed at the app's own package and category, so the broadcasts reach its
        // receiver.
        Intent opened = new Intent(JPushInterface.ACTION_RECEIVE).setPackage(app.getPackageName()).addCategory(app.getPackageName());
        // A non-JSON extra and a category "2" message both start nothing.
        app.sendBroadcast(new Intent(opened).putExtra(JPushInterface.EXTRA_EXTRA, "not json"));
        app.sendBroadcast(new Intent(opened).putExtra(JPushInterface.EXTRA_EXTRA, "{\"category\":\"2\",\"link\":\"https://h5.shop.example/p.html\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        // A category "1" message opens WebViewActivity on its link, with the user params appended.
        app.sendBroadcast(new Intent(opened).putExtra(JPushInterface.EXTRA_EXTRA, "{\"category\":\"1\",\"link\":\"https://h5.shop.example/p.html\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("web_view_extra_url").startsWith("https://h5.shop.example/p.html?appUid="));
    }
}
