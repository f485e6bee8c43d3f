/*
 * Carries a loaded Typeface, possibly null, to a FontManager.LoadCallback; FontManager posts it to
 * the main handler so onLoaded runs on the main thread.
 */
package app.event;

import android.graphics.Typeface;

class ResultDelivery implements Runnable {
    final FontManager manager;
    final FontManager.LoadCallback callback;
    final Typeface typeface;

    ResultDelivery(FontManager manager, FontManager.LoadCallback callback, Typeface typeface) {
        this.manager = manager;
        this.callback = callback;
        this.typeface = typeface;
    }

    @Override
    public void run() {
        callback.onLoaded(typeface);
    }
}
