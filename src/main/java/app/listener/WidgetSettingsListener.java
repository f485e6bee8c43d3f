package app.listener;

import net.calrorex.notes.entity.WidgetSkin;

/**
 * What a widget settings screen hears from its skin list, opacity and text size controls.
 */
public interface WidgetSettingsListener {
    void onSkinSelected(WidgetSkin skin);

    WidgetSkin getSelectedSkin();

    void onAlphaChanged(float alpha);

    void onTextSizeChanged(int textSize);

    void requestDisallowInterceptTouchEvent(boolean disallowIntercept);
}
