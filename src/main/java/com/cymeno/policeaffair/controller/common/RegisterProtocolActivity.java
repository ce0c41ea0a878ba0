/*
 * Shows the registration agreement at CommonConst.REGISTER_PROTOCOL in a WebView under a fixed
 * title.
 */
package com.cymeno.policeaffair.controller.common;

import android.os.Bundle;
import android.webkit.WebView;

import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.base.BaseFragmentActivity;
import com.cymeno.policeaffair.base.CommonConst;

import common.widget.TopTitleBar;

/**
 * 注册协议
 */
public class RegisterProtocolActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_protocol);

        TopTitleBar topTitleBar = (TopTitleBar) findViewById(R.id.top_title_layout);
        topTitleBar.setTitle("注册协议");

        // A plain WebView with default settings, unlike CommonBrowserActivity's HybridWebView. It
        // is not destroyed here, and back closes the screen rather than going back through the
        // page history.
        WebView webView = (WebView) findViewById(R.id.wv_protocol);
        webView.loadUrl(CommonConst.REGISTER_PROTOCOL);
    }
}
