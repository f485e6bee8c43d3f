package editor.callback;

import app.core.ThemeStyle;

/**
 * Implementers receive style, text size and alpha changes, plus touch intercept requests.
 */
public interface EditorTouchListener {
    void onStyleChange(ThemeStyle themeStyle);

    void onTextSizeChange(int textSize);

    void onAlphaChange(float alpha);

    void requestDisallowInterceptTouchEvent(boolean disallowIntercept);
}
