/*
 * Subscriber with a fixed index exposed through Indexed. When caller is null, its toString names
 * the first generic interface of the concrete class; otherwise it defers to the parent.
 */
package subscriber;

import runtime.Indexed;
import runtime.TypeNames;

import scope.Upstream;

public abstract class IndexedSubscriber extends AbstractSubscriber implements Indexed {
    public final int index;

    public IndexedSubscriber(int index, Upstream upstream) {
        super(upstream);

        this.index = index;
    }

    @Override
    public final int getIndex() {
        return index;
    }

    @Override
    public final String toString() {
        if (caller == null) {
            TypeNames.renderer.getClass();
            // Throws ArrayIndexOutOfBoundsException when the concrete class declares no interfaces
            // directly.
            final var type = getClass().getGenericInterfaces()[0];
            final var string = type.toString();

            // Drops the 21-character "kotlin.jvm.functions." prefix.
            if (string.startsWith("kotlin.jvm.functions."))
                return string.substring(21);
            else
                return string;
        }

        return super.toString();
    }
}
