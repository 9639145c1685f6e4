/*
 * Runs with the BYD stub classes on the class path. It fills the stub's static `valores` map by
 * reflection, with readings keyed by getter name. It then checks that the auto channel reports a
 * car and converts those readings, and that the bt diagnostic reads them all successfully.
 */
package telefono;

import static org.junit.Assert.assertEquals;
import static telefono.CanalesTest.llamar;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uy.electricos.mapas_electricos.MainActivity;

// Con las clases de equipo de BYD (stubs/byd) en el class path.
@RunWith(RobolectricTestRunner.class)
public class CanalesBydTest {
    @Test
    public void datosYDiagnosticoEnByd() throws Exception {
        Map<String, Object> v = (Map<String, Object>) Class.forName("android.hardware.bydauto.BydLecturas").getField("valores").get(null);
        v.putAll(Map.of("getElecPercentageValue", 81.6, "getElecDrivingRangeValue", 402, "getCurrentSpeed", 0,
                "getGearboxCode", " p ", "getTyrePressureLeftFront", 2.345, "getOutCarTemperature", 21.4));
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(true, llamar(a, "auto", "esAuto", null));
        // Examples of the conversion: 81.6 becomes bateria 82, " p " becomes marcha "P", 2.345
        // becomes the first tyre pressure 2.35 with the other three null, and 21.4 becomes 21.
        assertEquals(Map.of("bateria", 82, "autonomiaKm", 402, "velocidadKmh", 0, "marcha", "P", "presiones", Arrays.asList(2.35, null, null, null),
                "tempExterior", 21, "marca", "BYD", "fuente", "byd"), llamar(a, "auto", "datos", null));
        JSONObject d = new JSONObject((String) llamar(a, "bt", "diagnostico", null));
        assertEquals("ok: 81.6", d.getJSONObject("lecturas").getJSONObject("Statistic").getString("getElecPercentageValue"));
        // All 39 readings succeed, none is denied and none is missing.
        assertEquals("ok 39 · denegado 0 · falta/bloqueado 0", d.getString("resumen"));
    }
}
