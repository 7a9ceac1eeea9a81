/*
 * Lifecycle states a worker moves through, from holding the CPU to terminated.
 */
package app.worker;

public enum WorkerState {
    CPU_ACQUIRED,
    BLOCKING,
    PARKING,
    DORMANT,
    TERMINATED
}
