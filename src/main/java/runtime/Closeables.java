package runtime;

import java.io.Closeable;
import java.io.IOException;

public abstract class Closeables {
    /**
     * Closes closeable. A failure to close is added to cause as suppressed when there is a cause,
     * and thrown otherwise.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) throws IOException {
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            cause.addSuppressed(closeFailure);
        }
    }
}
