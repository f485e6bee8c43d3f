/*
 * Reads and stores the span in a ka.b_2 under a single static key created once for this class.
 */
package app.telemetry.context;

import oa.j_2;
import oa.q_2;

@Deprecated
public final class SpanContextKey {
    private static final ka.b_2.d_2<q_2> spanKey =
            ka.b_2.G("opencensus-trace-span-key");

    public static q_2 getSpan(ka.b_2 context) {
        q_2 span = spanKey.a(na.b_2.b(context, "context"));
        // When no span is stored, j_2.e is returned instead of null.
        return span == null ? j_2.e : span;
    }

    public static ka.b_2 withSpan(ka.b_2 context, q_2 span) {
        return na.b_2.b(context, "context").c0(spanKey, span);
    }
}
