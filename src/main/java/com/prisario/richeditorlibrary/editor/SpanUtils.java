/*
 * serialize writes each ISpan that encode knows as name/start/end/flags, then adds any value that
 * encode appended after the name. deserialize splits the string on ',' and '/', checks the range
 * against the text, and lets decode rebuild each span. spanUpTo serializes copies of the character
 * styles found at an offset. A value must not contain ',' or '/', which is why URLs are
 * Uri-encoded. Flags pass through FLAG_MASK on both writing and reading.
 */
package com.prisario.richeditorlibrary.editor;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.prisario.richeditorlibrary.editor.span.AlignSpan;
import com.prisario.richeditorlibrary.editor.span.BoldStyleSpan;
import com.prisario.richeditorlibrary.editor.span.CustomStrikethroughSpan;
import com.prisario.richeditorlibrary.editor.span.CustomURLSpan;
import com.prisario.richeditorlibrary.editor.span.CustomUnderlineSpan;
import com.prisario.richeditorlibrary.editor.span.FontBgColorSpan;
import com.prisario.richeditorlibrary.editor.span.FontColorSpan;
import com.prisario.richeditorlibrary.editor.span.FontSizeSpan;
import com.prisario.richeditorlibrary.editor.span.HeadlineSpan;
import com.prisario.richeditorlibrary.editor.span.ISpan;
import com.prisario.richeditorlibrary.editor.span.IStyleSpan;
import com.prisario.richeditorlibrary.editor.span.IndentSpan;
import com.prisario.richeditorlibrary.editor.span.ItalicStyleSpan;
import com.prisario.richeditorlibrary.editor.span.NumberListSpan;
import com.prisario.richeditorlibrary.editor.span.PointListSpan;

/**
 * The span string of a text entity (DataEntity.span): the editor's spans, comma separated, each
 * written as name/start/end/flags followed by its values, e.g. "bold/0/4/34,fontColor/2/6/34/-65536".
 * Spans of other kinds (emoji images, search and checked marks) are not saved.
 */
public class SpanUtils {

    /**
     * Only the point/mark bits of a span's flags are kept, for example 33 for EXCLUSIVE_EXCLUSIVE
     * or 18 for INCLUSIVE_INCLUSIVE. Priority and other bits are neither saved nor restored.
     */
    private static final int FLAG_MASK = Spanned.SPAN_POINT_MARK_MASK;

    public static String serialize(Spanned text) {
        StringBuilder sb = new StringBuilder();
        if (text == null) return "";
        // Spans are written in the order getSpans returns them. Spans that encode returns null for
        // are skipped without adding a comma.
        for (ISpan span : text.getSpans(0, text.length(), ISpan.class)) {
            String value = encode(span);
            if (value == null) continue;
            // The first '/' splits encode's result into name and value. For example,
            // "fontColor/-65536" has slash 9, so the output is "fontColor" + "/2/6/34" +
            // "/-65536".
            int slash = value.indexOf('/');
            if (sb.length() > 0) sb.append(',');
            sb.append(slash < 0 ? value : value.substring(0, slash))
                    .append('/').append(text.getSpanStart(span))
                    .append('/').append(text.getSpanEnd(span))
                    .append('/').append(text.getSpanFlags(span) & FLAG_MASK)
                    .append(slash < 0 ? "" : value.substring(slash));
        }
        return sb.toString();
    }

    /**
     * The character styles in effect at offset, as empty spans at 0 that grow with typed text: the
     * span string for a new line that goes on in the style of the text before it.
     */
    public static String spanUpTo(Spanned text, int offset) {
        // Each copy is set empty at 0 as INCLUSIVE_INCLUSIVE, which serializes as "bold/0/0/18".
        // Once restored on a new line, the span grows with the first typed characters.
        SpannableStringBuilder carried = new SpannableStringBuilder();
        for (IStyleSpan span : text.getSpans(offset, offset, IStyleSpan.class)) {
            // getSpans at an empty range also returns spans that only touch offset. Only the span
            // that SpanHelper.findSpanAt returns for that class is kept, so at most one span per
            // class is carried.
            if (SpanHelper.findSpanAt(text, offset, span.getClass()) == span) {
                carried.setSpan(span.copy(), 0, 0, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        return serialize(carried);
    }

    public static SpannableStringBuilder deserialize(Context context, String text, String span) {
        // A null text becomes "", so every non-empty range in the span string then fails the
        // bounds check.
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (TextUtils.isEmpty(span)) return builder;
        int length = builder.length();
        for (String item : span.split(",")) {
            String[] f = item.split("/");
            // An item needs at least name, start, end and flags. Anything shorter, such as an
            // empty item from ",,", is skipped.
            if (f.length < 4) continue;
            try {
                int start = Integer.parseInt(f[1]);
                int end = Integer.parseInt(f[2]);
                // Masking again on read stops a stored flags value from bringing in bits that
                // serialize would never write.
                int flags = Integer.parseInt(f[3]) & FLAG_MASK;
                // Ranges that are reversed or that run past the text are skipped. For example,
                // "bold/0/9/33" on a 5-character text sets nothing.
                if (start < 0 || start > end || end > length) continue;
                Object s = decode(f);
                if (s != null) builder.setSpan(s, start, end, flags);
            } catch (RuntimeException e) {
                // A malformed item, or a paragraph span off a paragraph boundary, is skipped.
            }
        }
        return builder;
    }

    /**
     * "name" or "name/value" for a span that is saved, or null.
     */
    private static String encode(ISpan span) {
        if (span instanceof BoldStyleSpan) return "bold";
        if (span instanceof ItalicStyleSpan) return "italic";
        if (span instanceof CustomUnderlineSpan) return "underline";
        if (span instanceof CustomStrikethroughSpan) return "strikethrough";
        if (span instanceof FontColorSpan) return "fontColor/" + ((FontColorSpan) span).getForegroundColor();
        if (span instanceof FontBgColorSpan) return "fontBgColor/" + ((FontBgColorSpan) span).getBackgroundColor();
        if (span instanceof FontSizeSpan) return "fontSize/" + ((FontSizeSpan) span).getSize();
        if (span instanceof HeadlineSpan) return "headline/" + ((HeadlineSpan) span).getStyle();
        // Alignment is stored as its int value and read back through AlignSpan's int constructor.
        if (span instanceof AlignSpan) return "align/" + ((AlignSpan) span).getTextAlign().getValue();
        if (span instanceof IndentSpan) return "indent/" + ((IndentSpan) span).getIndentCount();
        if (span instanceof NumberListSpan) return "number/" + ((NumberListSpan) span).getNumber();
        if (span instanceof PointListSpan) return "point";
        // Uri.encode escapes ',' and '/', so a URL cannot break the item split in deserialize;
        // decode reverses this with Uri.decode.
        if (span instanceof CustomURLSpan) return "url/" + Uri.encode(((CustomURLSpan) span).getURL());
        return null;
    }

    private static Object decode(String[] f) {
        // A span that needs a value but has none gets "". Integer.parseInt then throws, and
        // deserialize skips the item. Fields after the fifth are ignored.
        String value = f.length > 4 ? f[4] : "";
        switch (f[0]) {
            case "bold":
                return new BoldStyleSpan();
            case "italic":
                return new ItalicStyleSpan();
            case "underline":
                return new CustomUnderlineSpan();
            case "strikethrough":
                return new CustomStrikethroughSpan();
            case "fontColor":
                return new FontColorSpan(Integer.parseInt(value));
            case "fontBgColor":
                return new FontBgColorSpan(Integer.parseInt(value));
            case "fontSize":
                return new FontSizeSpan(Integer.parseInt(value));
            case "headline":
                return new HeadlineSpan(Integer.parseInt(value));
            case "align":
                return new AlignSpan(Integer.parseInt(value));
            case "indent":
                int count = Integer.parseInt(value);
                // Only the step count is saved. The margin width is recomputed as count times the
                // current character width from TextMetrics.
                return new IndentSpan(count, count * TextMetrics.getInstance().getCharWidth());
            case "number":
                return new NumberListSpan(Integer.parseInt(value));
            case "point":
                return new PointListSpan();
            case "url":
                return new CustomURLSpan(Uri.decode(value));
            // Unknown names give null, which deserialize skips without setting anything.
            default:
                return null;
        }
    }
}
