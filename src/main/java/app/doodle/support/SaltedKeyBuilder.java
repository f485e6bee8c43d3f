package app.doodle.support;

import app.util.StoragePaths;

import app.download.KeyBuilder;

/**
 * Builds a download key by appending the resource name's hash code to the prefix
 * returned by {@link StoragePaths#getDoodleBgDir()}.
 */
public class SaltedKeyBuilder implements KeyBuilder {

    private final String bgDir = StoragePaths.getDoodleBgDir();

    @Override
    public String buildKey(String resName) {
        // Names with equal hash codes share one key, and a negative hash puts a minus sign in the
        // key.
        return bgDir + resName.hashCode();
    }
}
