package app.automotive;

import channel.CallChannel;
import common.Done;
import functions.Transform;

import y3.j0_2;

/**
 * Mode 0 sends the observed value to the channel as "conectado". Other modes pass the outcome's g
 * field, wrapped, to the stored callback.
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
				// Only the value 2 reports true. A null value reports false.
				if ((n2 instanceof Integer) && (n2 == 2)) {
					channel.invokeMethod("conectado", true, null);
				} else {
					channel.invokeMethod("conectado", false, null);
				}
				return unit;
			}
			default: {
				final Transform callback = (Transform) value;
				final a4.e_2 outcome = (a4.e_2) p1;
				callback.apply(new j0_2(outcome.g));
				return unit;
			}
		}
	}
}
