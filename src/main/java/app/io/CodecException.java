/*
 * Unchecked exception whose only content is the message passed to RuntimeException.
 */
package app.io;

public class CodecException extends RuntimeException {
    public CodecException(String message) {
        super(message);
    }
}
