package com.lb.library.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import app.audio.ServiceMessageHandler;
import app.web.NavigationListener;

/**
 * Stand-in for the maker's library class com.lb.library.web.SimpleWebView: a frame holding a WebView that keeps
 * links inside itself. While a listener is set, the app's handler (type 15) polls every 300 ms whether the page can
 * go back or forward and tells the listener when that changes (backState and forwardState: 1 means unavailable).
 */
public class SimpleWebView extends FrameLayout {
    public final WebView webView;
    public NavigationListener historyListener;
    public int backState = -1;
    public int forwardState = -1;
    public final ServiceMessageHandler refreshHandler = new ServiceMessageHandler(this, Looper.getMainLooper(), 15);

    public SimpleWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public SimpleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebView getWebView() {
        return webView;
    }

    public void setOnStackChangedListener(NavigationListener listener) {
        historyListener = listener;
        refreshHandler.removeMessages(0);
        if (listener != null) {
            refreshHandler.sendEmptyMessage(0);
        }
    }

    public void setOnWebLongClickListener(OnLongClickListener listener) {
        webView.setOnLongClickListener(listener);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void goBack() {
        webView.goBack();
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    public void destroy() {
        refreshHandler.removeCallbacksAndMessages(null);
        historyListener = null;
        removeView(webView);
        webView.destroy();
    }
}
