/*
 * Wraps a ka.b_2 so it can be used as a k_2, forwarding both a and b to the wrapped value.
 */
package app.telemetry.context;

import oa.k_2;

class OpenCensusContext implements k_2 {

    private final ka.b_2 delegate;

    public OpenCensusContext(ka.b_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public void a(k_2 context) {
        // Any k_2 that is not an OpenCensusContext makes this cast throw ClassCastException.
        OpenCensusContext ctx = (OpenCensusContext) context;
        delegate.u(ctx.delegate);
    }

    @Override
    public k_2 b() {
        return new OpenCensusContext(delegate.b());
    }

    ka.b_2 getDelegate() {
        return delegate;
    }
}
