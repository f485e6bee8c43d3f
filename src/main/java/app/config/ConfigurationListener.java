/*
 * Callback contract through which implementers receive the new Android Configuration after a
 * change.
 */
package app.config;

import android.content.res.Configuration;

public interface ConfigurationListener {
    void onConfigurationChanged(Configuration configuration);
}
