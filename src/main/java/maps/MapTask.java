/*
 * Pairs a MapState with its MapController in final fields set by the constructor.
 */
package maps;

public final class MapTask {
    public final MapState state;
    public final MapController controller;

    public MapTask(MapState state, MapController controller) {
        this.state = state;
        this.controller = controller;
    }
}
