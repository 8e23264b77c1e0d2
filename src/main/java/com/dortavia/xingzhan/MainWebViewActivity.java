/*
 * Fills the activity with a WebView that has JavaScript enabled and loads the intent's url, using
 * the type extra as the window title.
 */
package com.dortavia.xingzhan;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of the "url" extra inside the app, titled with the "type" extra.
 */
public class MainWebViewActivity extends Activity {
    @Override protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A missing "type" extra gives a null title.
        setTitle(getIntent().getStringExtra("type"));

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
