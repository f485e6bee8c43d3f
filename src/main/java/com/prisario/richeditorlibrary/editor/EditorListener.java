/*
 * Callbacks that a rich editor uses to report font style, bold/italic/underline state, word info,
 * selection range and whether it is editable, plus focus changes inherited from
 * `View.OnFocusChangeListener`.
 */
package com.prisario.richeditorlibrary.editor;

import android.view.View;

import com.prisario.richeditorlibrary.editor.entity.WordInfo;

public interface EditorListener extends View.OnFocusChangeListener {
    void onFontStyleChanged(FontStyle fontStyle);

    void onStyleStateChanged(boolean bold, boolean italic, boolean underLine);

    void onWordInfoChanged(WordInfo wordInfo);

    void onSelectionChanged(int start, int end);

    void onEditableChanged(boolean editable);
}
