// Stand-in for the webview plugin's JavaScript channel (the plugin is not served): the page's
// postMessage runs ActionRunnable's channel action on the main thread.
package webview;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import app.dispatch.ActionRunnable;

public final class ManagedChannel {
    public final InstanceManager manager;

    public ManagedChannel(InstanceManager manager) {
        this.manager = manager;
    }

    @JavascriptInterface
    public void postMessage(String message) {
        new Handler(Looper.getMainLooper()).post(new ActionRunnable(this, 6, message));
    }
}
