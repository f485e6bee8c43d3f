/*
 * Fluent holder of consent-form options: each setter returns the builder so calls chain, and
 * ConsentForm takes the result callback from it.
 */
package app.consent;

public class ConsentRequestBuilder {
    /**
     * False until set, and the callback is null until set.
     */
    private boolean cancelable;
    private ConsentCallback callback;

    public ConsentRequestBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public ConsentRequestBuilder setCallback(ConsentCallback callback) {
        this.callback = callback;
        return this;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public ConsentCallback getCallback() {
        return callback;
    }
}
