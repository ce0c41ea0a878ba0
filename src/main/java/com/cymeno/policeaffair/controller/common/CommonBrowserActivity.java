package com.cymeno.policeaffair.controller.common;

import android.content.Intent;
import android.os.Bundle;

import com.lorvinix.framework.hybrid.HybridWebView;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.base.BaseFragmentActivity;

import common.widget.TopTitleBar;

/**
 * Shows the "url" extra under the "title" extra (about page, news, guide pages). The page runs in
 * the framework's HybridWebView, so cjia:// links reach the hybrid controller.
 */
public class CommonBrowserActivity extends BaseFragmentActivity {

    private HybridWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_browser);

        Intent intent = getIntent();
        TopTitleBar topTitleBar = (TopTitleBar) findViewById(R.id.top_title_layout);
        topTitleBar.setTitle(intent.getStringExtra("title"));

        webView = (HybridWebView) findViewById(R.id.wv_browser);
        String url = intent.getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Back goes back in the page history first, and closes the screen from its first page.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
