/*
 * Static helpers on `CharSequence` for the editor: copying `ISpan` spans, reading one line, taking
 * a substring with clamped bounds, and trimming one newline from either end of a range. All three
 * trim methods delegate to `safeSubSequence`, so ranges that are out of bounds or become empty
 * never throw.
 */
package com.prisario.richeditorlibrary.editor;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.prisario.richeditorlibrary.editor.span.ISpan;

public class EditorTextUtils {
    private static boolean isNewlineAt(CharSequence text, int index) {
        return index >= 0 && index < text.length() && text.charAt(index) == '\n';
    }

    /**
     * Returns a plain `String` when the input is not `Spannable` or has no `ISpan` spans.
     * Otherwise it returns a new builder holding a `copy()` of each `ISpan` over the same range.
     * Spans of other types are dropped. `reApplySpan` forces `SPAN_EXCLUSIVE_EXCLUSIVE`; otherwise
     * the original flags are kept.
     */
    public static CharSequence copySpans(CharSequence textCs, boolean reApplySpan) {
        if (!(textCs instanceof Spannable)) {
            return textCs.toString();
        }
        Spannable from = (Spannable) textCs;
        ISpan[] spans = from.getSpans(0, from.length(), ISpan.class);
        if (spans.length == 0) {
            return from.toString();
        }
        CharSequence r;
        r = new SpannableStringBuilder(from.toString());
        for (ISpan span : spans) {
            int s = from.getSpanStart(span);
            int e = from.getSpanEnd(span);
            int f = reApplySpan ? Spannable.SPAN_EXCLUSIVE_EXCLUSIVE : from.getSpanFlags(span);
            ((Spannable) r).setSpan(span.copy(), s, e, f);
        }
        return r;
    }

    /**
     * Returns the text from `start` up to, but not including, the next '\n', or up to the end of
     * the text. For "ab\ncd", start 3 gives "cd" and start 2 gives "". It returns null for null or
     * empty text or a start outside 0..length.
     */
    public static CharSequence getLineFrom(CharSequence source, int start) {
        if (source == null || source.length() == 0 || start < 0 || start > source.length())
            return null;
        int end = start;
        for (; start < source.length(); start++) {
            final char c = source.charAt(start);
            if (c == '\n') {
                if (end == start)
                    return "";
                else
                    return source.subSequence(end, start);
            }
        }
        return source.subSequence(end, source.length());
    }


    /**
     * Only spans that end exactly at the end of the text are set again as `EXCLUSIVE_EXCLUSIVE`,
     * so text typed after them no longer extends them. With `reApplySpan` the span is replaced by
     * a copy; otherwise the same span object gets the new flags.
     */
    public static void reapplySpansToEnd(Spannable text, boolean reApplySpan) {
        final int length = text.length();
        for (ISpan span : text.getSpans(0, length, ISpan.class)) {
            int e = text.getSpanEnd(span);
            if (e == length) {
                int s = text.getSpanStart(span);
                if (reApplySpan) {
                    text.removeSpan(span);
                    text.setSpan(span.copy(), s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    text.setSpan(span, s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * Start is clamped to 0 and end to the length. A negative end needs no clamp, because start >=
     * 0 >= end returns the empty builder.
     */
    public static CharSequence safeSubSequence(CharSequence source, int start, int end) {
        int length = source.length();
        if (start < 0) {
            start = 0;
        }
        if (end > length) {
            end = length;
        }
        if (start >= end) {
            return new SpannableStringBuilder("");
        }
        return source.subSequence(start, end);
    }

    /**
     * Drops one newline at `start` and/or one at `end`-1. For "\nab\n" over 0..4 the count is 2,
     * giving 1..3 = "ab". For "\n" over 0..1 both checks hit index 0, so start becomes 1 and end
     * becomes 0, and the result is empty.
     */
    public static CharSequence trimBothNewlines(CharSequence source, int start, int end) {
        int newlineCount = 0;
        if (isNewlineAt(source, start)) {
            newlineCount++;
        }
        if (isNewlineAt(source, end - 1)) {
            newlineCount++;
        }

        if (newlineCount == 1) {
            if (isNewlineAt(source, start)) {
                start++;
            } else {
                end--;
            }
        } else if (newlineCount == 2) {
            start++;
            end--;
        }
        return EditorTextUtils.safeSubSequence(source, start, end);
    }

    public static CharSequence trimLeadingNewline(CharSequence source, int start, int end) {
        if (isNewlineAt(source, start)) {
            start++;
        }
        return safeSubSequence(source, start, end);
    }

    public static CharSequence trimTrailingNewline(CharSequence source, int start, int end) {
        if (isNewlineAt(source, end - 1)) {
            end--;
        }
        return safeSubSequence(source, start, end);
    }
}
