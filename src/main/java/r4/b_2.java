package r4;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The ints from first to last inclusive, step apart; a negative step counts down.
 */
public final class b_2 implements Iterable<Integer> {
    public final int first;
    public final int last;
    public final int step;

    public b_2(int first, int last, int step) {
        this.first = first;
        this.last = last;
        this.step = step;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new Iterator<Integer>() {
            // A long, so stepping past Integer.MAX_VALUE cannot wrap around.
            private long next = first;

            @Override
            public boolean hasNext() {
                return step > 0 ? next <= last : next >= last;
            }

            @Override
            public Integer next() {
                if (!hasNext()) throw new NoSuchElementException();
                final int value = (int) next;
                next += step;
                return value;
            }
        };
    }
}
