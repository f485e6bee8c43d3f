package app.storage;

/**
 * Lazily provides the shared StorageFlags implementation.
 */
public class StorageHolder {
    private static StorageFlags instance;

    /**
     * Creates the file-backed flags on first call and returns that same instance on every later
     * call.
     */
    public static StorageFlags getInstance() {
        if (instance == null) {
            instance = new FileStorageFlags();
        }
        return instance;
    }
}
