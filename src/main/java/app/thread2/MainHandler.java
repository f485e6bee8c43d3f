/*
 * Main-thread Handler singleton that runs Runnables posted under string keys, keeping at most one
 * pending per key. KeyRegistry maps each key to an int id used as Message.what. post() removes any
 * pending message with that id before sending, cancel() frees the id and removes the message, and
 * handleMessage frees the id before running the Runnable. Ids come from a counter that starts at 0
 * and only grows, so a freed key gets a new id the next time it is used.
 */
package app.thread2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lb.library.CollectionUtil;

import java.util.LinkedList;
import java.util.List;

public class MainHandler extends Handler {
    /**
     * Built on the main looper, so every posted Runnable runs on the main thread whatever thread
     * posted it.
     */
    private static final MainHandler instance = new MainHandler();
    private static final KeyRegistry registry = new KeyRegistry();
    private static int idCounter = 0;
    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        return instance;
    }

    public Handler getHandler() {
        return this;
    }

    public static MainHandler get() {
        return instance;
    }

    /**
     * Removes the pending message before any new id exists for the key; a key with nothing pending
     * just gets an id registered and released again.
     */
    public static void cancel(String key) {
        int id = registry.idFor(key);
        registry.release(id);
        instance.removeMessages(id);
    }

    /**
     * Example: post("a", r1, 1000) then post("a", r2, 500) before r1 runs leaves only r2, which
     * runs after 500 ms.
     */
    public static void post(String key, Runnable runnable, long delay) {
        int id = registry.idFor(key);
        instance.removeMessages(id);
        instance.sendMessageDelayed(instance.obtainMessage(id, runnable), delay);
    }

    @Override
    public void handleMessage(Message msg) {
        Object obj = msg.obj;
        // The id is freed before running, so a post with this key from the runnable gets a new id
        // that cancel and later posts find.
        registry.release(msg.what);
        if (obj instanceof Runnable) {
            ((Runnable) obj).run();
        }
    }

    private static class KeyRegistry {
        private final List<RegistryEntry> entries = new LinkedList<>();

        public int idFor(final String key) {
            // All null keys share id -2, so they replace each other; release(-2) matches no entry
            // because counter ids start at 0.
            if (key == null) return -2;
            // Locked because post and cancel may be called from any thread, while handleMessage
            // releases ids on the main thread.
            synchronized (entries) {
                RegistryEntry entry = CollectionUtil.find(entries, new CollectionUtil.Matcher<RegistryEntry>() {
                    @Override
                    public boolean matches(RegistryEntry entry) {
                        return key.equals(entry.getKey());
                    }
                });
                if (entry == null) {
                    entry = new RegistryEntry(key);
                    entries.add(entry);
                }
                return entry.getId();
            }
        }

        /**
         * Removes the entry with this id, so the next idFor for its key creates a new entry and
         * id.
         */
        public void release(final int id) {
            synchronized (entries) {
                CollectionUtil.removeMatching(entries, new CollectionUtil.RemoveMatcher<RegistryEntry>() {
                    @Override
                    public boolean matches(RegistryEntry entry) {
                        return entry.getId() == id;
                    }
                });
            }
        }
    }

    private static class RegistryEntry {
        private final int id;
        private final String key;

        public RegistryEntry(String key) {
            this.key = key;
            this.id = idCounter++;
        }

        public int getId() {
            return id;
        }

        public String getKey() {
            return key;
        }
    }
}
