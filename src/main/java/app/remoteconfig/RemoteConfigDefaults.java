/*
 * Holds the resource id passed to Firebase Remote Config as local defaults.
 */
package app.remoteconfig;

public final class RemoteConfigDefaults {
    public static final int defaultsResId;

    static {
        defaultsResId = 2132082693;
    }

}
