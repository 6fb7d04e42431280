/*
 * Web view wired so that site pages load inside it and other links go to the system through
 * AndroidUtils.openOutsideLink. After each page finishes, it can clear history once on request and
 * notifies an optional listener with the URL.
 */
package com.zz.SmartPartyBuilding.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class X5WebView extends WebView {
    private boolean needClearHistory;
    private OnLoadingFinishedListener onLoadingFinishedListener;

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!AndroidUtils.openOutsideLink(getContext(), url)) {
                    view.loadUrl(url);
                }
                // Always true: site URLs were loaded explicitly above, and outside ones were
                // already handed off.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // One-shot flag: clearing after the next finished load leaves that page as the
                // only history entry.
                if (needClearHistory) {
                    needClearHistory = false;
                    view.clearHistory();
                }
                if (onLoadingFinishedListener != null) {
                    onLoadingFinishedListener.onLoadingFinished(url);
                }
            }
        });
    }

    public void setNeedClearHistory(boolean needClearHistory) {
        this.needClearHistory = needClearHistory;
    }

    public void setOnLoadingFinishedListener(OnLoadingFinishedListener onLoadingFinishedListener) {
        this.onLoadingFinishedListener = onLoadingFinishedListener;
    }

    public interface OnLoadingFinishedListener {
        void onLoadingFinished(String url);
    }
}
