package configfile;

import android.content.Context;

import com.google.gson.Gson;
import com.lb.library.AppContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import app.util2.Logger2;
import config.PushConfig;

/**
 * Where the downloaded push config is kept, and how it is read: the downloaded file when there is
 * one, else the bundled asset of the same name.
 */
public class PushConfigFiles {

    public static String getConfigPath() {
        Context context = AppContextHolder.getInstance().getContext();
        return new File(context.getFilesDir(), "push_config.json").getAbsolutePath();
    }

    /**
     * Returns null when neither the file nor the asset can be read as a config.
     */
    public static PushConfig loadConfig(Context context, String assetFile, String configPath) {
        File file = configPath != null ? new File(configPath) : null;
        if (file != null && file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                PushConfig config = parse(in);
                if (config != null) {
                    return config;
                }
            } catch (Exception e) {
                Logger2.logThrowable("PushManager", e);
            }
        }
        if (assetFile != null) {
            try (InputStream in = context.getAssets().open(assetFile)) {
                return parse(in);
            } catch (Exception e) {
                Logger2.logThrowable("PushManager", e);
            }
        }
        return null;
    }

    private static PushConfig parse(InputStream in) {
        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        return new Gson().fromJson(reader, PushConfig.class);
    }
}
