/*
 * Callback contract: match two objects, accept a value, and expose an ExecutionContext.
 */
package app.auth;

import coroutine.ExecutionContext;

public interface ResultResponder<R> {

    boolean matches(Object obj, Object obj2);
    void accept(Object obj);

    ExecutionContext getContext();
}
