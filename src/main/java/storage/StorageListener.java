/*
 * A callback with no arguments, run when storage has changed.
 */
package storage;

public interface StorageListener {
    void onStorageChanged();
}
