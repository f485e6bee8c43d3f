package editor.callback;

import app.core.ThemeStyle;

/**
 * Implementers receive style, color and text scale changes, plus touch intercept requests.
 */
public interface EditorTouchListener {
    void onStyleChange(ThemeStyle themeStyle);

    void onColorChange(int i);

    void onTextScale(float f);

    void requestDisallowInterceptTouchEvent(boolean disallowIntercept);
}
