/*
 * Keeps list markers in editable text, where each item starts with a prefix ('1. ' or '. ')
 * covered by a ReplacementSpan of the list's class. insertListItem adds a prefix,
 * renumberNumberedLists walks the items in document order and rewrites numbers that are out of
 * sequence, and removeListSpan deletes a marker together with its prefix. Numbering restarts after
 * a bulleted item or after an empty line between numbered items.
 */
package com.prisario.richeditorlibrary.editor;

import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

import com.prisario.richeditorlibrary.editor.span.ITextListSpan;
import com.prisario.richeditorlibrary.editor.span.NumberListSpan;
import com.prisario.richeditorlibrary.editor.span.PointListSpan;

import java.util.Arrays;

public class TextListHelper {

    /**
     * 检查两个ITextListSpan之间是否有空段落（空行）
     *
     * @param editable  文本编辑器
     * @param firstSpan 第一个Span
     * @param nextSpan  第二个Span
     * @return 两个Span之间是否有空段落，超过一个\n符号表示有空行
     */
    private static boolean hasParagraphBreakBetween(Editable editable, ITextListSpan firstSpan, ITextListSpan nextSpan) {
        // Counts '\n' from the first item's start up to the next item's start; two or more mean an
        // empty line lies between them, so "1. a\n\n2. b" restarts at 1.
        int firstStart = editable.getSpanStart(firstSpan);
        int nextStart = editable.getSpanStart(nextSpan);

        int newLineCount = 0;
        // 检查两个位置之间是否有段落分隔
        for (int i = firstStart; i < nextStart; i++) {
            if (editable.charAt(i) == '\n') {
                newLineCount++;
                // 如果存在超过一个换行符，说明有空段落
                if (newLineCount > 1) {
                    return true;
                }
            }
        }

        return false;
    }

    public static void insertListItem(Editable text, TextListType type, int insertPosition) {
        String prefix;
        ReplacementSpan span;
        if (type == TextListType.POINT) {
            prefix = ". ";
            span = new PointListSpan();
        } else {
            prefix = "1. ";
            span = new NumberListSpan(1);
        }
        SpannableString prefixText = new SpannableString(prefix);
        // Exclusive at both ends, so text typed next to the prefix stays outside the marker span.
        prefixText.setSpan(span, 0, prefixText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.insert(insertPosition, prefixText);
    }

    public static boolean renumberNumberedLists(Editable editable) {
        ITextListSpan[] listSpans = editable.getSpans(0, editable.length(), ITextListSpan.class);
        // Sorted by start offset because numbering follows document order.
        Arrays.sort(listSpans, (a, b) -> Integer.compare(editable.getSpanStart(a), editable.getSpanStart(b)));
        boolean isUpdated = false;
        int currentNum = 0;
        ITextListSpan lastSpan = null;

        for (ITextListSpan itextSpan : listSpans) {
            if (itextSpan.getTextListType() == TextListType.NUMBER) {
                if (currentNum == 0) {
                    currentNum = 1;
                } else {
                    //两个列表项之间有超过一个换行符时，重新从1开始编号
                    currentNum = hasParagraphBreakBetween(editable, lastSpan, itextSpan) ? 1 : currentNum + 1;
                }
                // Assumes every span reporting NUMBER is a NumberListSpan. An item whose stored
                // number differs from its position is rebuilt.
                if (currentNum != ((NumberListSpan) itextSpan).getNumber()) {
                    // The old prefix is deleted and a new one inserted at the same offset. A
                    // longer prefix such as "10. " shifts later text, but offsets are read from
                    // the editable each time.
                    int insertOffset = removeListSpan(editable, itextSpan);
                    //重新编号
                    SpannableString prefixText = new SpannableString(currentNum + ". ");
                    itextSpan = new NumberListSpan(currentNum);
                    prefixText.setSpan(itextSpan, 0, prefixText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editable.insert(insertOffset, prefixText);
                    isUpdated = true;
                }
                lastSpan = itextSpan;
            } else {
                // A bulleted item ends the run, so the next numbered item starts again at 1.
                currentNum = 0;
                lastSpan = null;
            }

        }
        return isUpdated;
    }

    /**
     * 删除列表span，同时删除对应的span前缀文本
     *
     * @return 返回删除的开始位置
     */
    public static int removeListSpan(Editable editable, ITextListSpan span) {
        // A span not attached to the text has start -1, which is returned without deleting
        // anything. Otherwise the covered prefix is deleted and its start is returned as the
        // insert point.
        int spanStart = editable.getSpanStart(span);
        int spanEnd = editable.getSpanEnd(span);
        editable.removeSpan(span);
        if (spanStart < 0 || spanEnd > editable.length() || spanStart >= spanEnd) {
            return spanStart;
        }
        editable.delete(spanStart, spanEnd);
        return spanStart;
    }

    public static void removeListSpans(Editable editableText, ITextListSpan[] styleSpans) {
        for (ITextListSpan destSpan : styleSpans) {
            removeListSpan(editableText, destSpan);
        }
    }
}
