package com.prisario.richeditorlibrary.editor;

import android.widget.EditText;

/**
 * Watches one edit of a text row: when it adds or removes lines, the numbered lists of the row
 * are numbered again right after the edit, through the row's usual text watchers.
 */
public class TextChangeHelper {
    private int lineCount = -1;

    private static int countLines(CharSequence text) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') count++;
        }
        return count;
    }

    public void beforeChange(EditText editText) {
        lineCount = countLines(editText.getText());
    }

    public void afterChange(EditText editText) {
        if (lineCount != -1 && countLines(editText.getText()) != lineCount) {
            editText.post(() -> TextListHelper.renumberNumberedLists(editText.getText()));
        }
        lineCount = -1;
    }
}
