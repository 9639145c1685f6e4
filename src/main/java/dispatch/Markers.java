package dispatch;

public abstract class Markers {
    /**
     * State of a Dispatched that is claimed for reuse and should be read again later.
     */
    public static final Object CLAIMED = new Object();
}
