package collections;

import functions.Transform;

public abstract class JoinUtils {
    /**
     * Joins the items' text between prefix and postfix. A null prefix or postfix counts as "", and
     * a null transform uses each item's own text. mask is ignored.
     */
    public static String join(Iterable items, CharSequence separator, CharSequence prefix,
                              CharSequence postfix, Transform transform, int mask) {
        final StringBuilder sb = new StringBuilder();
        if (prefix != null) sb.append(prefix);
        boolean first = true;
        for (Object item : items) {
            if (!first) sb.append(separator);
            first = false;
            sb.append(transform != null ? transform.apply(item) : item);
        }
        if (postfix != null) sb.append(postfix);
        return sb.toString();
    }
}
