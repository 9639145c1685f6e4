package app.automotive;

import a4.h_2;

import y3.j0_2;

/**
 * Mode 0 sends the observed value to the channel as "conectado". Other modes pass the outcome's g
 * field, wrapped, to the stored callback.
 */
public final class ForwardingFunction implements m4.l_2 {
	public final int	mode;
	public final Object	value;

	public ForwardingFunction(final int mode, final Object value) {
		this.mode = mode;
		this.value = value;
	}

	@Override
	public final Object h(final Object p1) {
		final int mode = this.mode;
		final h_2 unit = h_2.a;
		switch (mode) {
			case 0: {
				final r3.i_2 channel = (r3.i_2) value;
				final Integer n2 = (Integer) p1;
				// Only the value 2 reports true. A null value reports false.
				if ((n2 instanceof Integer) && (n2 == 2)) {
					channel.a("conectado", true, null);
				} else {
					channel.a("conectado", false, null);
				}
				return unit;
			}
			default: {
				final m4.l_2 callback = (m4.l_2) value;
				final a4.e_2 outcome = (a4.e_2) p1;
				callback.h(new j0_2(outcome.g));
				return unit;
			}
		}
	}
}
