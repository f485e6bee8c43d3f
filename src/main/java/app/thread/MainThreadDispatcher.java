/*
 * Makes every EventDispatcher post run on the main thread. A post from another thread is re-posted
 * through a Handler on the main looper, and once on the main thread the call goes to the inherited
 * post.
 */
package app.thread;

import android.os.Handler;
import android.os.Looper;

import app.bus.EventDispatcher;

public class MainThreadDispatcher extends EventDispatcher {
    private static volatile MainThreadDispatcher instance;
    private Handler mainHandler;

    private MainThreadDispatcher() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static MainThreadDispatcher getInstance() {
        // Double-checked locking on the volatile field creates the single instance lazily.
        if (instance == null) {
            synchronized (MainThreadDispatcher.class) {
                if (instance == null) instance = new MainThreadDispatcher();
            }
        }
        return instance;
    }

    @Override
    public void post(Object task) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MainThreadDispatcher.getInstance().post(task);
                }
            });
        } else {
            super.post(task);
        }
    }

}
