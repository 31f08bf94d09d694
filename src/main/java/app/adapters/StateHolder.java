/*
 * Keeps one KeypointsAdapter in a static field; getInstance returns null until setInstance runs.
 */
package app.adapters;

public abstract class StateHolder {

    private static KeypointsAdapter instance;

    public final static KeypointsAdapter getInstance() {
        return instance;
    }

    public final static void setInstance(KeypointsAdapter adapter) {
        instance = adapter;
    }
}
