package app.trace;

import hb.a_2;

import lb.j_2;
import lb.q_2;

/**
 * Deprecated, but ShimContextManager still routes every span lookup and update through here.
 */
@Deprecated
public final class SpanContext {

    /**
     * getSpan and withSpan must use this same key instance, or a stored span is not found.
     */
    private static final a_2.d_2<q_2> spanKey =
            a_2.r("opencensus-trace-span-key");

    /**
     * Returns the value of the current Span from the provided {@code context}. If {@code context}
     * does not have a value for Span, then {@code j_2.e} is returned.
     *
     * @param context the Context used to lookup Span.
     * @return the value of the current Span from the {@code context}.
     */
    public static q_2 getSpan(a_2 context) {
        // Both methods pass context through kb.b_2.b with the name "context" before using it.
        q_2 span = spanKey.a(kb.b_2.b(context, "context"));
        return span == null ? j_2.e : span;
    }

    /**
     * Returns a new {@code Context} with the provided {@code span} set as current {@code Span} and
     * associated with the provided {@code context}.
     *
     * @param context the Context used to lookup Span.
     * @param span    the Span set as current {@code Span}.
     * @return a new {@code Context} with the provided {@code span} set as current {@code Span} and
     * associated with the provided {@code context}.
     */
    public static a_2 withSpan(a_2 context, q_2 span) {
        return kb.b_2.b(context, "context").F(spanKey, span);
    }
}
