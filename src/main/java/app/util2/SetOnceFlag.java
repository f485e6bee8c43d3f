/*
 * A boolean that starts false and can only become true through markSet. Both methods synchronize
 * on the instance, so a set made on one thread is seen by a later isSet on another.
 */
package app.util2;

public class SetOnceFlag {
    private boolean flag = false;

    public synchronized void markSet() {
        flag = true;
    }

    public synchronized boolean isSet() {
        return flag;
    }
}
