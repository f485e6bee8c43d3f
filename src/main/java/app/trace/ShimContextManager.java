/*
 * Fallback l_2 that keeps spans inside hb.a_2 contexts under SpanContext's key. It wraps and
 * unwraps those contexts as ShimContext, so callers only ever deal with k_2.
 */
package app.trace;

import hb.a_2;

import lb.k_2;
import lb.l_2;
import lb.q_2;

/**
 * Context manager used when the OpenTelemetry implementation can't be loaded.
 */
public class ShimContextManager implements l_2 {

    /**
     * Protected constructor, called by ContextManagers, which is in the same package.
     */
    protected ShimContextManager() {}

    private static a_2 unwrap(k_2 context) {
        // Every k_2 passed in must be a ShimContext, or this cast throws.
        ShimContext wrapper = (ShimContext) context;
        a_2 otContext = wrapper.getContext();
        return otContext;
    }

    private static k_2 wrap(a_2 context) {
        return new ShimContext(context);
    }

    @Override
    public q_2 a(k_2 context) {
        return SpanContext.getSpan(unwrap(context));
    }

    @Override
    public k_2 b(k_2 context, q_2 span) {
        return wrap(SpanContext.withSpan(unwrap(context), span));
    }

    @Override
    public k_2 c() {
        // Wraps whatever a_2.j() returns as the current context.
        return wrap(a_2.j());
    }
}
