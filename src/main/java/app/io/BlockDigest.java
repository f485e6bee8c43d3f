/*
 * ExtendedDigest that adds updateBlock, taking a byte array, an index and a length.
 */
package app.io;

public interface BlockDigest extends ExtendedDigest {
    int updateBlock(byte[] in, int index, int len);
}
