/*
 * Interface declaring byte updates, doFinal into a buffer at an offset, name, size and reset.
 */
package app.io;

public interface Digest {
    int doFinal(byte[] out, int outOff);

    String getAlgorithmName();

    int getDigestSize();

    void reset();

    void update(byte[] in, int inOff, int len);

    void updateByte(byte in);
}
