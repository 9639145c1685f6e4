package scope;

/**
 * Receives the value of a finished step.
 */
public interface Upstream {
    Context getContext();

    void resume(Object value);
}
