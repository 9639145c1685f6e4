/*
 * Immutable Content holding an untyped item list, a title, and start and end bounds.
 */
package model;

import java.util.ArrayList;

public final class Payload implements Content {
    public final ArrayList items;
    public final String  title;
    public final int     start;
    public final int     end;

    /**
     * Title comes last here, unlike the field order.
     */
    public Payload(ArrayList items, int start, int end, String title) {
        this.items = items;
        this.start = start;
        this.end   = end;
        this.title = title;
    }
}
