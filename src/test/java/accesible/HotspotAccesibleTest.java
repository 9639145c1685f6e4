/*
 * Runs HotspotAccesible under Robolectric against a hand-built settings window, driving it with
 * accessibility events. The tests check that the switch is clicked, its row is clicked, or a tap
 * gesture is dispatched. They also check that events outside a request, after the deadline or from
 * another package change nothing, and cover HotspotHelper's wait and its check that the service is
 * enabled.
 */
package accesible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.automotive.HotspotHelper;
import uy.electricos.mapas_electricos.HotspotAccesible;

@RunWith(RobolectricTestRunner.class)
public class HotspotAccesibleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HotspotAccesible servicio;

    @Before
    public void setUp() {
        // setupService creates the service instance, and its shadow later supplies the active
        // window root.
        servicio = Robolectric.setupService(HotspotAccesible.class);
        // The static fields persist across tests. A true left over from an earlier test would make
        // onAccessibilityEvent return at once, so resultado is cleared here; step and the deadline
        // are set by each test itself.
        HotspotAccesible.resultado = false;
    }

    // The settings window: a "Zona Wi-Fi" title and a row holding the switch.
    private AccessibilityNodeInfo ventana(boolean prendido, boolean clicable, boolean filaClicable) {
        // The tree is root → title, row → switch. The title's "Zona" text sets the seen flag, so
        // the search reaches the switch inside the row, which comes later in tree order.
        AccessibilityNodeInfo raiz = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo titulo = AccessibilityNodeInfo.obtain();
        titulo.setText("Zona Wi-Fi");
        AccessibilityNodeInfo fila = AccessibilityNodeInfo.obtain();
        fila.setClickable(filaClicable);
        AccessibilityNodeInfo sw = AccessibilityNodeInfo.obtain();
        sw.setClassName("android.widget.Switch");
        sw.setCheckable(true);
        sw.setChecked(prendido);
        sw.setClickable(clicable);
        shadowOf(raiz).addChild(titulo);
        shadowOf(raiz).addChild(fila);
        shadowOf(fila).addChild(sw);
        // Each call replaces the root that getRootInActiveWindow returns, so a test can swap in a
        // new window partway through.
        shadowOf(servicio).setRootInActiveWindow(raiz);
        return sw;
    }

    private void evento(String paquete) {
        AccessibilityEvent e = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        e.setPackageName(paquete);
        servicio.onAccessibilityEvent(e);
    }

    /**
     * A negative margin puts the deadline in the past, which is how the late-event case is built.
     */
    private void pedir(int step, long margen) {
        HotspotAccesible.step = step;
        HotspotAccesible.ultimoVisto = SystemClock.uptimeMillis() + margen;
    }

    @Test
    public void esperaQueElServicioPrendaLaZona() {
        // The switch is off and clickable, with a plain row, so turning it on should click the
        // switch itself.
        AccessibilityNodeInfo sw = ventana(false, true, false);
        // The settings screen opens and its window reaches the service at once, before the poll.
        ContextWrapper ctx = new ContextWrapper(app) {
            @Override
            public void startActivity(Intent intent) {
                super.startActivity(intent);
                evento("com.android.settings");
            }
        };
        assertTrue(HotspotHelper.waitForHotspotState(ctx, true));
        assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(sw).getPerformedActions());
        // These assertions expect waitForHotspotState to return true, to leave exactly one click
        // on the switch, and to set step back to 0.
        assertEquals(0, HotspotAccesible.step);
        assertTrue(shadowOf(app).getNextStartedActivity() != null);
    }

    @Test
    public void apagaConLaFilaOConUnToque() {
        // The switch is on but not clickable while its row is, so the request to turn it off must
        // click the parent.
        AccessibilityNodeInfo sw = ventana(true, false, true);
        pedir(2, 60000);
        evento("com.android.settings");
        assertTrue(HotspotAccesible.resultado);
        assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(sw.getParent()).getPerformedActions());
        // Nothing clickable: a tap gesture on the switch.
        HotspotAccesible.resultado = false;
        // This second window has nothing clickable, so the only path left is the tap gesture on
        // the switch's bounds.
        ventana(true, false, false);
        evento("com.android.settings");
        assertTrue(HotspotAccesible.resultado);
        assertEquals(1, shadowOf(servicio).getGesturesDispatched().size());
    }

    @Test
    public void yaEnElEstadoSoloLoInforma() {
        // The switch is already on and the request is to turn it on, so no action is performed,
        // yet resultado is still set.
        AccessibilityNodeInfo sw = ventana(true, true, true);
        pedir(1, 60000);
        evento("com.android.settings");
        assertTrue(HotspotAccesible.resultado);
        assertTrue(shadowOf(sw).getPerformedActions().isEmpty());
    }

    @Test
    public void fueraDeUnPedidoNoHaceNada() {
        AccessibilityNodeInfo sw = ventana(false, true, true);
        // Each of the three events fails a different guard: step 0, a deadline one millisecond in
        // the past, and a package other than settings.
        pedir(0, 60000);
        evento("com.android.settings");
        pedir(1, -1);
        evento("com.android.settings");
        pedir(1, 60000);
        evento("com.android.chrome");
        assertFalse(HotspotAccesible.resultado);
        assertTrue(shadowOf(sw).getPerformedActions().isEmpty());
    }

    @Test
    public void veElServicioHabilitado() {
        assertFalse(HotspotHelper.isAccessibilityEnabled(app));
        String nombre = new ComponentName(app, HotspotAccesible.class).flattenToString();
        // This expects isAccessibilityEnabled to recognise the service's flattened component name
        // in the secure setting.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, nombre);
        assertTrue(HotspotHelper.isAccessibilityEnabled(app));
    }
}
