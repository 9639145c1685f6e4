package dispatch;

import scope.Element;
import scope.Interceptor;

/**
 * The element a context stores under Interceptor.KEY; as a context it holds only itself.
 */
public class Dispatcher implements Element {
    @Override
    public Element get(Object key) {
        return key == Interceptor.KEY ? this : null;
    }
}
