package runtime;

public abstract class Results {
    /**
     * Rethrows result when it is a failure (a Throwable); any other value is left alone.
     */
    public static void throwOnFailure(Object result) {
        if (result instanceof Throwable) sneakyThrow((Throwable) result);
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> void sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
