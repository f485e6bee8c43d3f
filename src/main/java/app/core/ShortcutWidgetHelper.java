/*
 * Builds the launch intent for the shortcut widget's settings screen and the default settings
 * entity for a new shortcut widget.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

import app.notes.SkinRegistry;

import net.calrorex.notes.activity.WidgetSettingsShortcutActivity;
import net.calrorex.notes.entity.ShortcutWidget;

import app.event.IntentFlagHelper;

public class ShortcutWidgetHelper {
    public static Intent createShortcutSettingsIntent(Context context, int id, int type) {
        Intent intent = new Intent(context, WidgetSettingsShortcutActivity.class);
        intent.putExtra("key_widget_id", id);
        intent.putExtra("key_from_widget", true);
        // The extras use the same keys as the calendar settings intent, and the caller's type
        // value is sent as "key_skin_id".
        intent.putExtra("key_skin_id", type);
        IntentFlagHelper.applyFlags(intent, true, true);
        return intent;
    }

    public static ShortcutWidget createDefaultShortcutWidget() {
        ShortcutWidget shortcutWidget = new ShortcutWidget();
        shortcutWidget.setWidgetSkin(SkinRegistry.colorSkinDefault.getId());
        shortcutWidget.setWidgetAlpha(1.0f);
        return shortcutWidget;
    }
}
