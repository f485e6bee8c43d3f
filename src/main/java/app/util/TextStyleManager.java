/*
 * Holds the app-wide default text style: text size, font path and typeface, cover id and path, and
 * a shared anti-aliased Paint. The singleton reads size and cover from NotePreferences when it is
 * created. loadFont must run with a Context before the typeface and the Paint's text size reflect
 * the stored settings. Each setter updates memory and NotePreferences together.
 */
package app.util;

import app.util2.DensityUtils;

import app.core.NotePreferences;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

import app.thread.ThreadPool;

public class TextStyleManager {

	public static volatile TextStyleManager instance = null;
	/**
	 * Null until loadFont or setFontPath runs.
	 */
	private String fontPath;
	private final StyleConfig style;
	private int textSize;
	/**
	 * Volatile because setFontPath replaces it from a pool thread while other threads read it.
	 */
	private volatile Typeface typeface;
	private Paint paint;

	/**
	 * The cover id and path are read from the preferences as stored. The typeface stays DEFAULT until
	 * loadFont runs.
	 */
	private TextStyleManager() {
        typeface = Typeface.DEFAULT;
        style = new StyleConfig();
        textSize = NotePreferences.getInstance().getDefaultFontSize();
        int coverId = NotePreferences.getInstance().getDefaultCoverId();
        String coverPath = NotePreferences.getInstance().getDefaultCoverPath();
        style.setCoverId(coverId);
        style.setCoverPath(coverPath);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
	}

	public static TextStyleManager getInstance() {
		if (instance == null) {
			synchronized (TextStyleManager.class) {
				if (instance == null) {
					instance = new TextStyleManager();
				}
			}
		}
		return instance;
	}

	public StyleConfig getStyle() {
		return style;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public int getTextSize() {
		return textSize;
	}

	public String getFontPath() {
		return fontPath;
	}

	public Paint getPaint() {
		return paint;
	}

	public void loadFont(Context context) {
		fontPath = NotePreferences.getInstance().getDefaultFontType();
		typeface = FontManager.getInstance().loadTypeface(context, fontPath);
		// textSize is in dp; the Paint gets the pixel value for this context's density.
		paint.setTextSize(DensityUtils.dpToPx(context, textSize));
	}

	public void saveStyle(int coverId, String coverPath) {
		style.setCoverId(coverId);
		style.setCoverPath(coverPath);
		NotePreferences.getInstance().setDefaultCoverId(coverId);
		NotePreferences.getInstance().setDefaultCoverPath(coverPath);
	}

	public void setTextSize(Context context, int size) {
		textSize = size;
		NotePreferences.getInstance().setDefaultFontSize(size);
		paint.setTextSize(DensityUtils.dpToPx(context, size));
	}

	public void setFontPath(final Context context, String path) {
		fontPath = path;
		NotePreferences.getInstance().setDefaultFontType(path);
		// The new typeface loads off the calling thread. Until it finishes, getTypeface returns
		// the previous typeface while getFontPath already returns the new path.
		ThreadPool.getExecutor().execute(() -> typeface = FontManager.getInstance().loadTypeface(context, path));
	}

	public static class StyleConfig {
		private String coverPath;
		private int coverId;

		public int getCoverId() {
			return this.coverId;
		}

		public String getCoverPath() {
			return this.coverPath;
		}

		public void setCoverId(int coverId) {
			this.coverId = coverId;
		}

		public void setCoverPath(String coverPath) {
			this.coverPath = coverPath;
		}
	}
}
