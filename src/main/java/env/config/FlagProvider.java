/*
 * Creates one StorageFlags on the first request and returns that same instance afterwards.
 */
package env.config;

public class FlagProvider {
    private static FlagSource instance;

    public static FlagSource getInstance() {
        if (instance == null) {
            instance = new StorageFlags();
        }
        return instance;
    }
}
