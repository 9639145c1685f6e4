/*
 * Prints results instead of asserting them, so reading the output is the check.
 */
package start;

import android.content.Intent;
import android.net.Uri;

import androidx.car.app.testing.SessionController;
import androidx.car.app.testing.TestCarContext;
import androidx.car.app.testing.TestScreenManager;
import androidx.lifecycle.Lifecycle;

import app.automotive.MapCarService;
import app.connection.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import uy.electricos.mapas_electricos.MainActivity;

/** Plays the host: starts the app as a link opens it, calls it as Dart would, starts the car session. */
@RunWith(RobolectricTestRunner.class)
public class Arranque {
    @Test
    public void arrancar() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("mapaselectricos://cargador/42"))).setup().get();
        for (String[] call : new String[][] {{"uy.electricos/enlace", "pendiente"}, {"uy.electricos/bt", "lista"},
                {"uy.electricos/auto", "esAuto"}, {"uy.electricos/actualizacion", "carpeta"}}) {
            activity.messenger.sendFromDart(call[0], new MethodCall(call[1], null),
                    answer -> System.out.println(call[1] + " -> " + answer));
        }
        TestCarContext car = TestCarContext.createCarContext(RuntimeEnvironment.getApplication());
        new SessionController(new MapCarService().onCreateSession(), car, new Intent())
                .moveToState(Lifecycle.State.RESUMED);
        ShadowLooper.idleMainLooper();
        System.out.println("auto -> " + car.getCarService(TestScreenManager.class).getTop());
    }
}
