/*
 * Shows the page named by the EXTRA_URL argument in a WebView and links it to the app in both
 * directions. The page calls the fragment through the "android" JavaScript interface to close,
 * reload, share, navigate, log out or publish events, and the fragment calls the page with
 * javascript: URLs and evaluateJavascript. File picks requested by the page go through Matisse,
 * are compressed by Luban in onActivityResult and are handed back through the stored
 * ValueCallback. Published events travel over EventBus, so every registered instance that
 * subscribed to the same name forwards them to its own page.
 */
package com.wf.wfHouse.module.system.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.wf.wfHouse.R;
import com.wf.wfHouse.common.base.BaseFragment;
import com.wf.wfHouse.common.utils.FileUtils;
import com.wf.wfHouse.common.utils.MatisseUtils;
import com.wf.wfHouse.common.web.api.HttpUtil;
import com.wf.wfHouse.common.widget.TitleBar;
import com.wf.wfHouse.common.widget.Toaster;
import com.wf.wfHouse.module.homepage.dialog.MapDialogUtils;
import com.wf.wfHouse.module.homepage.utils.MapManager;
import com.wf.wfHouse.module.system.entity.WebEventEntity;
import com.wf.wfHouse.module.system.utils.UrlUtils;
import com.wf.wfHouse.module.system.utils.WebUtils;
import com.wf.wfHouse.module.user.ui.LoginActivity;
import com.wf.wfHouse.module.user.utils.UserUtils;
import com.wf.wfHouse.thirdpart.share.UMShareHelper;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class WebViewFragment extends BaseFragment {

    /**
     * Request code used by every file chooser path; onActivityResult acts only on this code.
     */
    public static final int REQUEST_SELECT_FILE = 100;
    private final static int FILECHOOSER_RESULTCODE = 1;

    public static final String EXTRA_URL = "web_view_extra_url";

    /**
     * Inflated once and reused, so if the view is recreated, initViews and the first page load do
     * not run again.
     */
    private View mContentView;
    private TitleBar mTitleBar;
    private WebView mWebView;

    private String mUrl;
    /**
     * Pending chooser callbacks: mUploadMessage for the openFileChooser overloads,
     * mUploadMessageOverFive for onShowFileChooser; each result path nulls both after delivering.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageOverFive;

    /**
     * Stays false until the first onResume ends, so webWillAppear is sent on every resume except
     * the first.
     */
    private boolean mIsFirstResume = false;

    /**
     * Event names the page subscribed to; duplicates may be added, and the list is emptied in
     * onDestroyView.
     */
    private List<String> mEvents = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == mContentView) {
            mContentView = inflater.inflate(R.layout.fragment_webview, container, false);
            initViews();
        }
        return mContentView;
    }

    protected void initViews() {
        // Requires arguments carrying EXTRA_URL; the starting host of this URL is later used by
        // isOwnHost.
        mUrl = getArguments().getString(EXTRA_URL);
        mTitleBar = mContentView.findViewById(R.id.title);
        try {
            // The title bar is hidden when hideTitle is missing or "true" (any case) and shown for
            // any other value, e.g. "?hideTitle=false"; a parse exception leaves the layout's own
            // visibility.
            String hideTitle = UrlUtils.getParamsFromUrl(mUrl).getParameter("hideTitle");
            if (TextUtils.isEmpty(hideTitle) || Boolean.valueOf(hideTitle)) {
                mTitleBar.setVisibility(View.GONE);
            } else {
                mTitleBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
        mWebView = mContentView.findViewById(R.id.web_view);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, an HTTPS page may not load HTTP subresources.
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        String ua = settings.getUserAgentString();
        // The app's user agent token is appended to the WebView default as "<default>/<token>".
        settings.setUserAgent(ua + "/" + HttpUtil.useragent);

        // Page scripts reach JsCallAndroidMethod as window.android.
        mWebView.addJavascriptInterface(new JsCallAndroidMethod(), "android");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title sets the title bar text even while the bar is hidden.
                mTitleBar.setTitle(title);
            }

            // The three openFileChooser overloads all end in storing the single-Uri callback and
            // opening the picker with REQUEST_SELECT_FILE; onShowFileChooser does the same with
            // the array callback.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                openFileChooser(valueCallback, "");
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                mUploadMessage = valueCallback;
                MatisseUtils.openSelectPlatform(getActivity(), REQUEST_SELECT_FILE, true, 1);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                openFileChooser(valueCallback, acceptType);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                mUploadMessageOverFive = valueCallback;
                MatisseUtils.openSelectPlatform(getActivity(), REQUEST_SELECT_FILE, true, 1);
                // Returning true tells the WebView the result will come later through
                // valueCallback.
                return true;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // An empty URL returns false, leaving the load to the WebView.
                if (TextUtils.isEmpty(url)) {
                    return false;
                }
                // tel: links open the dialer with the number instead of loading in the page.
                if (url.toLowerCase().startsWith("tel:")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                // Only the host that the app opened gets the bridge; a link elsewhere opens in the browser.
                if (url.toLowerCase().startsWith("http") && !isOwnHost(url)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                // Same-host http links and any other scheme get the default handling.
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });

        mWebView.loadUrl(mUrl);
    }

    private boolean isOwnHost(String url) {
        return null != url && TextUtils.equals(Uri.parse(mUrl).getHost(), Uri.parse(url).getHost());
    }

    /**
     * Local asset page loaded when the page calls goFail.
     */
    public static final String URL_WEB_LOAD_FAILURE = "file:///android_asset/html/web_load_failure.html";

    @Override
    public void onResume() {
        super.onResume();
        //Url中的uid或token与当前用户不一致时，通知页面并更新参数后重新加载
        if (!TextUtils.isEmpty(mUrl)) {
            String uid = UrlUtils.getParamsFromUrl(mUrl).getParameter("appUid");
            String token = UrlUtils.getParamsFromUrl(mUrl).getParameter("appAuth");
            if (!TextUtils.equals(uid, UserUtils.getUserId(mContentView.getContext()))
                    || !TextUtils.equals(token, UserUtils.getToken(mContentView.getContext()))) {
                String loginJs = "javascript:appLoginCallback('" + UserUtils.getUserId(mContentView.getContext()) + "','" + UserUtils.getToken(mContentView.getContext()) + "')";
                // The login callback script is sent only while the WebView is on the starting
                // host, the same rule the link handler uses for the bridge.
                if (isOwnHost(mWebView.getUrl())) {
                    mWebView.loadUrl(loginJs);
                }

                mUrl = UrlUtils.updateUrlWithUidAndToken(mContentView.getContext(), mUrl);
                mWebView.loadUrl(mUrl);
            }
        }


        if (mIsFirstResume) {
            // Lets the page react to becoming visible again, e.g. after a pushed activity returns.
            mWebView.loadUrl("javascript:webWillAppear()");
        }
        mIsFirstResume = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration follows the view's lifetime: registered here and unregistered in
        // onDestroyView, where the subscribed names are also dropped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        mEvents.clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_FILE) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    List<String> mResults = Matisse.obtainPathResult(data);
                    // Only the first picked path is used; an empty result list delivers nothing
                    // and leaves the stored callbacks set.
                    if (null != mResults && mResults.size() > 0) {
                        // Luban leaves files of 100 KB or less, GIFs and empty paths (filter
                        // returns false) uncompressed and reports the original file through
                        // onSuccess.
                        Luban.with(mContentView.getContext())
                                .load(mResults.get(0))
                                .ignoreBy(100)
                                .filter(new CompressionPredicate() {
                                    @Override
                                    public boolean apply(String path) {
                                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                                    }
                                })
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        Uri uri = FileUtils.getUriForFile(mContentView.getContext(), file);
                                        // The array callback takes precedence when both are set;
                                        // nulling both afterwards keeps a later pick from using an
                                        // already answered callback.
                                        if (null != mUploadMessageOverFive) {
                                            mUploadMessageOverFive.onReceiveValue(new Uri[]{uri});
                                        } else if (null != mUploadMessage) {
                                            mUploadMessage.onReceiveValue(uri);
                                        }
                                        mUploadMessage = null;
                                        mUploadMessageOverFive = null;
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // A failed compression answers with null so the page's
                                        // file input finishes without a file.
                                        if (null != mUploadMessageOverFive) {
                                            mUploadMessageOverFive.onReceiveValue(null);
                                        } else if (null != mUploadMessage) {
                                            mUploadMessage.onReceiveValue(null);
                                        }
                                        mUploadMessage = null;
                                        mUploadMessageOverFive = null;
                                    }
                                })
                                .launch();
                    }
                } catch (Exception e) {
                    // An exception while reading or compressing the pick also answers null, with
                    // the same precedence.
                    if (null != mUploadMessageOverFive) {
                        mUploadMessageOverFive.onReceiveValue(null);
                    } else if (null != mUploadMessage) {
                        mUploadMessage.onReceiveValue(null);
                    }
                    mUploadMessage = null;
                    mUploadMessageOverFive = null;
                }
            } else {
                // A cancelled picker answers null, with the same precedence.
                if (null != mUploadMessageOverFive) {
                    mUploadMessageOverFive.onReceiveValue(null);
                } else if (null != mUploadMessage) {
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = null;
                mUploadMessageOverFive = null;
            }
        }
    }

    /**
     * Runs on the main thread for every WebEventEntity posted by any instance, but acts only if
     * this page subscribed to the name. It then calls the page's global function of that name with
     * the param as a quoted JSON string, e.g. event onCity with param a"b evaluates
     * onCity("a\"b").
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void publish(WebEventEntity entity) {
        if (!mEvents.contains(entity.getEvent())) {
            return;
        }
        try {
            mWebView.evaluateJavascript(entity.getEvent() + "(" + JSONObject.quote(entity.getParam()) + ")", null);
        } catch (Exception e) {
        }
    }

    /**
     * Bridge methods run off the main thread, so the work is posted to the WebView. A non-empty
     * tip is shown, stored user info is cleared, login opens and the host activity finishes.
     */
    private void handleUnlogin(String tip) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(tip)) {
                    Toaster.toast(tip);
                }
                UserUtils.clearUserInfo(mWebView.getContext());
                startActivity(new Intent(mWebView.getContext(), LoginActivity.class));
                getActivity().finish();
            }
        });

    }

    private class JsCallAndroidMethod {


        /**
         * token销毁 登陆过期 或者其它情况
         */
        @JavascriptInterface
        public void handleLoginTimeout() {
            // The no-argument overload lets a page log out without a tip.
            handleUnlogin(null);
        }

        /**
         * token销毁 登陆过期 或者其它情况
         */
        @JavascriptInterface
        public void handleLoginTimeout(String tip) {
            handleUnlogin(tip);
        }

        @JavascriptInterface
        public void forward(String url, boolean isTitle) {
            // isTitle decides, through the URL rewrite in WebUtils, whether the new page shows its
            // title bar.
            WebUtils.gotoWebView(mWebView.getContext(), isTitle ? WebUtils.showTitle(url) : WebUtils.hideTitle(url));
        }

        @JavascriptInterface
        public void showHeader(final boolean isShow) {
            // Returns without effect if the title bar is not yet bound.
            if (null == mTitleBar) {
                return;
            }
            mTitleBar.post(new Runnable() {
                @Override
                public void run() {
                    mTitleBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
                }
            });
        }

        @JavascriptInterface
        public void loginOut() {
            // Same steps as handleUnlogin without a tip, run directly rather than posted.
            UserUtils.clearUserInfo(mWebView.getContext());
            startActivity(new Intent(mWebView.getContext(), LoginActivity.class));
            getActivity().finish();
        }

        @JavascriptInterface
        public void close() {
            // Finishes the whole host activity, not only this fragment.
            getActivity().finish();
        }

        @JavascriptInterface
        public void refresh() {
            //重新加载页面
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // Reloads the page currently shown, which may differ from mUrl after
                    // navigation.
                    mWebView.reload();
                }
            });
        }

        @JavascriptInterface
        public void goFail() {
            //加载加载失败页面
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(URL_WEB_LOAD_FAILURE);
                }
            });
        }

        @JavascriptInterface
        public void wxShare(final String scene, final String title, final String description, final String thumbnailUrl, final String mDirectUrl) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // scene "0" shares to SHARE_MEDIA.WEIXIN and "1" to WEIXIN_CIRCLE; any other
                    // value does nothing.
                    if (TextUtils.equals(scene, "0")) {
                        //分享微信好友
                        UMShareHelper.shareSingle(getActivity(), title, description, thumbnailUrl, mDirectUrl, SHARE_MEDIA.WEIXIN);
                    } else if (TextUtils.equals(scene, "1")) {
                        //分享朋友圈
                        UMShareHelper.shareSingle(getActivity(), title, description, thumbnailUrl, mDirectUrl, SHARE_MEDIA.WEIXIN_CIRCLE);
                    }
                }
            });
        }


        @JavascriptInterface
        public void navi(final String lat, final String lng, final String latBaidu, final String lngBaidu) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // The dialog offers two navigation choices. The first passes latBaidu and
                    // lngBaidu unchanged with coordinate type "bd09ll".
                    MapDialogUtils.showSelectNaviDialog(mContentView.getContext(), new MapDialogUtils.OnSelectNaviStyleCallBack() {
                        @Override
                        public void onSelectBaidu() {
                            MapManager.startBaiduNavi(mContentView.getContext(), latBaidu, lngBaidu, "bd09ll", "driving", "示例之家");
                        }

                        @Override
                        public void onSelectGaode() {
                            // A lat that fails to parse leaves both values null because lng is
                            // never reached; if only lng fails, latitude keeps its parsed value.
                            Double latitude = null, longitude = null;
                            try {
                                latitude = Double.valueOf(lat);
                                longitude = Double.valueOf(lng);
                            } catch (Exception e) {
                            }
                            MapManager.openAmapNavi(mContentView.getContext(), latitude, longitude);
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void subscribe(String event) {
            // Duplicates are kept, but every lookup only checks membership, so a repeated name
            // acts like one.
            mEvents.add(event);
        }

        @JavascriptInterface
        public void publish(String event, String param) {
            // A page may publish only names it subscribed to itself. The post reaches every
            // registered instance, this one included, so the page also receives its own event.
            if (null == mEvents) {
                return;
            }
            for (int i = 0; i < mEvents.size(); i++) {
                if (TextUtils.equals(mEvents.get(i), event)) {
                    EventBus.getDefault().post(new WebEventEntity(event, param));
                    return;
                }
            }
        }

    }

}
