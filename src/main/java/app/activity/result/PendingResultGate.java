/*
 * Read-only view of whether a launched result is still pending.
 */
package app.activity.result;

public interface PendingResultGate {

    boolean isPending();
}
