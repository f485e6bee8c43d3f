/*
 * Holds the app wall's start settings through chained setters. It is enabled by default with debug
 * off, and the two getters read the settings back.
 */
package app.appwall;

/**
 * Start settings of the app wall.
 */
public class AdConfigBuilder {
    private boolean enabled = true;
    private boolean debug;

    public AdConfigBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public AdConfigBuilder setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isDebug() {
        return debug;
    }
}
