/*
 * Singleton-style holder whose createDefault returns a new ConfigValues from three fixed arguments
 * on every call.
 */
package app.config2;

final class DefaultSettings {

    public static final DefaultSettings INSTANCE = new DefaultSettings();

    private DefaultSettings() {
    }

    public static final ConfigValues createDefault() {
        return new ConfigValues(2, 1, 10);
    }
}
