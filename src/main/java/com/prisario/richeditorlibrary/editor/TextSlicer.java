package com.prisario.richeditorlibrary.editor;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.prisario.richeditorlibrary.editor.span.CheckedStrikethroughSpan;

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
     * Strikes the whole text through for a checked item, or clears that strike for an unchecked
     * one. The user's own strikethrough is kept.
     */
    public static void applyCheckedStyle(Spannable text, boolean checked) {
        for (CheckedStrikethroughSpan span : text.getSpans(0, text.length(), CheckedStrikethroughSpan.class)) {
            text.removeSpan(span);
        }
        if (checked) {
            text.setSpan(new CheckedStrikethroughSpan(), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }
}
