package scope;

public abstract class Interceptor {
    /**
     * The key under which a context keeps its dispatcher.
     */
    public static final Object KEY = new Object();
}
