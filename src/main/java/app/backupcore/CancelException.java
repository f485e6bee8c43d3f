package app.backupcore;

/**
 * Thrown inside a backup, restore or sync task once the user has cancelled it.
 */
public class CancelException extends RuntimeException {
    public CancelException() {
        super("Cancelled");
    }
}
