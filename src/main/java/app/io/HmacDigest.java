/*
 * Unchecked exception extending NamedPermission; its constructor only passes the name upward as
 * the message.
 */
package app.io;

public class HmacDigest extends NamedPermission {
    public HmacDigest(String name) {
        super(name);
    }
}
