/*
 * Segment whose slots live in an AtomicReferenceArray sized by e_2.f(), the same value q reports.
 * r overwrites the slot at index with the marker from e_2.c() and then calls s(), ignoring cause
 * and context. toString prints the inherited c field and the identity hash.
 */
package sync;

import java.util.concurrent.atomic.AtomicReferenceArray;

import rb.c0_2;
import rb.f0_2;

import coroutine.i_2;

final class SemaphoreSegment extends c0_2<SemaphoreSegment> {
    private final AtomicReferenceArray e;

    public SemaphoreSegment(long id, SemaphoreSegment prevSegment, int pointers) {
        super(id, prevSegment, pointers);
        this.e = new AtomicReferenceArray(e_2.f());
    }

    public final AtomicReferenceArray u() {
        return this.e;
    }

    @Override
    public int q() {
        return e_2.f();
    }

    @Override
    public void r(int index, Throwable cause, i_2 context) {
        f0_2 marker = e_2.c();
        u().set(index, marker);
        s();
    }

    @Override
    public String toString() {
        return "SemaphoreSegment[id=" + this.c + ", hashCode=" + hashCode() + ']';
    }
}
