package r4;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The ints from first to last inclusive, step apart.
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
            private int next = first;

            @Override
            public boolean hasNext() {
                return next <= last;
            }

            @Override
            public Integer next() {
                if (!hasNext()) throw new NoSuchElementException();
                final int value = next;
                next += step;
                return value;
            }
        };
    }
}
