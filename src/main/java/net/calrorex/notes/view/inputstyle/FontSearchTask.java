/*
 * Runs the main-thread step of a font search. Given a font list loaded on another thread, it picks
 * the selected index, hands the list to the layout's adapter and scrolls to the selection.
 */
package net.calrorex.notes.view.inputstyle;

import android.text.TextUtils;

import com.lb.library.CollectionUtil;

import app.util.FontManager;

import java.util.List;

import app.util2.StringUtils;

class FontSearchTask implements Runnable {
    final FontTypeLayout layout;
    final String keyword;
    final List fonts;

    FontSearchTask(FontTypeLayout layout, String keyword, List fonts) {
        this.layout = layout;
        this.keyword = keyword;
        this.fonts = fonts;
    }

    public void run() {
        // Does nothing when the layout has no adapter. A null or empty keyword selects the first
        // row; any other keyword selects the first font whose name equals it.
        if (layout.adapter != null) {
            if (TextUtils.isEmpty(keyword)) {
                layout.selectedPosition = 0;
            } else {
                // 根据名称匹配
                layout.selectedPosition = CollectionUtil.indexOf(fonts, new CollectionUtil.Matcher<FontManager.FontData>() {
                    @Override
                    public boolean matches(FontManager.FontData one) {
                        return StringUtils.isEqual(one.getName(), keyword);
                    }
                });
            }
            layout.adapter.setFonts(fonts);
            layout.scrollToSelected();
        }
    }
}
