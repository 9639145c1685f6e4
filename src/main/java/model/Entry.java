/*
 * Immutable value with a label, tag, count, priority, limit and enabled flag, all fixed at
 * construction.
 */
package model;

public final class Entry {
    public final String label;
    public final int    count;
    public final String tag;
    public final boolean enabled;
    public final int    priority;
    public final int    limit;

    /**
     * The enabled argument comes before tag here, unlike the field order.
     */
    public Entry(String label, int count, boolean enabled, String tag, int priority, int limit) {
        this.label    = label;
        this.count    = count;
        this.enabled  = enabled;
        this.tag      = tag;
        this.priority = priority;
        this.limit    = limit;
    }
}
