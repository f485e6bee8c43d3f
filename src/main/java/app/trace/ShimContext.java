/*
 * Adapts an hb.a_2 context to k_2 by holding it and forwarding a and b to it. ShimContextManager
 * gets the wrapped context back through getContext.
 */
package app.trace;

import hb.a_2;

import lb.k_2;

/**
 * Wraps an {@code hb.a_2} context as a {@code k_2}.
 */
class ShimContext implements k_2 {

    private final a_2 context;

    public ShimContext(a_2 context) {
        this.context = context;
    }

    @Override
    public void a(k_2 other) {
        // other must also be a ShimContext. Any other k_2 throws ClassCastException.
        ShimContext wrapper = (ShimContext) other;
        a_2 otContext = wrapper.getContext();
        context.l(otContext);
    }

    @Override
    public k_2 b() {
        // Returns a new wrapper around context.a() rather than this one.
        return new ShimContext(context.a());
    }

    a_2 getContext() {
        return context;
    }
}
