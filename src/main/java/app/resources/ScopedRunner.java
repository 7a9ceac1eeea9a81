package app.resources;

/**
 * The scope a task runs in; FileChooserLauncher kind 2 releases it once the task has run.
 */
public final class ScopedRunner {
    /**
     * Volatile so a release on one thread is seen on others. Nothing in this class sets it back.
     */
    public volatile boolean released;

    public void release() {
        released = true;
    }
}
