package com.prisario.richeditorlibrary.editor;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

/**
 * Cuts styled text into pieces that keep their spans, and reads it line by line.
 */
public class TextSlicer {

    /**
     * A copy of text[start, end) with the spans that fall in it. Bounds are clamped to the text.
     */
    public static CharSequence slice(CharSequence text, int start, int end) {
        int length = text.length();
        start = Math.max(0, Math.min(start, length));
        end = Math.max(start, Math.min(end, length));
        return new SpannableStringBuilder(text, start, end);
    }

    /**
     * The line that starts at offset, without its '\n', or null once offset is past the end.
     */
    public static CharSequence lineAt(CharSequence text, int offset) {
        if (offset > text.length()) {
            return null;
        }
        int end = offset;
        while (end < text.length() && text.charAt(end) != '\n') {
            end++;
        }
        return text.subSequence(offset, end);
    }

    /**
     * Drops trailing whitespace, or only trailing line breaks when whitespace is false.
     */
    public static CharSequence trimTrailing(CharSequence text, boolean whitespace) {
        int end = text.length();
        while (end > 0) {
            char c = text.charAt(end - 1);
            if (c == '\n' || (whitespace && Character.isWhitespace(c))) {
                end--;
            } else {
                break;
            }
        }
        return text.subSequence(0, end);
    }

    /**
     * The preview's name for EditorTextUtils.reapplySpansToEnd: spans that end at the text's end
     * are set again as EXCLUSIVE_EXCLUSIVE (as copies when reApplySpan), so appended text does not
     * extend them. A checked item's strike and the user's own strikethrough both stay.
     */
    public static void applyCheckedStyle(Spannable text, boolean reApplySpan) {
        EditorTextUtils.reapplySpansToEnd(text, reApplySpan);
    }
}
