// Stand-in for the url launcher plugin's in-app browser (the plugin is not served): it shows the
// URL of its start intent, and the page's popups open through MapWebChromeClient mode 1.
package io.flutter.plugins.urllauncher;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import app.automotive.MapWebChromeClient;

public class WebViewActivity extends Activity {
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setWebChromeClient(new MapWebChromeClient(1, this));
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
