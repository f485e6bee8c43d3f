/*
 * Returns the COROUTINE_SUSPENDED constant from CoroutineIntrinsics through one static accessor.
 */
package app.coroutine;

class CoroutineUtils extends CoroutineBase {
    public static Object getSuspended() {
        return CoroutineIntrinsics.COROUTINE_SUSPENDED;
    }
}
