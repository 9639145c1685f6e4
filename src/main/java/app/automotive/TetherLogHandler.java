/*
 * InvocationHandler for a dynamic proxy that logs each call's method name and arguments under tag
 * "BtAuto" and answers every call with null.
 */
package app.automotive;

import android.util.Log;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import text.StringUtils;

public final class TetherLogHandler implements InvocationHandler {
    @Override
    public final Object invoke(Object obj, Method method, Object[] objArr) throws IOException {
        String name = method.getName();
        String arguments;
        // A call with no arguments logs the word "null" in place of the list.
        if (objArr != null) {
            // Joins the call's arguments, separated by ", "
            StringBuilder builder = new StringBuilder();
            int count = 0;
            for (Object argument : objArr) {
                if (++count > 1) {
                    builder.append(", ");
                }
                StringUtils.appendElement(builder, argument, null);
            }
            arguments = builder.toString();
        } else {
            arguments = null;
        }
        Log.w("BtAuto", "cbTether: " + name + " " + arguments);
        // Every proxied method gets null as its result.
        return null;
    }
}
