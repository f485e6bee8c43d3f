/*
 * Contract for components that receive window insets and apply them to themselves.
 */
package app.ui.insets;

import android.view.WindowInsets;

public interface WindowInsetsListener {

    void applyWindowInsets(WindowInsets windowInsets);
}
