/*
 * Answers the switches from fixed values and marker files. isInternalBuild always returns false.
 * isInCompany and isUseTestResource each return true only when their marker file exists under the
 * external storage directory. Any exception during the check is logged and treated as false.
 */
package env.config;

import android.os.Environment;

import app.util2.FileUtils;
import app.util2.Logger2;

public class StorageFlags implements FlagSource {
    @Override
    public boolean isInternalBuild() {
        return false;
    }

    @Override
    public boolean isInCompany() {
        try {
            return FileUtils.exists(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.acmeapps/.isInCompany");
        } catch (Exception e) {
            Logger2.d(getClass().getSimpleName(), e);
            return false;
        }
    }

    @Override
    public boolean isUseTestResource() {
        try {
            return FileUtils.exists(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.acmeapps/.isUseTestResource");
        } catch (Exception e) {
            Logger2.d(getClass().getSimpleName(), e);
            return false;
        }
    }
}
