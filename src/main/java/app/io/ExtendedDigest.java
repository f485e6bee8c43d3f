/*
 * Digest extension that adds getByteLength, which returns an int.
 */
package app.io;

public interface ExtendedDigest extends Digest {
    int getByteLength();
}
