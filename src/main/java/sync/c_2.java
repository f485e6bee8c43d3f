/*
 * Creates a_2 instances backed by b_2. c exposes the NO_OWNER marker.
 */
package sync;

import rb.f0_2;

public final class c_2 {
    private static final f0_2 a = new f0_2("NO_OWNER");
    private static final f0_2 b = new f0_2("ALREADY_LOCKED_BY_OWNER");

    public static final a_2 a(boolean locked) {
        return new b_2(locked);
    }

    public static a_2 b(boolean locked, int mask, Object obj) {
        // Bit 0 of mask forces locked to false and obj is ignored, so b(true, 1, x) returns
        // a(false), while b(true, 0, x) keeps true.
        if ((mask & 1) != 0) {
            locked = false;
        }
        return a(locked);
    }

    public static final f0_2 c() {
        return a;
    }
}
