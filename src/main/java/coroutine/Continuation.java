/*
 * Callback that exposes a coroutine context and accepts a resumed result.
 */
package coroutine;

public interface Continuation<T> {

    CoroutineContext getContext();

    void resumeWith(Object result);
}
