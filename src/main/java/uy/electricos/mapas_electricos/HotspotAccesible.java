package uy.electricos.mapas_electricos;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.Locale;

import app.automotive.GestureLogCallback;

/**
 * While HotspotHelper.waitForHotspotState waits, turns the hotspot switch of the settings screen to
 * the wanted state and says so in resultado.
 */
public class HotspotAccesible extends AccessibilityService {
    public static volatile boolean resultado;
    // 1 to turn on, 2 to turn off, 0 idle.
    public static volatile int step;
    public static long ultimaEpoch;
    // Deadline in uptime ms.
    public static long ultimoVisto;
    // Read by MainCallHandler ("tieneHelper") to see the class is there.
    public static int status;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Nothing outside a request, after its deadline, once reported, or on another package.
        if (step == 0 || resultado || SystemClock.uptimeMillis() > ultimoVisto
                || !"com.android.settings".equals(String.valueOf(event.getPackageName()))) {
            return;
        }
        AccessibilityNodeInfo sw = buscar(getRootInActiveWindow(), new boolean[1]);
        if (sw == null) {
            return;
        }
        boolean prender = step == 1;
        if (sw.isChecked() != prender) {
            AccessibilityNodeInfo padre = sw.getParent();
            boolean clic = sw.isClickable() ? sw.performAction(AccessibilityNodeInfo.ACTION_CLICK)
                    : padre != null && padre.isClickable() && padre.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            if (!clic) {
                // No clickable node: tap the middle of the switch.
                Rect r = new Rect();
                sw.getBoundsInScreen(r);
                Path p = new Path();
                p.moveTo(r.exactCenterX(), r.exactCenterY());
                dispatchGesture(new GestureDescription.Builder()
                        .addStroke(new GestureDescription.StrokeDescription(p, 0, 50)).build(), new GestureLogCallback(), null);
            }
        }
        Log.w("BtAcc", "zona " + (prender ? "prendida" : "apagada"));
        resultado = true;
    }

    // The first switch at or after a node whose text speaks of the hotspot, in tree order.
    private static AccessibilityNodeInfo buscar(AccessibilityNodeInfo n, boolean[] visto) {
        if (n == null) {
            return null;
        }
        CharSequence t = n.getText() != null ? n.getText() : n.getContentDescription();
        String s = String.valueOf(t).toLowerCase(Locale.ROOT);
        if (t != null && (s.contains("zona") || s.contains("hotspot"))) {
            visto[0] = true;
        }
        if (visto[0] && String.valueOf(n.getClassName()).contains("Switch")) {
            return n;
        }
        for (int i = 0; i < n.getChildCount(); i++) {
            AccessibilityNodeInfo hallado = buscar(n.getChild(i), visto);
            if (hallado != null) {
                return hallado;
            }
        }
        return null;
    }

    @Override
    public void onInterrupt() {
    }
}
