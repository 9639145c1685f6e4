/*
 * Static wrappers around Android framework calls: flag objects for PackageManager queries, typed
 * Intent extra lookups, ImageReader.Builder setup, SurfaceControl visibility and crop, fence
 * waiting, handwriting opt-out and back-callback registration. Apart from noop, each method
 * forwards straight to one framework call with fixed constants and keeps no state. The builder
 * helpers change the builder they receive, so a caller applies them before building.
 */
package app.automotive;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.HardwareBuffer;
import android.hardware.SyncFence;
import android.media.ImageReader;
import android.view.SurfaceControl;
import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class AndroidCompat {
    public static PackageManager.PackageInfoFlags packageInfoFlags() {
        // Asks for the package's declared and requested permissions to be filled in.
        return PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS);
    }

    public static PackageManager.ResolveInfoFlags resolveInfoFlags() {
        // Zero flags means no extra resolve options.
        return PackageManager.ResolveInfoFlags.of(0L);
    }

    /**
     * The two ints are passed through as width and height.
     */
    public static ImageReader.Builder imageReaderBuilder(int i, int i2) {
        return new ImageReader.Builder(i, i2);
    }

    public static Object getBluetoothDevice(Intent intent) {
        // Null when the extra is absent.
        return intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE", BluetoothDevice.class);
    }

    public static void noop() {
    }

    public static void awaitFence(SyncFence syncFence) {
        // Blocks the calling thread with no time limit until the fence signals.
        syncFence.awaitForever();
    }

    public static void limitToSevenImages(ImageReader.Builder builder) {
        builder.setMaxImages(7);
    }

    public static void makeVisible(SurfaceControl.Builder builder) {
        builder.setHidden(false);
    }

    public static void setCropRect(SurfaceControl.Transaction transaction, SurfaceControl surfaceControl, Rect rect) {
        transaction.setCrop(surfaceControl, rect);
    }

    public static void disableAutoHandwriting(View view) {
        view.setAutoHandwritingEnabled(false);
    }

    public static void registerBackCallback(OnBackInvokedDispatcher onBackInvokedDispatcher, OnBackInvokedCallback onBackInvokedCallback) {
        onBackInvokedDispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, onBackInvokedCallback);
    }

    public static Object getIntentExtra(Intent intent) {
        return intent.getParcelableExtra("android.intent.extra.INTENT", Intent.class);
    }

    public static void setPrivateFormat(ImageReader.Builder builder) {
        // PRIVATE buffers are not meant to be read pixel by pixel by the CPU.
        builder.setImageFormat(ImageFormat.PRIVATE);
    }

    public static void setUsageFlags(ImageReader.Builder builder) {
        // Buffers can be sampled as GPU textures.
        builder.setUsage(HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }

    public static void limitToFourImages(ImageReader.Builder builder) {
        builder.setMaxImages(4);
    }
}
