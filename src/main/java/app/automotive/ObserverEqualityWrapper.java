/*
 * Lets a ForwardingFunction act as a LiveData Observer. Equality and hash delegate to the wrapped
 * function, so two wrappers of the same instance match, for example when an observer is removed
 * through a newly built wrapper.
 */
package app.automotive;

import androidx.lifecycle.Observer;

public final class ObserverEqualityWrapper implements Observer {

	public final ForwardingFunction observer;

	public ObserverEqualityWrapper(final ForwardingFunction observer2) {
		this.observer = observer2;
	}

	@Override // androidx.lifecycle.Observer
	public final void onChanged(final Object obj) {
		this.observer.apply(obj);
	}

	@Override  // java.lang.Object
	public final boolean equals(final Object obj) {
		return (obj instanceof Observer) && (obj instanceof ObserverEqualityWrapper) && this.observer.equals(((ObserverEqualityWrapper) obj).observer);
	}

	@Override  // java.lang.Object
	public final int hashCode() {
		return this.observer.hashCode();
	}
}
