/*
 * Implements l_2 on ka.b_2 contexts. It unwraps each OpenCensusContext, reads or attaches the span
 * through SpanContextKey, and wraps the result again.
 */
package app.telemetry.context;

import oa.k_2;
import oa.l_2;
import oa.q_2;

public class OpenCensusContextManager implements l_2 {

    protected OpenCensusContextManager() {
    }

    private static ka.b_2 unwrap(k_2 context) {
        // The context must be an OpenCensusContext, or a ClassCastException is thrown.
        return ((OpenCensusContext) context).getDelegate();
    }

    private static k_2 wrap(ka.b_2 context) {
        return new OpenCensusContext(context);
    }

    @Override
    public q_2 a(k_2 context) {
        return SpanContextKey.getSpan(unwrap(context));
    }

    @Override
    public k_2 b() {
        ka.b_2 rootContext = ka.b_2.l();
        return wrap(rootContext);
    }

    @Override
    public k_2 c(k_2 context, q_2 span) {
        return wrap(SpanContextKey.withSpan(unwrap(context), span));
    }
}
