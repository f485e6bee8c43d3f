/*
 * Static helpers that apply, query, clean up and convert styling spans on editor text.
 * applyAttributeSpan and applyValueSpan act on the current selection and swap reversed ends first.
 * A span added over a collapsed selection is inclusive at both ends, so text typed at the cursor
 * takes the style. A span added over a range is exclusive-inclusive, so text typed at its end
 * extends it. findSpanAt, findCoveringSpan and isRangeCovered decide whether a position or range
 * carries a style, reading span flags at boundaries. The rest remove empty or typed spans, rewrite
 * platform spans into the library's span classes and reset style span flags.
 */
package com.prisario.richeditorlibrary.editor;

import android.text.Editable;
import android.text.ParcelableSpan;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.EditText;

import com.prisario.richeditorlibrary.editor.span.BoldStyleSpan;
import com.prisario.richeditorlibrary.editor.span.CustomStrikethroughSpan;
import com.prisario.richeditorlibrary.editor.span.CustomUnderlineSpan;
import com.prisario.richeditorlibrary.editor.span.FontBgColorSpan;
import com.prisario.richeditorlibrary.editor.span.FontColorSpan;
import com.prisario.richeditorlibrary.editor.span.FontSizeSpan;
import com.prisario.richeditorlibrary.editor.span.IAttributeStyleSpan;
import com.prisario.richeditorlibrary.editor.span.ISpan;
import com.prisario.richeditorlibrary.editor.span.IStyleSpan;
import com.prisario.richeditorlibrary.editor.span.IValueStyleSpan;
import com.prisario.richeditorlibrary.editor.span.ItalicStyleSpan;
import com.prisario.richeditorlibrary.editor.view.RichEditText;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

/**
 * Spannable 操作工具类
 */
public class SpanHelper {

    /**
     * 属性类型的Span
     *
     * @param editText 需要设置样式的edittext
     * @param span     需要设置的Span
     */
    public static void applyAttributeSpan(EditText editText, IAttributeStyleSpan span, boolean shouldExtendRange) {
        // With shouldExtendRange, the given span is merged with every overlapping span of the same
        // class into one span. Without it, same-class spans are cut out of the selection, which
        // turns the style off there.
        Editable editable = editText.getEditableText();
        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();
        if (selectionStart > selectionEnd) {
            int temp = selectionStart;
            selectionStart = selectionEnd;
            selectionEnd = temp;
        }
        // Only spans of the exact runtime class of the given span are considered, so another class
        // implementing the same interface is left alone.
        IAttributeStyleSpan[] styleSpans = editable.getSpans(selectionStart, selectionEnd,
                span.getClass());

        if (shouldExtendRange) {
            if (styleSpans.length > 0) {

                // Each overlapping span widens the range and is removed; for example, a selection
                // of 5..8 with an existing span 2..6 ends as one new span over 2..8.
                for (IAttributeStyleSpan styleSpan : styleSpans) {
                    int spanStart = editable.getSpanStart(styleSpan);
                    int spanEnd = editable.getSpanEnd(styleSpan);
                    if (spanStart < selectionStart) {
                        selectionStart = spanStart;
                    }
                    if (spanEnd > selectionEnd) {
                        selectionEnd = spanEnd;
                    }
                    editable.removeSpan(styleSpan);
                }
            }
            editable.setSpan(span, selectionStart, selectionEnd
                    , selectionStart == selectionEnd ? Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            : Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            //keep style span outside the selection
            final int spanMarkFlag = selectionStart == selectionEnd ? Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    : Spannable.SPAN_EXCLUSIVE_INCLUSIVE;
            // With a collapsed selection the left part of a cut span ends exclusive, so typing at
            // the cursor no longer extends the style.
            for (IAttributeStyleSpan styleSpan : styleSpans) {
                int spanStart = editable.getSpanStart(styleSpan);
                int spanEnd = editable.getSpanEnd(styleSpan);
                // A span entering from the left is cut back to end at the selection start; for
                // example, span 2..6 with selection 4..8 becomes 2..4.
                if (spanStart < selectionStart && spanEnd <= selectionEnd) {
                    editable.setSpan(styleSpan, spanStart, selectionStart, spanMarkFlag);
                }
                // A span leaving on the right is moved to begin at the selection end; for example,
                // span 5..10 with selection 4..8 becomes 8..10.
                if (spanStart >= selectionStart && spanEnd > selectionEnd) {
                    editable.setSpan(styleSpan, selectionEnd, spanEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                // An enclosing span is split: it keeps the left part and the given span object
                // takes the right part. For example, span 2..10 with selection 4..6 gives 2..4 and
                // 6..10, and a cursor at 5 inside 2..8 gives 2..5 and 5..8.
                if (spanStart < selectionStart && spanEnd > selectionEnd) {
                    editable.setSpan(styleSpan, spanStart, selectionStart, spanMarkFlag);
                    editable.setSpan(span, selectionEnd, spanEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                if (spanStart >= selectionStart && spanEnd <= selectionEnd) {
                    editable.removeSpan(styleSpan);
                }
            }
        }
    }

    /**
     * 处理颜色类等带参数值的Span
     */
    public static void applyValueSpan(EditText editText, IValueStyleSpan targetSpan) {
        // Places a value span, such as a colour, on the selection, reusing or widening an equal
        // existing span where it can, then tidies the same-class spans that overlap.
        Editable editable = editText.getEditableText();
        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();
        if (selectionStart > selectionEnd) {
            int temp = selectionStart;
            selectionStart = selectionEnd;
            selectionEnd = temp;
        }

        IValueStyleSpan[] styleSpans = editable.getSpans(selectionStart, selectionEnd,
                targetSpan.getClass());

        // With no same-class span present, an invalid target has nothing to override, so it is not
        // added at all.
        if (styleSpans.length == 0) {
            //如果Span全部为false，直接结束
            if (targetSpan.isValid()) {

                editable.setSpan(targetSpan, selectionStart, selectionEnd
                        , selectionStart == selectionEnd ? Spannable.SPAN_INCLUSIVE_INCLUSIVE : Spannable
                                .SPAN_EXCLUSIVE_INCLUSIVE);
            }
        } else {
            if (selectionStart == selectionEnd) {
                IValueStyleSpan lastStyleSpan = null;
                int lastStyleSpanStart = 0;
                int lastStyleSpanEnd = 0;
                boolean skipOtherSpans = false;
                // For a cursor, spans are scanned from last to first, stopping at the first span
                // that equals the target in value or does not start at the cursor.
                for (int i = styleSpans.length - 1; i >= 0; --i) {
                    IValueStyleSpan styleSpan = styleSpans[i];
                    lastStyleSpan = styleSpan;
                    lastStyleSpanStart = editable.getSpanStart(lastStyleSpan);
                    lastStyleSpanEnd = editable.getSpanEnd(lastStyleSpan);
                    skipOtherSpans = styleSpan.equals(targetSpan);
                    if (lastStyleSpanStart != selectionEnd || skipOtherSpans) {
                        break;
                    }
                }

                // An equal span found by the scan is reused. It becomes inclusive at both ends
                // when it starts at the cursor or is empty, so typing there keeps that value;
                // otherwise it is left as it is.
                if (skipOtherSpans && lastStyleSpan != null) {
                    if (selectionStart == lastStyleSpanStart || lastStyleSpanStart == lastStyleSpanEnd) {
                        editable.setSpan(lastStyleSpan, lastStyleSpanStart, lastStyleSpanEnd, Spannable
                                .SPAN_INCLUSIVE_INCLUSIVE);
                    }
                } else {
                    // Otherwise the target is set as an empty span at the cursor, inclusive at
                    // both ends, so the next typed character takes its value.
                    editable.setSpan(targetSpan, selectionStart, selectionEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            } else {
                // For a range, only the last span returned is compared. An equal value lets the
                // target cover the union; for example, selection 4..9 with an equal span 2..6
                // gives a target over 2..9.
                IValueStyleSpan lastStyleSpan = styleSpans[styleSpans.length - 1];
                int lastStyleSpanStart = editable.getSpanStart(lastStyleSpan);
                int lastStyleSpanEnd = editable.getSpanEnd(lastStyleSpan);
                if (!lastStyleSpan.equals(targetSpan)) {
                    editable.setSpan(targetSpan, selectionStart, selectionEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } else {
                    editable.setSpan(targetSpan, selectionStart < lastStyleSpanStart ? selectionStart :
                                    lastStyleSpanStart,
                            selectionEnd > lastStyleSpanEnd ? selectionEnd : lastStyleSpanEnd, Spannable
                                    .SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            // Spans of this class that another span encloses are then removed across the whole
            // text; removeContainedSpans decides which span survives.
            removeContainedSpans(editable, targetSpan.getClass());

            // Applying an invalid value to a range clears it: if, after cleanup, the target is the
            // only span of its class in the selection, it is removed as well.
            if (!targetSpan.isValid() && selectionStart != selectionEnd) {
                //只剩一个无效的样式节点了
                IValueStyleSpan[] currentStyleSpans = editable.getSpans(selectionStart, selectionEnd,
                        targetSpan.getClass());
                if (currentStyleSpans.length == 1 && currentStyleSpans[0] == targetSpan) {
                    editable.removeSpan(targetSpan);
                }
            }
        }
    }

    /**
     * 查找给定位置的Span样式
     *
     * @param spanned 文本
     * @param offset  offset
     * @param clazz   Span 类
     * @param <T>     Span类别
     * @return Span
     */
    public static <T> T findSpanAt(Spanned spanned, int offset, Class<T> clazz) {
        // The scan runs from the last span returned to the first, so a later span wins when
        // several apply. Boundary cases follow the flags; for example, a span 3..7 marked
        // exclusive-inclusive is found at 7 but not at 3.
        T[] spans = spanned.getSpans(offset, offset, clazz);
        for (int i = spans.length - 1; i >= 0; --i) {
            T span = spans[i];
            int start = spanned.getSpanStart(span);
            int end = spanned.getSpanEnd(span);
            if (start < offset) {
                // Span cover or end at offset
                if (end > offset) {
                    return span;
                }
                if (end == offset) {
                    // Masking with 0xff drops the priority, user, composing and intermediate bits,
                    // so only the point and mark bits are compared.
                    int flag = spanned.getSpanFlags(span) & 0xff;
                    if (flag == Spanned.SPAN_INCLUSIVE_INCLUSIVE || flag == Spanned.SPAN_EXCLUSIVE_INCLUSIVE) {
                        return span;
                    }
                }
            } else if (start == offset) {
                // Span start at offset, counts only if inclusive at its start
                int flag = spanned.getSpanFlags(span) & 0xff;
                if (flag == Spanned.SPAN_INCLUSIVE_INCLUSIVE || flag == Spanned.SPAN_INCLUSIVE_EXCLUSIVE) {
                    return span;
                }
            } // else span start after offset
        }
        return null;
    }

    /**
     * 对于连续的input Span，找到最后一个span，且其范围包含查询的范围
     *
     * @param spanned spanned
     * @param start   start
     * @param end     end
     * @param spans   spans
     * @param <T>     Span类别
     * @return span
     */
    @SuppressWarnings("unchecked")
    public static <T extends IValueStyleSpan> T findCoveringSpan(Spanned spanned, int start, int end,
                                                                 IValueStyleSpan[] spans) {
        // Returns the last span when it covers every offset in start..end, alone or with earlier
        // spans of equal value. An earlier span of a different value met before coverage is
        // complete gives null. For example, range 0..6 with equal spans 0..3 and 3..6 returns the
        // second.
        if (spans.length >= 1) {
            IValueStyleSpan lastSpan = spans[spans.length - 1];
            int lastSpanStart = spanned.getSpanStart(lastSpan);
            int lastSpanEnd = spanned.getSpanEnd(lastSpan);
            if (lastSpanStart <= start && lastSpanEnd >= end) {
                return (T) lastSpan;
            }
            // Offsets are collected one by one in a set, so overlapping spans are not counted
            // twice.
            Set<Integer> set = new HashSet<>();
            // 最后一个span自身覆盖的部分也计入
            int lastNewStart = lastSpanStart < start ? start : lastSpanStart;
            int lastNewEnd = lastSpanEnd > end ? end : lastSpanEnd;
            for (int j = lastNewStart; j < lastNewEnd; j++) {
                set.add(j);
            }
            for (int i = spans.length - 2; i >= 0; --i) {
                IValueStyleSpan span = spans[i];
                if (!lastSpan.equals(span)) {
                    return null;
                }
                int spanStart = spanned.getSpanStart(span);
                int spanEnd = spanned.getSpanEnd(span);
                int newStart = spanStart < start ? start : spanStart;
                int newEnd = spanEnd > end ? end : spanEnd;
                for (int j = newStart; j < newEnd; j++) {
                    set.add(j);
                }

                // Coverage is checked only after an earlier span has been added, so a lone span
                // that falls short yields null.
                if (set.size() == end - start) {
                    return (T) lastSpan;
                }
            }
        }
        return null;
    }

    /**
     * 判断指定范围是否被完全覆盖
     *
     * @param spanned spanned
     * @param start   start
     * @param end     end
     * @param clazz   clazz
     * @return true or false
     */
    public static boolean isRangeCovered(Spanned spanned, int start, int end, Class<? extends IAttributeStyleSpan>
            clazz) {
        // Coverage is the union of every same-class span clipped to start..end. For example, range
        // 2..6 with spans 0..3 and 5..9 covers only offsets 2 and 5, so the result is false.
        IAttributeStyleSpan[] spans = spanned.getSpans(start, end, clazz);
        if (spans.length > 0) {
            Set<Integer> set = new HashSet<>();
            for (IAttributeStyleSpan span : spans) {
                int spanStart = spanned.getSpanStart(span);
                int spanEnd = spanned.getSpanEnd(span);
                int newStart = spanStart < start ? start : spanStart;
                int newEnd = spanEnd > end ? end : spanEnd;
                for (int i = newStart; i < newEnd; ++i) {
                    set.add(i);
                }
                // When start equals end, any span found counts as full coverage, while no span at
                // all gives false.
                if (set.size() == end - start) {
                    return true;
                }
            }
        }
        return false;
    }

    public static <T> boolean hasSpanAt(Spanned spanned, int offset, Class<T> clazz) {
        return findSpanAt(spanned, offset, clazz) != null;
    }

    /**
     * 移除被其他同类Span完全包含的Span
     */
    private static void removeContainedSpans(Editable editable, Class<? extends IValueStyleSpan> clazz) {
        // Only a span later in getSpans order can remove an earlier one, and only by enclosing it,
        // with equal ranges counting as enclosed. For example, the order [2..5, 0..10] drops 2..5,
        // while the order [0..10, 2..5] keeps both.
        IValueStyleSpan[] styleSpans = editable.getSpans(0, editable.length(), clazz);
        if (styleSpans.length < 2) {
            return;
        }
        LinkedList<IValueStyleSpan> spanQueue = new LinkedList<>();
        for (int i = styleSpans.length - 1; i >= 0; i--) {
            spanQueue.add(styleSpans[i]);//倒序添加,总有后出现的在前面
        }
        while (spanQueue.size() >= 2) {
            IValueStyleSpan span = spanQueue.removeFirst();
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);
            Iterator<IValueStyleSpan> iterator = spanQueue.iterator();
            while (iterator.hasNext()) {
                IValueStyleSpan nextSpan = iterator.next();
                int nextStart = editable.getSpanStart(nextSpan);
                int nextEnd = editable.getSpanEnd(nextSpan);
                if (nextStart >= start && nextEnd <= end) {
                    editable.removeSpan(nextSpan);
                    iterator.remove();
                }
            }
        }
    }

    private static <T> boolean removeEmptySpans(Spannable text, Class<T> clazz) {
        T[] spans = text.getSpans(0, text.length(), clazz);
        boolean isRemoved = false;
        for (T span : spans) {
            int start = text.getSpanStart(span);

            if (start == text.getSpanEnd(span)) {
                text.removeSpan(span);
                isRemoved = true;
            }
        }
        return isRemoved;
    }

    public static boolean clearEmptySpans(RichEditText editText, boolean forceUpdate) {
        // Runs only when forced or when the editor marks its spans as changed. It clears that mark
        // before removing zero-length ISpan instances and returns whether any were removed.
        if (!forceUpdate && !editText.isSpanUpdated()) {
            return false;
        }
        editText.setSpanUpdated(false);
        return removeEmptySpans(editText.getEditableText(), ISpan.class);
    }

    // ========================= 通用 Span 移除 API =========================

    /**
     * Remove all spans of a given type within the range.
     */
    public static <T> void removeSpansInRange(Spannable text, int start, int end, Class<T> spanClass) {
        removeSpansInRangeFiltered(text, start, end, spanClass, null);
    }

    /** 过滤接口：可对 Span 做条件过滤。 */
    public interface SpanFilter {
        boolean accept(Object span);
    }

    /** 范围内的可过滤批量移除 */
    public static <T> void removeSpansInRangeFiltered(Spannable text, int start, int end,
                                                      Class<T> spanClass, SpanFilter filter) {
        // A null text is ignored. A null filter removes every span of the class that getSpans
        // returns for the range, and a filter returning false keeps that span.
        if (text == null) return;
        T[] spans = text.getSpans(start, end, spanClass);
        for (T span : spans) {
            if (filter != null && !filter.accept(span)) continue;
            text.removeSpan(span);
        }
    }

    /** 全文范围移除指定类型的 Span */
    public static <T> void removeSpansOfType(Spannable text, Class<T> spanClass) {
        removeSpansOfTypeFiltered(text, spanClass, null);
    }

    /** 全文范围的可过滤批量移除 */
    public static <T> void removeSpansOfTypeFiltered(Spannable text, Class<T> spanClass, SpanFilter filter) {
        if (text == null) return;
        int length = text.length();
        removeSpansInRangeFiltered(text, 0, length, spanClass, filter);
    }

    /** 将 SDK 自带的 Span 转换为自定义 Span
     * - BackgroundColorSpan -> FontBgColorSpan
     * - ForegroundColorSpan -> FontColorSpan
     * - AbsoluteSizeSpan   -> FontSizeSpan
     * - StyleSpan(Bold/Italic) -> BoldStyleSpan/ItalicStyleSpan
     * - UnderlineSpan     -> CustomUnderlineSpan
     * - StrikethroughSpan -> CustomStrikethroughSpan
     */
    public static void convertToCustomSpans(Spannable text) {
        // Each ParcelableSpan that is not already an IStyleSpan is replaced by the matching
        // library span with the same range and flags, or removed when no match exists. Spans that
        // do not implement ParcelableSpan are not returned and stay as they are.
        if (text == null) {
            return;
        }
        int len = text.length();
        ParcelableSpan[] spans = text.getSpans(0, len, ParcelableSpan.class);
        if (spans == null || spans.length == 0) {
            return;
        }
        for (Object span : spans) {
            // 已是自定义样式则跳过
            if (span instanceof IStyleSpan) {
                continue;
            }
            // Range and flags are read before removal, because a removed span no longer has a
            // position.
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            int flags = text.getSpanFlags(span);
            if (span instanceof StyleSpan) {
                StyleSpan sp = (StyleSpan) span;
                text.removeSpan(span);
                // BOLD, ITALIC and BOLD_ITALIC are replaced. Any other style value is dropped
                // without a replacement.
                int style = sp.getStyle();
                if (style == android.graphics.Typeface.BOLD) {
                    text.setSpan(new BoldStyleSpan(), start, end, flags);
                } else if (style == android.graphics.Typeface.ITALIC) {
                    text.setSpan(new ItalicStyleSpan(), start, end, flags);
                } else if (style == android.graphics.Typeface.BOLD_ITALIC) {
                    // Bold-italic becomes two separate spans over the same range.
                    text.setSpan(new BoldStyleSpan(), start, end, flags);
                    text.setSpan(new ItalicStyleSpan(), start, end, flags);
                }
            } else if (span instanceof UnderlineSpan) {
                text.removeSpan(span);
                text.setSpan(new CustomUnderlineSpan(), start, end, flags);
            } else if (span instanceof StrikethroughSpan) {
                text.removeSpan(span);
                text.setSpan(new CustomStrikethroughSpan(), start, end, flags);
            } else if (span instanceof BackgroundColorSpan) {
                BackgroundColorSpan sp = (BackgroundColorSpan) span;
                text.removeSpan(span);
                text.setSpan(new FontBgColorSpan(sp.getBackgroundColor()), start, end, flags);
            } else if (span instanceof ForegroundColorSpan) {
                ForegroundColorSpan sp = (ForegroundColorSpan) span;
                text.removeSpan(span);
                text.setSpan(new FontColorSpan(sp.getForegroundColor()), start, end, flags);
            } else if (span instanceof AbsoluteSizeSpan) {
                AbsoluteSizeSpan sp = (AbsoluteSizeSpan) span;
                text.removeSpan(span);
                text.setSpan(new FontSizeSpan(sp.getSize()), start, end, flags);
            } else {
                // 其他不识别的，直接移除
                text.removeSpan(span);
            }
        }
    }

    /** 将文本中所有 IStyleSpan 的 flags 规范为 SPAN_EXCLUSIVE_INCLUSIVE */
    public static void normalizeStyleSpanFlags(EditText editText) {
        // Flags are compared whole, so a span that is already exclusive-inclusive but carries
        // priority or other extra bits is also reset, and those bits are dropped.
        Editable editable = editText.getText();
        if (editable == null) {
            return;
        }
        int len = editable.length();
        IStyleSpan[] styleSpans = editable.getSpans(0, len, IStyleSpan.class);
        for (IStyleSpan styleSpan : styleSpans) {
            int flags = editable.getSpanFlags(styleSpan);
            if (flags != Spanned.SPAN_EXCLUSIVE_INCLUSIVE) {
                int start = editable.getSpanStart(styleSpan);
                int end = editable.getSpanEnd(styleSpan);
                editable.setSpan(styleSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
    }
}
