// Stand-in for the url launcher plugin's popup client (the plugin is not served): a popup's
// navigation loads in the in-app browser's own WebView instead.
package io.flutter.plugins.urllauncher;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.automotive.MapWebChromeClient;

public final class PopupWebViewClient extends WebViewClient {
    public final MapWebChromeClient chrome;

    public PopupWebViewClient(MapWebChromeClient chrome) {
        this.chrome = chrome;
    }

    // WebViewClient's request form of this call passes the URL on here.
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        ((WebViewActivity) chrome.owner).webView.loadUrl(url);
        return true;
    }
}
