package app.resources;

import java.util.concurrent.Executor;

/**
 * Hands loads to its executor (FileChooserLauncher kind 1).
 */
public final class Dispatcher {
    /**
     * Set once; the executor alone decides which thread each load runs on.
     */
    public final Executor executor;

    public Dispatcher(Executor executor) {
        this.executor = executor;
    }
}
