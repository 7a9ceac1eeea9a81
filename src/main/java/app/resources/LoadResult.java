package app.resources;

import java.util.concurrent.Callable;

/**
 * A load and, once LoadTask has run it, its value or the exception it threw.
 */
public final class LoadResult {
    public final Callable<?> loader;
    /**
     * Volatile so a thread other than the runner sees the write. On failure it holds the exception
     * itself.
     */
    public volatile Object value;

    public LoadResult(Callable<?> loader) {
        this.loader = loader;
    }
}
