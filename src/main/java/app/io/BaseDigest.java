/*
 * Abstract StreamOperation base that also implements DigestOperation and keeps a DigestEngine
 * given at construction.
 */
package app.io;

public abstract class BaseDigest extends AbstractStream implements DigestOperation {
    private final DigestEngine engine;

    protected BaseDigest(DigestEngine engine) {
        this.engine = engine;
    }
}
