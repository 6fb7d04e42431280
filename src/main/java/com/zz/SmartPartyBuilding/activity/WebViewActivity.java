/*
 * Hosts a title-less WebView that loads index.html from the configured host_server string and lets
 * the page call native code. onCreate requests storage and camera permissions, while initView, the
 * BaseActivity override, inflates the layout, configures and loads the WebView, and then registers
 * the "js" bridge object. Navigations go through AndroidUtils so outside links can leave the view,
 * and the progress view shown when loading starts is dismissed on page finish. The back key walks
 * the WebView history and ends the process once no history remains.
 */
package com.zz.SmartPartyBuilding.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zz.SmartPartyBuilding.R;
import com.zz.SmartPartyBuilding.activity.base.BaseActivity;
import com.zz.SmartPartyBuilding.utils.AndroidUtils;

public class WebViewActivity extends BaseActivity {

    WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate and the setContentView in initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @RequiresApi(api = Build.VERSION_CODES.ECLAIR_MR1)
    @Override
    protected void initView() {
        setContentView(R.layout.activity_webview);
        webView = findViewById(R.id.webView);
        initWebView(getString(R.string.host_server) + "index.html");
        setJSNativeFunctions();
    }

    @RequiresApi(api = Build.VERSION_CODES.ECLAIR_MR1)
    private void initWebView(String url) {
        webView.setWebChromeClient(new WebChromeClient());
        webView.setVerticalScrollBarEnabled(true);
        // Cached resources are used even when expired, and the network is hit only when nothing is
        // cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Remote debugging is switched on only for debuggable builds on API 19 and later, where
        // the static method exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        WebSettings webSetting = webView.getSettings();
        webSetting.setDomStorageEnabled(true);

        // 运行js
        webSetting.setJavaScriptEnabled(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setLoadWithOverviewMode(true);
        // 不需要缓存
        webSetting.setAppCacheEnabled(false);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When openOutsideLink returns false the URL loads in this same WebView; returning
                // true in either case stops the WebView's default handling.
                if (!AndroidUtils.openOutsideLink(WebViewActivity.this, url)) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished page, including later in-page navigations, not just
                // the first load.
                WebViewActivity.this.dissmissProgressView();
            }
        });
        webView.loadUrl(url);
        showProgressView(R.string.loading_data);
    }

    @Override
    public void onPermissionGranted(String... permissions) {
        if (null != permissions && permissions.length > 0 && TextUtils.equals(permissions[0], Manifest.permission.CAMERA)) {
        }
        super.onPermissionGranted(permissions);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();// 返回前一个页面
                return true;
            } else {
                // This kills the whole process rather than finishing the activity, so the return
                // below is never reached for the back key at the history start.
                System.exit(0);//退出程序
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("JavascriptInterface")
    private void setJSNativeFunctions() {
        // On API 16 and below a separate plain object is exposed; from API 17 the activity itself
        // is exposed, and only its @JavascriptInterface methods are callable from the page.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            webView.addJavascriptInterface(new JavaScriptObject(this), "js");
        } else {
            webView.addJavascriptInterface(WebViewActivity.this, "js");
        }
    }

    //旧版本系统上暴露给Js的对象
    public class JavaScriptObject {
        Context mContxt;

        public JavaScriptObject(Context context) {
            mContxt = context;
        }

        /**
         * Delegates to the enclosing activity's permission request, mirroring the annotated method
         * used on newer systems.
         */
        public void qrScanfAction() {
            requestPermissions(Manifest.permission.CAMERA);
        }
    }

    //js调此方法
    @JavascriptInterface
    public void qrScanfAction() {
        // Page scripts reach this as js.qrScanfAction(); the WebView invokes bridge methods on its
        // own background thread, not the UI thread.
        requestPermissions(Manifest.permission.CAMERA);
    }
}
