/*
 * Unchecked exception extending CodecException; its constructor passes the name as the message.
 */
package app.io;

public class NamedPermission extends CodecException {
    public NamedPermission(String name) {
        super(name);
    }
}
