package scope;

/**
 * A single entry of a context, which is itself a context.
 */
public interface Element extends Context {
}
