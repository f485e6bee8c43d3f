package app.backupcore;

/**
 * The backup was written by a newer version of the app than this one can read.
 */
public class UnsupportedVersionException extends RuntimeException {
    public UnsupportedVersionException(String message) {
        super(message);
    }
}
