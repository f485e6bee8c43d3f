/*
 * Declares a taking one value, and b taking a value with a continuation typed to s_2.
 */
package sync;

import app.config2.s_2;
import coroutine.e_2;

public interface a_2 {
    void a(Object value);

    Object b(Object value, e_2<? super s_2> continuation);
}
