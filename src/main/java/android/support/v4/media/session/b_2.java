package android.support.v4.media.session;

import java.io.Closeable;
import java.io.IOException;

import functions.Transform;
import token.SessionToken;

public class b_2 {
    public final SessionToken token;

    public b_2(SessionToken token) {
        this.token = token;
    }

    /**
     * Rethrows result when it is a failure (a Throwable); any other value is left alone.
     */
    public static void s(Object result) {
        if (result instanceof Throwable) sneakyThrow((Throwable) result);
    }

    /**
     * Closes closeable. A failure to close is added to cause as suppressed when there is a cause,
     * and thrown otherwise.
     */
    public static void b(Closeable closeable, Throwable cause) throws IOException {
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

    /**
     * Appends one element's text: the transform's result when given, else a CharSequence as is, a
     * Character as a char, and anything else through String.valueOf.
     */
    public static void a(Appendable out, Object element, Transform transform) throws IOException {
        if (transform != null)
            out.append((CharSequence) transform.apply(element));
        else if (element instanceof CharSequence)
            out.append((CharSequence) element);
        else if (element instanceof Character)
            out.append((Character) element);
        else
            out.append(String.valueOf(element));
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> void sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
