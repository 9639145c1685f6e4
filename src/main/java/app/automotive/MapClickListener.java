/*
 * Click handler for the car map screen. Mode 0 pushes a MenuScreen built from the owner's car
 * context onto the screen stack. Other modes run page script that clicks mapaFollow only when it
 * lacks the active class, so repeated presses keep following on instead of toggling it off.
 */
package app.automotive;

import androidx.car.app.model.OnClickListener;

public final class MapClickListener implements OnClickListener {
	public final int	mode;
	public final MapScreen	owner;

	public MapClickListener(final MapScreen owner, final int mode) {
		this.mode = mode;
		this.owner = owner;
	}

	@Override
	public final void onClick() {
		final int mode = this.mode;
		final MapScreen mapScreen = this.owner;
		switch (mode) {
			case 0:
				final androidx.car.app.CarContext carContext = mapScreen.carContext;
                carContext.getCarService(androidx.car.app.ScreenManager.class).push(new MenuScreen(carContext, mapScreen));
				return;
            default:
                mapScreen.evaluateScript("var f=document.getElementById('mapaFollow');if(f&&!f.classList.contains('active'))f.click()");

        }
    }
}
