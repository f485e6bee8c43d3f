package loader;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import app.common.AppContext;
import app.io.IoUtils;
import app.util2.Logger2;

import remote.ConfigFetcher;

/**
 * One config file: bundled in the assets under getConfigPath, kept on the device at
 * getFallbackUrl and served at getServerUrl.
 */
public abstract class BaseConfigLoader<T> {

    protected abstract String getConfigPath();

    protected abstract String getServerUrl(boolean isTest);

    protected abstract String getFallbackUrl(boolean isTest);

    protected abstract T parseConfig(InputStream inputStream) throws Exception;

    /** The bundled copy, or null when the assets have none. */
    public T loadAsset() {
        Context context = AppContext.getInstance().getContext();
        InputStream in = null;
        try {
            in = context.getAssets().open(getConfigPath());
            return parseConfig(in);
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /** The copy on the device, or null when there is none or it can't be read. */
    public T loadLocal(boolean isTest) {
        File file = new File(getFallbackUrl(isTest));
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return parseConfig(in);
        } catch (Exception e) {
            Logger2.logThrowable("BaseConfigLoader", e);
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    public T loadLocalOrAsset(boolean isTest) {
        T local = loadLocal(isTest);
        return local != null ? local : loadAsset();
    }

    /**
     * Fetches the server's copy and parses it; only a copy that parses replaces the one on the
     * device. Returns null on failure.
     */
    public T fetchRemote(boolean isTest) {
        String text = ConfigFetcher.getInstance().fetch(getServerUrl(isTest));
        if (text == null) {
            return null;
        }
        File target = new File(getFallbackUrl(isTest));
        File temp = new File(target.getPath() + ".tmp");
        if (!IoUtils.writeText(text, temp)) {
            return null;
        }
        InputStream in = null;
        T config;
        try {
            in = new FileInputStream(temp);
            config = parseConfig(in);
        } catch (Exception e) {
            Logger2.logThrowable("BaseConfigLoader", e);
            config = null;
        } finally {
            IoUtils.closeQuietly(in);
        }
        if (config == null || !temp.renameTo(target)) {
            temp.delete();
            return null;
        }
        return config;
    }
}
