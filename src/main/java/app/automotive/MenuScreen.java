/*
 * Lists one row, "Seguir mi ubicación", under a "Menú" header with a back action. The row runs the
 * map screen's click listener in mode 1, the same listener as the map's "Seguir" button, and then
 * finish() pops this screen to return to the map.
 */
package app.automotive;

import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.model.Action;
import androidx.car.app.model.Header;
import androidx.car.app.model.ItemList;
import androidx.car.app.model.ListTemplate;
import androidx.car.app.model.Row;
import androidx.car.app.model.Template;

/** The map's menu: the map's own actions; each acts on the map and goes back to it. */
public final class MenuScreen extends Screen {
    public final MapScreen mapScreen;

    public MenuScreen(CarContext carContext, MapScreen mapScreen) {
        super(carContext);
        this.mapScreen = mapScreen;
    }

    @Override
    public Template onGetTemplate() {
        final Row seguir = new Row.Builder().setTitle("Seguir mi ubicación").setOnClickListener(() -> {
            new MapClickListener(mapScreen, 1).onClick();
            finish();
        }).build();
        return new ListTemplate.Builder()
                .setHeader(new Header.Builder().setTitle("Menú").setStartHeaderAction(Action.BACK).build())
                .setSingleList(new ItemList.Builder().addItem(seguir).build()).build();
    }
}
