/*
 * Callback contract through which an editor reports cursor moves, word info, the current font
 * style, underline/bold/italic state and editing mode, and receives focus changes through the
 * inherited listener.
 */
package com.prisario.richeditorlibrary.editor;

import android.view.View;

import com.prisario.richeditorlibrary.editor.entity.WordInfo;

public interface EditorCallback extends View.OnFocusChangeListener {

    void onCursorPositionChanged(int start, int end);

    void onWordInfoChanged(WordInfo wordInfo);

    void onFontStyleChanged(FontStyle fontStyle);

    void onStyleStateChanged(boolean isUnderline, boolean isBold, boolean isItalic);

    void onEditingStateChanged(boolean isEditState);
}
