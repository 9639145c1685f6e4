/*
 * WebChromeClient shared by two hosts, with the owner's type set by mode. Mode 1 serves a
 * WebViewActivity and answers popup requests, and mode 0 serves a MapScreen and answers
 * geolocation prompts. Each override handles only its own mode and defers to the default behaviour
 * in any other mode.
 */
package app.automotive;

import android.content.pm.PackageManager;
import android.os.Message;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import io.flutter.plugins.urllauncher.WebViewActivity;

import io.flutter.plugins.urllauncher.PopupWebViewClient;

public final class MapWebChromeClient extends android.webkit.WebChromeClient {
    public final int mode;
    public final java.lang.Object owner;

    public MapWebChromeClient(final int mode, final Object obj) {
        this.mode = mode;
        this.owner = obj;
    }

    @Override  // android.webkit.WebChromeClient
    public boolean onCreateWindow(final WebView view, final boolean isDialog, final boolean isUserGesture, final Message resultMsg) {
        switch (mode) {
            case 1:
                final PopupWebViewClient client = new PopupWebViewClient(this);
                final WebView popup = new WebView(((WebViewActivity) owner).webView.getContext());
                popup.setWebViewClient(client);
                ((WebView.WebViewTransport) resultMsg.obj).setWebView(popup);
                resultMsg.sendToTarget();
                return true;
            default:
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }
    }

    @Override  // android.webkit.WebChromeClient
    public void onGeolocationPermissionsShowPrompt(final String origin, final android.webkit.GeolocationPermissions.Callback callback) {
        switch (mode) {
            case 0:
                // The page gets location only if the car app holds fine location permission.
                // Passing false for retain means the origin is asked again at a later prompt.
                final boolean granted = ((MapScreen) owner).carContext.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
                if (callback != null) {
                    callback.invoke(origin, granted, false);
                }
                return;
            default:
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                return;
        }
    }
}
