package app.util;

import android.graphics.Typeface;

/**
 * Carries a loaded typeface, which may be null, from FontManager's background load to the main
 * thread and hands it to the listener there.
 */
class TypefaceCallbackRunnable implements Runnable {
    final FontManager fontManager;
    final FontManager.TypefaceListener listener;
    final Typeface typeface;

    TypefaceCallbackRunnable(FontManager fontManager, FontManager.TypefaceListener listener, Typeface typeface) {
        this.fontManager = fontManager;
        this.listener = listener;
        this.typeface = typeface;
    }

    @Override
    public void run() {
        this.listener.onTypefaceLoaded(this.typeface);
    }
}
