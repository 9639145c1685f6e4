// Stand-in for the url launcher plugin's popup client (the plugin is not served): a popup's
// navigation loads in the in-app browser's own WebView instead.
package x3;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.automotive.MapWebChromeClient;
import io.flutter.plugins.urllauncher.WebViewActivity;

public final class h_2 extends WebViewClient {
    public final MapWebChromeClient chrome;

    public h_2(MapWebChromeClient chrome) {
        this.chrome = chrome;
    }

    // WebViewClient's request form of this call passes the URL on here.
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        ((WebViewActivity) chrome.owner).i.loadUrl(url);
        return true;
    }
}
