/*
 * Answers the StorageFlags queries: the debug flag is always false, and each of the other two
 * flags is true only when a marker file of the matching name exists in a hidden directory on
 * external storage. Any exception while checking is logged and reported as false.
 */
package app.storage;

import app.util2.FileUtils;
import app.util2.Logger2;

import android.os.Environment;

public class FileStorageFlags implements StorageFlags {
    @Override
    public boolean isDebugBuild() {
        return false;
    }

    @Override
    public boolean isInCompany() {
        try {
            return FileUtils.exists(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.examplevendor/.isInCompany");
        } catch (Exception e) {
            Logger2.error(getClass().getSimpleName(), e);
            return false;
        }
    }

    @Override
    public boolean isUseTestResource() {
        try {
            return FileUtils.exists(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.examplevendor/.isUseTestResource");
        } catch (Exception e) {
            Logger2.error(getClass().getSimpleName(), e);
            return false;
        }
    }
}
