// Stand-in for the url launcher plugin's in-app browser (the plugin is not served): it shows the
// URL of its start intent, and the page's popups open through MapWebChromeClient mode 1.
package io.flutter.plugins.urllauncher;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import app.automotive.MapWebChromeClient;

public class WebViewActivity extends Activity {
    public WebView i;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        i = new WebView(this);
        i.getSettings().setSupportMultipleWindows(true);
        i.setWebChromeClient(new MapWebChromeClient(1, this));
        setContentView(i);
        i.loadUrl(getIntent().getStringExtra("url"));
    }
}
