/*
 * Lists four task states: idle, queuing, queued and running.
 */
package unnamed;

public enum WorkerState {
    IDLE,
    QUEUING,
    QUEUED,
    RUNNING
}
