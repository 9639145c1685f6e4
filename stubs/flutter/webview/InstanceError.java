// Stand-in for the webview plugin's pigeon error (the plugin is not served).
package webview;

public final class InstanceError extends RuntimeException {
    public final String code;
    public final Object details;

    public InstanceError(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
