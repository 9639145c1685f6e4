package text;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import functions.Transform;

public abstract class StringUtils {
    public static boolean contains(CharSequence text, CharSequence part, boolean ignoreCase) {
        final String s = text.toString();
        final String p = part.toString();
        if (!ignoreCase) return s.contains(p);
        for (int i = 0; i + p.length() <= s.length(); i++) {
            if (s.regionMatches(true, i, p, 0, p.length())) return true;
        }
        return false;
    }

    /**
     * The first n characters of s, or all of s when it is shorter.
     */
    public static String truncate(int n, String s) {
        return s.substring(0, Math.min(n, s.length()));
    }

    /**
     * The text after the first delimiter, or the whole of s when the delimiter is absent.
     */
    public static String substringAfter(String s, String delimiter) {
        final int at = s.indexOf(delimiter);
        return at < 0 ? s : s.substring(at + delimiter.length());
    }

    public static boolean isBlank(CharSequence s) {
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) return false;
        }
        return true;
    }

    public static CharSequence trim(CharSequence s) {
        int start = 0;
        int end = s.length();
        while (start < end && Character.isWhitespace(s.charAt(start))) start++;
        while (end > start && Character.isWhitespace(s.charAt(end - 1))) end--;
        return s.subSequence(start, end);
    }

    /**
     * Splits at every occurrence of any delimiter, keeping empty pieces. Where two delimiters
     * match at the same place, the earlier one in the array wins.
     */
    public static List<String> split(CharSequence s, String[] delimiters) {
        final String text = s.toString();
        final List<String> parts = new ArrayList<>();
        int start = 0;
        while (true) {
            int at = -1;
            String found = null;
            for (String d : delimiters) {
                final int i = text.indexOf(d, start);
                if (i >= 0 && (at < 0 || i < at)) {
                    at = i;
                    found = d;
                }
            }
            if (found == null) break;
            parts.add(text.substring(start, at));
            start = at + found.length();
        }
        parts.add(text.substring(start));
        return parts;
    }

    /**
     * Appends one element's text: the transform's result when given, else a CharSequence as is, a
     * Character as a char, and anything else through String.valueOf.
     */
    public static void appendElement(Appendable out, Object element, Transform transform) throws IOException {
        if (transform != null)
            out.append((CharSequence) transform.apply(element));
        else if (element instanceof CharSequence)
            out.append((CharSequence) element);
        else if (element instanceof Character)
            out.append((Character) element);
        else
            out.append(String.valueOf(element));
    }

    /**
     * The decimal value of s, or null when s is not a valid int.
     */
    public static Integer toIntOrNull(String s) {
        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
