/*
 * Adds a JavaScript bridge to a WebView through a HybridController. Page navigations pass through
 * the controller first: URLs it intercepts are parsed and handled natively instead of loading. The
 * controller answers by calling callback, which runs a global JavaScript function with the given
 * argument. JavaScript and wide-viewport overview mode are enabled at construction.
 */
package com.lorvinix.framework.hybrid;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HybridWebView extends WebView implements JSCallback {

    private HybridController mHybridController;

    public HybridWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        WebSettings webSettings = getSettings();
        // 使用宽视口并自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 支持js代码
        webSettings.setJavaScriptEnabled(true);
        setWebViewClient(new MyWebViewClient());
        // A default controller is installed at construction, so shouldOverrideUrlLoading always
        // has one to ask.
        mHybridController = new DefaultCJiaHybridController(context);
        mHybridController.setJSCallback(this);
    }

    /**
     * The new controller must be non-null; it is registered as this view's callback target, like
     * the default one.
     */
    public void setHybridController(HybridController hybridController) {
        mHybridController = hybridController;
        mHybridController.setJSCallback(this);
    }

    @Override public void callback(String method, String param) {
        // callback("onDone", "'ok'") loads javascript:onDone('ok'). The parameter is inserted
        // verbatim, so a string argument must already carry its quotes, while a JSON object can be
        // passed as is.
        loadUrl("javascript:" + method + "(" + param + ")");
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean ret;
            // Returning true stops the WebView from loading the intercepted URL; other URLs fall
            // through to the default behaviour.
            if (mHybridController.intercept(url)) {
                mHybridController.callback(mHybridController.parseUrl(url));
                ret = true;
            } else {
                ret = super.shouldOverrideUrlLoading(view, url);
            }
            return ret;
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
    }

}
