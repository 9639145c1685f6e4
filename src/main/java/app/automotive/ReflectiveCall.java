/*
 * Producer that performs one reflective call, chosen by the constructor used. With a Context it
 * calls the static getInstance(Context) of a class under android.hardware.bydauto. With any other
 * object it calls a public no-argument method by name. Failures are rethrown unchanged, so callers
 * can test for ClassNotFoundException or NoSuchMethodException directly.
 */
package app.automotive;

import android.content.Context;

import java.lang.reflect.Method;

import functions.Producer;

public final class ReflectiveCall implements Producer {
    /**
     * 0 means a getInstance lookup, 1 means a getter call on target.
     */
    public final int kind;
    public final String name;
    public final Object target;

    public ReflectiveCall(Context context, String str) {
        this.kind = 0;
        this.name = str;
        this.target = context;
    }

    @Override
    public final Object produce() {
        try {
            switch (this.kind) {
                case 0: {
                    // Obtains the device singleton of the named BYD class
                    Class<?> cls = Class.forName("android.hardware.bydauto." + this.name);
                    Method method = cls.getMethod("getInstance", Context.class);
                    Object[] objArr = {(Context) this.target};
                    return method.invoke(null, objArr);
                }
                default: {
                    // Calls the named no-argument getter on the target
                    Object obj = this.target;
                    Method method = obj.getClass().getMethod(this.name, new Class[0]);
                    return method.invoke(obj, new Object[0]);
                }
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Overload resolution uses the static type: a value typed as Context picks the other
     * constructor.
     */
    public ReflectiveCall(Object obj, String str) {
        this.kind = 1;
        this.target = obj;
        this.name = str;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
