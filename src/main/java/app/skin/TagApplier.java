/*
 * Applies a Style to one tagged view; returning true makes SkinManager.dispatch skip the
 * provider's handler.
 */
package app.skin;

import android.view.View;

public interface TagApplier {

    boolean apply(Style style, Object tag, View view);

}
