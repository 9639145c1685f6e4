/*
 * Transform whose behaviour is fixed by kind at construction. Kind 0 upper-cases the first
 * character of a string, kind 1 ignores its input and returns a random int, and every other kind
 * casts its input to VoidResult and returns null.
 */
package app.automotive;

import java.util.Locale;

import base.VoidResult;
import functions.Transform;
import random.RandomSource;

public final class DispatchFunction implements Transform {
    public final int kind;

    public DispatchFunction(int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0: {
                // Upper-cases the first character
                String str = (String) obj;
                // An empty string is returned unchanged.
                if (str.length() > 0) {
                    char charAt = str.charAt(0);
                    // Locale.ROOT keeps the result independent of the device language, e.g.
                    // "hello" gives "Hello".
                    Locale locale = Locale.ROOT;
                    String ch = Character.valueOf(charAt).toString();
                    StringBuilder sb = new StringBuilder();
                    String upperCase = ch.toUpperCase(locale);
                    sb.append(upperCase);
                    String substring = str.substring(1);
                    sb.append(substring);
                    return sb.toString();
                }
                return str;
            }
            case 1:
                // The added 65536 keeps the result at or above 65536 whenever nextInt returns a
                // non-negative value.
                return Integer.valueOf(RandomSource.DEFAULT.nextInt(2147418112) + 65536);
            case 2: {
                VoidResult result = (VoidResult) obj;
                return null;
            }
            case 3: {
                VoidResult result = (VoidResult) obj;
                return null;
            }
            case 4: {
                VoidResult result = (VoidResult) obj;
                return null;
            }
            default: {
                VoidResult result = (VoidResult) obj;
                return null;
            }
        }
    }
}
