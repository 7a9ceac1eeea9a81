/*
 * Calls the result's loader once and stores either its return value or the thrown exception in the
 * same value field, so a reader must check its type.
 */
package app.resources;

public final class LoadTask implements Runnable {
    public final LoadResult result;
    public final Dispatcher dispatcher;

    public LoadTask(LoadResult result, Dispatcher dispatcher) {
        this.result = result;
        this.dispatcher = dispatcher;
    }

    @Override
    public final void run() {
        try {
            result.value = result.loader.call();
        } catch (Exception e) {
            result.value = e;
        }
    }
}
