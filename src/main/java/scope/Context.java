package scope;

public interface Context {
    /**
     * The element stored under key, or null when there is none.
     */
    Element get(Object key);
}
