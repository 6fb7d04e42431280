package com.zz.SmartPartyBuilding.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zz.SmartPartyBuilding.R;

public class X5WebView extends WebView {
    private boolean needClearHistory;
    private OnLoadingFinishedListener onLoadingFinishedListener;

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(getContext().getString(R.string.host_server))) {
                    view.loadUrl(url);
                } else {
                    try {
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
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
