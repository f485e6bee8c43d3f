package assets;

import android.content.Context;
import android.text.TextUtils;

import com.lb.library.AppContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import app.io.IoUtils;

/**
 * Resolves cover images bundled in the app's assets.
 */
public class CoverAssets {
    public static final String ASSET_PREFIX = "file:///android_asset/";

    /**
     * An asset-relative path becomes a file:///android_asset/ URI; absolute paths and URIs stay.
     */
    public static String resolve(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("/") || path.contains("://")) return path;
        return ASSET_PREFIX + path;
    }

    /**
     * A file path for the asset-relative path, copying the asset into the cache on first use;
     * null when it can't be read.
     */
    public static String getPath(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("/")) return path;
        Context context = AppContextHolder.getInstance().getContext();
        String relative = path.startsWith(ASSET_PREFIX) ? path.substring(ASSET_PREFIX.length()) : path;
        File file = new File(new File(context.getCacheDir(), "cover_assets"), relative);
        if (file.exists()) return file.getAbsolutePath();
        File parent = file.getParentFile();
        if (parent != null) parent.mkdirs();
        try (InputStream in = context.getAssets().open(relative); FileOutputStream out = new FileOutputStream(file)) {
            IoUtils.copy(in, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            file.delete();
            return null;
        }
    }
}
