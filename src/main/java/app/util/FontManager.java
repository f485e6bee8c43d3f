/*
 * Lists the fonts offered to the user and loads their typefaces. getFontList builds FontData
 * entries in a fixed order: the system font, then FontStore entries, then the built-in fonts from
 * AppConfig. loadTypeface maps a stored font name to a bundled asset or a downloaded file.
 * loadTypefaceAsync runs that load on ThreadPool and posts the result to MainThreadHandler through
 * TypefaceCallbackRunnable.
 */
package app.util;

import app.common.MainThreadHandler;
import app.util2.Logger2;

import app.download.DownloadUrls;
import app.util2.FileUtils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.prisario.photoeditor.entity.FontEntity;

import app.image.AppConfig;

import app.thread.ThreadPool;

import fonts.FontStore;

import java.util.ArrayList;
import java.util.List;

public class FontManager {

	private FontManager() {
	}

	public static volatile FontManager instance = null;

	public static FontManager getInstance() {
		if (instance == null) {
			synchronized (FontManager.class) {
				if (instance == null) {
					instance = new FontManager();
				}
			}
		}
		return instance;
	}

	public static String getFontPath(FontEntity entity) {
		// Local entries are named "Local/" plus the file name from their path. Others are named
		// from their URL's file name plus "/font"; that name does not start with "fonts/", so
		// loadTypeface reads it as a file.
		return "Local".equals(entity.getType()) ? "Local/" + FileUtils.getFileName(entity.getPath(), true) : FileUtils.getFileName(entity.getUrl(), false) + "/font";
	}

	private Typeface loadTypefaceFromAsset(Context context, String fontName) {
		try {
			return Typeface.createFromAsset(context.getAssets(), fontName);
		} catch (Exception e) {
			Logger2.logError("myout", "loadTypefaceFromAsset.err:" + e);
		}
		return null;
	}

	/**
	 * fontName is relative, and DownloadUrls.fontUrl is put in front of it. Returns null on
	 * failure, as the asset loader above does.
	 */
	private Typeface loadTypefaceFromFile(String fontName) {
		try {
			return Typeface.createFromFile(DownloadUrls.fontUrl + fontName);
		} catch (Exception e) {
			Logger2.logError("myout", "loadTypefaceFromFile.err:" + e);
		}
		return null;
	}

	public List<FontData> getFontList() {
		List<FontData> fonts = new ArrayList<>();
		try {
			fonts.add(new FontData("system", "file:///android_asset/fonts/thumb/00.png"));
			List<FontEntity> list = FontStore.getInstance().getFonts();
			for (FontEntity entity : list) {
				String name = getFontPath(entity);
				if ("Local".equals(entity.getType())) {
					fonts.add(new FontData(name, entity.getThumb(), true));
				} else {
					// Downloaded fonts take their thumbnail from the CDN base URL; Local ones keep
					// the stored thumb and are flagged local.
					fonts.add(new FontData(name, DownloadUrls.cdnMainUrl + entity.getThumb()));
				}
			}

			String[] names = AppConfig.fontFiles;
			String[] thumbs = AppConfig.fontThumbnails;
			// thumbs must be at least as long as names. An exception here is caught below, and the
			// entries added so far are still returned.
			for (int i = 0; i < names.length; i++) {
				fonts.add(new FontData(names[i], thumbs[i]));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fonts;
	}

	public static class FontData {

		private final String name;
		private final String thumb;
		private final boolean local;

		public FontData(String name, String thumb) {
			this(name, thumb, false);
		}

		public FontData(String name, String thumb, boolean local) {
			this.name = name;
			this.thumb = thumb;
			this.local = local;
		}

		public String getName() {
			return name;
		}

		public String getThumb() {
			return thumb;
		}

		public boolean isLocal() {
			return local;
		}

		@Override
		public String toString() {
			return "FontData{"
					+ "name='" + name + '\''
					+ ", thumb='" + thumb + '\''
					+ '}';
		}
	}

	public Typeface loadTypeface(Context context, String path) {
		// Null, empty or "system" loads the bundled system.ttf asset. The result may be null when
		// loading fails.
		if (TextUtils.isEmpty(path) || "system".equals(path)) {
			return loadTypefaceFromAsset(context, "fonts/system.ttf");
		}
		// 以 "fonts/" 开头的为内置资源字体，否则为已下载的字体文件
		if (path.startsWith("fonts/")) {
			return loadTypefaceFromAsset(context, path);
		} else {
			return loadTypefaceFromFile(path);
		}
	}

	public interface TypefaceListener {
		void onTypefaceLoaded(Typeface typeface);
	}

	/**
	 * Only the submission is synchronized. The load runs on the pool, and the listener is called
	 * on the main thread, with a null typeface if loading failed.
	 */
	public synchronized void loadTypefaceAsync(final Context context, final String path, final TypefaceListener listener) {
		ThreadPool.getExecutor().execute(() -> {
            final Typeface t = loadTypeface(context, path);
            if (listener != null) {
                MainThreadHandler.getInstance().post(new TypefaceCallbackRunnable(this, listener, t));
            }
        });
	}

}
