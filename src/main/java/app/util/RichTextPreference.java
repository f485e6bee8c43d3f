/*
 * Keeps rich-text settings in a preference file named "richtext_preference" and exposes the text
 * spacing in dp and in pixels.
 */
package app.util;

import app.util2.DensityUtils;

import prefs.PushPreferences;

import android.content.Context;

public class RichTextPreference extends PushPreferences {
	private static volatile RichTextPreference instance = null;

	private RichTextPreference() {
		super("richtext_preference");
	}

	public static RichTextPreference getInstance() {
		if (instance == null) {
			synchronized (RichTextPreference.class) {
				if (instance == null) {
					instance = new RichTextPreference();
				}
			}
		}
		return instance;
	}

	public float getTextSpace() {
		// Default is 6, and values outside 1 to 15 are clamped on read, so a stored 20 reads as 15
		// and 0.5 as 1.
		float space = getFloat("key_text_space", 6f);
		if (space < 1f) {
			space = 1f;
		}
		if (space > 15f) {
			space = 15f;
		}
		return space;
	}

	public float getTextSpacePx(Context context) {
		return DensityUtils.dpToPx(context, getTextSpace());
	}

	/**
	 * Stored unclamped; getTextSpace applies the limits.
	 */
	public void setTextSpace(float space) {
		putFloat("key_text_space", space);
	}
}
