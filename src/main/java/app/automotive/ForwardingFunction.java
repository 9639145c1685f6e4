/*
 * Constructing with a mismatched pair fails with ClassCastException on the first apply, because
 * the type of value depends on mode: a CallChannel for mode 0 and a Transform for every other
 * mode. Both branches return Done.INSTANCE.
 */
package app.automotive;

import androidx.car.app.connection.CarConnection;

import channel.CallChannel;
import common.Done;
import common.Outcome;
import common.WrappedValue;
import functions.Transform;

/**
 * Mode 0 sends the observed value to the channel as "conectado". Other modes pass the outcome's
 * value, wrapped, to the stored callback.
 */
public final class ForwardingFunction implements Transform {
	public final int	mode;
	public final Object	value;

	public ForwardingFunction(final int mode, final Object value) {
		this.mode = mode;
		this.value = value;
	}

	@Override
	public final Object apply(final Object p1) {
		final int mode = this.mode;
		final Object unit = Done.INSTANCE;
		switch (mode) {
			case 0: {
				final CallChannel channel = (CallChannel) value;
				final Integer n2 = (Integer) p1;
				// A null input passes the cast but fails instanceof, so it reports false. Any
				// connection type other than projection also reports false.
				if ((n2 instanceof Integer) && (n2 == CarConnection.CONNECTION_TYPE_PROJECTION)) {
					channel.invokeMethod("conectado", true, null);
				} else {
					channel.invokeMethod("conectado", false, null);
				}
				return unit;
			}
			default: {
				final Transform callback = (Transform) value;
				final Outcome outcome = (Outcome) p1;
				callback.apply(new WrappedValue(outcome.value));
				return unit;
			}
		}
	}
}
