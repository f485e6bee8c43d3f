/*
 * Single-method callback that an implementer uses to receive the platform's WindowInsets.
 */
package app.insets;

import android.view.WindowInsets;

/**
 * Insets 變更回調介面
 */
public interface WindowInsetsListener {
    void onApplyWindowInsets(WindowInsets windowInsets);
}
