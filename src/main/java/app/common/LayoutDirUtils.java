/*
 * Reads the layout direction from the context's current configuration, and copies intents through
 * ContextUtil.
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.util2.ContextUtil;

public class LayoutDirUtils {

    public static boolean isRtl(Context context) {
        // Follows the configuration's direction, so it changes with the locale in effect.
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static Intent copyIntent(Intent source) {
        return ContextUtil.copyIntent(source);
    }
}
