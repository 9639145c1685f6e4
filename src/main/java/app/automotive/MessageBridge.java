/*
 * JavaScript interface methods run on a WebView background thread, so postMessage reposts the JSON
 * to the main looper, where ActionRunnable mode 3 handles it with the MapScreen host.
 */
package app.automotive;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import app.dispatch.ActionRunnable;

public final class MessageBridge {
	public final MapScreen host;

	public MessageBridge(final MapScreen mapScreen) {
		this.host = mapScreen;
	}

	@JavascriptInterface
	public final void postMessage(final String json) {
		new Handler(Looper.getMainLooper()).post(new ActionRunnable(host, 3, json));
	}
}
