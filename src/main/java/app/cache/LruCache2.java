/*
 * Bounded least-recently-used cache: a concurrent map holds the values while a lock-guarded deque
 * orders keys from most to least recently used. put adds or touches a key and evicts the tail key
 * once the map grows past maxSize; get touches a key only on a hit.
 */
package app.cache;

import app.model.CachedValue;

import java.util.Deque;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class LruCache2 implements Cache {
    private final ReentrantLock lock = new ReentrantLock();
    private final Map<String, CachedValue> map = new ConcurrentHashMap<>();
    private final int maxSize;
    private final Deque<String> accessOrder = new LinkedList<>();

    public LruCache2(int maxSize) {
        this.maxSize = maxSize;
    }

    private void addKey(String key) {
        lock.lock();
        try {
            accessOrder.addFirst(key);
        } finally {
            lock.unlock();
        }
    }

    private String removeEldestKey() {
        lock.lock();
        try {
            return accessOrder.removeLast();
        } finally {
            lock.unlock();
        }
    }

    private void touchKey(String key) {
        lock.lock();
        try {
            // Moves the key to the head if it is still present. The removal is a linear scan of the deque.
            if (accessOrder.removeFirstOccurrence(key)) {
                accessOrder.addFirst(key);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void put(String key, CachedValue value) {
        CachedValue old = map.put(key, value);
        if (old != null) {
            touchKey(key);
        } else {
            addKey(key);
        }
        // One eviction per put: with maxSize 2, put a, put b, get a, put c leaves the deque as c,
        // a, b, so b is removed.
        if (map.size() > maxSize) {
            String eldestKey = removeEldestKey();
            map.remove(eldestKey);
        }
    }

    @Override
    public CachedValue get(String key) {
        CachedValue value = map.get(key);
        // A miss leaves the order unchanged.
        if (value != null) {
            touchKey(key);
        }
        return value;
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
