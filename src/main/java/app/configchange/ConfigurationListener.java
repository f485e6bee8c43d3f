package app.configchange;

import android.content.res.Configuration;

/**
 * Has a single abstract method, so it can be implemented with a lambda.
 */
public interface ConfigurationListener {

    /**
     * Called when the current {@link Configuration} has changed.
     */
    void onConfigurationChanged(Configuration newConfig);
}
