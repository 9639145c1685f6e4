// Stand-in for the Flutter engine's plugin binding (the engine is not served): a is the
// application context, b the engine's messenger.
package io.flutter.view;

public final class l_2 {
    public final Object a;
    public final Object b;

    public l_2(Object context, Object messenger) {
        this.a = context;
        this.b = messenger;
    }
}
