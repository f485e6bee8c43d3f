/*
 * Starts a suspending block, or resumes a continuation, in a cancellable way by passing it through
 * ya.b_2 and on to k_2. If that start throws, resumeWithFailure hands the throwable to the
 * completion and then rethrows it. startCancellableDefault is a bit-mask entry point that can drop
 * the cancellation callback before delegating.
 */
package app.coroutines;

import fb.l_2;
import fb.p_2;

import rb.k_2;

import app.config2.m_2;
import app.config2.n_2;
import app.config2.s_2;

import coroutine.e_2;

public final class CoroutineUtils {

    private static final void resumeWithFailure(e_2<?> completion, Throwable e) {
        // The completion is resumed with a value built from the throwable first. Then the same
        // throwable is rethrown unchanged, so the caller sees both the failed resume and the
        // exception.
        completion.resumeWith(m_2.a(n_2.a(e)));
        throw sneakyThrow(e);
    }

    public static final <R, T> void startCancellable(p_2<? super R, ? super e_2<? super T>, ? extends Object> block, R receiver, e_2<? super T> completion, l_2<? super Throwable, s_2> onCancellation) {
        try {
                e_2 intercepted = ya.b_2.c(ya.b_2.a(block, receiver, completion));
                k_2.b(intercepted, m_2.a(s_2.a), onCancellation);
                return;
        } catch (Throwable th) {
                resumeWithFailure(completion, th);
                return;
        }
    }

    public static final void resumeCancellable(e_2<? super s_2> continuation, e_2<?> completion) {
        try {
                e_2 intercepted = ya.b_2.c(continuation);
                k_2.c(intercepted, m_2.a(s_2.a), null, 2, null);
                return;
        } catch (Throwable th) {
                resumeWithFailure(completion, th);
                return;
        }
    }

    public static void startCancellableDefault(p_2 block, Object receiver, e_2 completion, l_2 onCancellation, int mask, Object unused) {
        // Bit 4 of mask means no cancellation callback is passed. For example, mask 4 passes null,
        // while mask 0 or 1 keeps onCancellation. The last argument is ignored.
        startCancellable(block, receiver, completion, (mask & 4) != 0 ? null : onCancellation);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is erased at runtime, so the original throwable object is thrown as-is.
        // No wrapping happens and no checked-exception declaration is needed.
        throw (T) thrown;
    }
}
