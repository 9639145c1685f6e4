package app.automotive;

import androidx.lifecycle.b0_2;

public final class ObserverEqualityWrapper implements androidx.lifecycle.b0_2 {

	public final ForwardingFunction observer;

	public ObserverEqualityWrapper(final ForwardingFunction observer2) {
		this.observer = observer2;
	}

	@Override // androidx.lifecycle.b0_2
	public final void a(final Object obj) {
		this.observer.h(obj);
	}

	/**
	 * Two wrappers are equal when their observers are equal, so wrapping one observer twice
	 * matches. hashCode follows the observer to stay consistent.
	 */
	@Override  // java.lang.Object
	public final boolean equals(final Object obj) {
		return (obj instanceof b0_2) && (obj instanceof ObserverEqualityWrapper) && this.observer.equals(((ObserverEqualityWrapper) obj).observer);
	}

	@Override  // java.lang.Object
	public final int hashCode() {
		return this.observer.hashCode();
	}
}
