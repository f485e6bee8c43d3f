/*
 * Converts an h_2 event into either of its two concrete forms, o_2 or p_2. Each method returns the
 * input unchanged when it already has the wanted type; otherwise it casts the input to the other
 * type, maps the direction constant and copies values across through a builder chain that ends in
 * a().
 */
package app.event.convert;

import core.util.b_2;

import lb.h_2;
import lb.o_2;
import lb.p_2;

public final class EventConverter {

    public static o_2 toMessageEvent(h_2 event) {
        b_2.b(event, "event");
        if (event instanceof o_2) {
            return (o_2) event;
        }
        // An h_2 that is neither o_2 nor p_2 reaches this cast and throws ClassCastException; the
        // same holds for the cast in toMessageBuilder.
        p_2 builder = (p_2) event;
        // Only RECV becomes RECEIVED; every other direction value becomes SENT. The reverse method
        // likewise maps only RECEIVED to RECV.
        return o_2.a(builder.e() == p_2.b_2.RECV ?
                o_2.b_2.RECEIVED : o_2.b_2.SENT,
                builder.d())
                .d(builder.f())
                .b(builder.b())
                .a();
    }

    public static p_2 toMessageBuilder(h_2 event) {
        b_2.b(event, "event");
        if (event instanceof p_2) {
            return (p_2) event;
        }
        o_2 messageEvent = (o_2) event;
        return p_2.a(messageEvent.d() == o_2.b_2.RECEIVED ?
                p_2.b_2.RECV : p_2.b_2.SENT, messageEvent.c())
                .d(messageEvent.e())
                .b(messageEvent.b())
                .a();
    }
}
