/*
 * Runnable that hands a font list to a FontTypeLayout's adapter, choosing the selected position
 * from a text query, then scrolls the layout.
 */
package net.calrorex.notes.view.inputstyle;

import app.util.CollectionUtils;
import app.util2.StringUtils;

import android.text.TextUtils;

import app.util.FontManager;

import java.util.List;

class FontFilterTask implements Runnable {
    final FontTypeLayout layout;
    final String query;
    final List fonts;

    FontFilterTask(FontTypeLayout layout, String query, List fonts) {
        this.layout = layout;
        this.query = query;
        this.fonts = fonts;
    }

    @Override
    public void run() {
        // With no adapter the task does nothing, not even updating the selection.
        if (layout.adapter != null) {
            // TextUtils.isEmpty treats both null and "" as empty, so either selects the first
            // entry.
            if (TextUtils.isEmpty(query)) {
                layout.selectedPosition = 0;
            } else {
                // The position is the index of a font whose name contains the query.
                layout.selectedPosition = CollectionUtils.findIndex(fonts, new CollectionUtils.Filter<FontManager.FontData>() {
                    @Override
                    public boolean matches(FontManager.FontData font) {
                        return StringUtils.contains(font.getName(), query);
                    }
                });
            }
            // The selection is set before these calls.
            layout.adapter.setFonts(fonts);
            layout.scrollToSelected();
        }
    }
}
