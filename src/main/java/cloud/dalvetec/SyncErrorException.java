/*
 * Unchecked exception that carries the numeric sync error code chosen by whoever throws it.
 */
package cloud.dalvetec;

public class SyncErrorException extends RuntimeException {
    public int code;

    public SyncErrorException(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
