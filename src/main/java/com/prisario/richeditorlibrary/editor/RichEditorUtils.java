/*
 * Static helpers for an editor whose content is a list of DataEntity blocks shown in a
 * RecyclerView. They map item views to list positions and test block types, and they convert
 * blocks between plain text and check items. They also split one text block into two or three at a
 * line or cursor, merge runs of adjacent normal blocks, collect grouped media, refocus edit texts
 * and compute line ranges. Every text change goes through SpanUtils: the text is deserialized into
 * a builder, edited, and both plain text and serialized spans are written back to the entity.
 * getLineInfo produces the five-int array {lineStart, lineEnd, lineCount, lineIndex, cursorInLine}
 * that isParagraphPosition and the splitAt methods read.
 */
package com.prisario.richeditorlibrary.editor;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.entity.GroupEntity;
import com.prisario.richeditorlibrary.editor.entity.ImageEntity;
import com.prisario.richeditorlibrary.editor.entity.VideoEntity;
import com.prisario.richeditorlibrary.editor.span.IParagraphSpan;
import com.prisario.richeditorlibrary.editor.span.ITextListSpan;
import com.prisario.richeditorlibrary.editor.view.RichEditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util2.Logger2;
import com.lb.library.CollectionUtil;

public class RichEditorUtils {

    // ================= 判断类 =================

    public static boolean isTextView(List<DataEntity> list, RecyclerView rv, View target) {
        int index = indexOfView(list, rv, target);
        if (index == -1) return false;
        return list.get(index).isText();
    }

    /**
     * Returns the adapter position of the holder that contains v, or -1 when v is null or lies
     * inside no holder.
     */
    public static <T> int findViewPosition(RecyclerView rv, View v) {
        if (v == null) return -1;

        RecyclerView.ViewHolder holder = rv.findContainingViewHolder(v);
        return (holder == null) ? -1 : holder.getAdapterPosition();
    }

    public static <T> int indexOfView(List<T> list, RecyclerView rv, View target) {
        int index = findViewPosition(rv, target);
        // Positions outside the list, including -1, collapse to -1, so callers can index the list
        // directly after checking for -1.
        if (index >= 0 && index < list.size()) return index;

        return -1;
    }

    public static boolean hasTextAfter(List<DataEntity> list, int index) {
        if (CollectionUtil.isEmpty(list)) return false;
        if (index < 0 || index >= list.size()) return false;

        // Only blocks strictly after index are checked.
        for (int i = index + 1; i < list.size(); i++) {
            if (list.get(i).isText()) return true;
        }
        return false;
    }

    public static boolean isMediaAt(List<DataEntity> list, int index) {
        if (CollectionUtil.isEmpty(list)) return false;
        if (index < 0 || index >= list.size()) return false;

        DataEntity entity = list.get(index);
        return entity.isImage() || entity.isVideo();
    }

    public static boolean isTypeAt(List<DataEntity> list, int index, EntityType type) {
        if (CollectionUtil.isEmpty(list) || index < 0 || index >= list.size()) return false;

        return list.get(index).getType() == type.getValue();
    }

    public static boolean isTextAt(List<DataEntity> list, int index) {
        if (CollectionUtil.isEmpty(list)) return false;
        if (index < 0 || index >= list.size()) return false;

        return list.get(index).isText();
    }

    /**
     * Position codes are 0 for a one-line block, 1 for the first line of several, 2 for the last
     * line, and 3 for any line. First and last lines return early, so code 3 matches only inner
     * lines. Example: with lineCount 3, lineIndex 1 matches only 3, and lineIndex 0 matches only
     * 1. A lineCount of 0 or less always gives false.
     */
    public static boolean isParagraphPosition(int[] info, int position) {
        if (info == null) return false;

        final int lineCount = info[2];
        final int lineIndex = info[3];

        if (lineCount == 1) {
            return position == 0;
        }

        if (lineCount > 1) {
            if (lineIndex == 0) return position == 1;
            if (lineIndex == lineCount - 1) return position == 2;
            if (position == 3) return true;
        }

        return false;
    }

    // ================= 转换类 =================

    public static void toCheckItem(Context context, DataEntity entity) {
        // Type and checked state change even when there are no spans. The span string is scanned
        // for substrings; on any match, paragraph and list spans are stripped, and text and span
        // are rewritten from the same builder.
        entity.setType(EntityType.TEXT_CHECK.getValue());
        entity.setChecked(false);

        String span = entity.getSpan();
        if (TextUtils.isEmpty(span)) return;

        if (span.contains("align")
                || span.contains("indent")
                || span.contains("number")
                || span.contains("point")) {
            SpannableStringBuilder builder = SpanUtils.deserialize(context, entity.getText(), span);
            SpanHelper.removeSpansOfType(builder, IParagraphSpan.class);
            TextListHelper.removeListSpans(builder, builder.getSpans(0, builder.length(), ITextListSpan.class));
            String spanString = SpanUtils.serialize(builder);
            entity.setSpan(spanString);
            entity.setText(builder.toString());
        }
    }

    public static void setTextType(DataEntity entity) {
        entity.setType(EntityType.TEXT.getValue());
        entity.setChecked(false);
    }

    // ================= 分割类 =================

    public static void splitEntity(Editable editable, int cursor, DataEntity src, DataEntity tail, boolean toHead) {
        CharSequence headPart;
        if (toHead) {
            // The head is always 0..cursor and goes to src; the tail goes to the tail entity,
            // focused with its cursor at 0.
            headPart = TextSlicer.slice(editable, 0, cursor);
        } else {
            headPart = TextSlicer.slice(editable, 0, cursor);
        }
        CharSequence tailPart = TextSlicer.slice(editable, cursor, editable.length());

        src.setText(headPart.toString());
        if (headPart instanceof Spanned) {
            src.setSpan(SpanUtils.serialize((Spanned) headPart));
        }

        tail.setHasFocus(true);
        tail.setCursor(0);
        if (!toHead) {
            // When the split is not to the head and the cursor's line carries list spans, the type
            // of the last one is inserted at the start of the tail, so the lower part continues
            // the list. This happens only when the slice is Editable.
            int[] lineRange = getLineRange(editable, cursor, false);
            ITextListSpan[] srcTextListSpan = editable.getSpans(lineRange[0], lineRange[1], ITextListSpan.class);
            if (srcTextListSpan.length > 0) {
                ITextListSpan textListSpan = srcTextListSpan[srcTextListSpan.length - 1];
                if (tailPart instanceof Editable) {
                    // 如果是列表项，则在分割的下部列表前面插入列表span
                    TextListHelper.insertListItem((Editable) tailPart, textListSpan.getTextListType(), 0);
                }
            }
        }
        tail.setText(tailPart.toString());
        if (tailPart instanceof Editable) {
            tail.setSpan(SpanUtils.serialize((Editable) tailPart));
        }
    }

    public static int[] getCheckListRange(List<DataEntity> list, int index) {
        // Grows outward from index while neighbours are check-list blocks; index itself is not
        // tested. Example: [text, check, check, check, text] with index 2 gives {1, 3}. Returns
        // null for an empty list.
        if (CollectionUtil.isEmpty(list)) return null;

        int start = index, end = index;
        for (int i = start - 1; i >= 0; i--) {
            if (list.get(i).isCheckList()) start = i;
            else break;
        }
        for (int i = end + 1; i < list.size(); i++) {
            if (list.get(i).isCheckList()) end = i;
            else break;
        }
        return new int[]{start, end};
    }

    public static ArrayList<ImageEntity> collectImages(List<DataEntity> entityList) {
        ArrayList<ImageEntity> images = new ArrayList<>();
        if (!CollectionUtil.isEmpty(entityList)) {
            for (DataEntity e : entityList) {
                // Only image blocks that are groups contribute, with one ImageEntity per child;
                // collectVideos does the same for video.
                if (e.isImage() && e.isGroup()) {
                    for (DataEntity c : e.getChildList()) {
                        images.add(new ImageEntity(c));
                    }
                }
            }
        }
        return images;
    }

    public static ArrayList<VideoEntity> collectVideos(List<DataEntity> entityList) {
        ArrayList<VideoEntity> videos = new ArrayList<>();
        if (!CollectionUtil.isEmpty(entityList)) {
            for (DataEntity e : entityList) {
                if (e.isVideo() && e.isGroup()) {
                    for (DataEntity c : e.getChildList()) {
                        videos.add(new VideoEntity(c));
                    }
                }
            }
        }
        return videos;
    }

    // ================= 生成类 =================

    public static void insertGroup(List<DataEntity> entityList, List<DataEntity> list, int insertPosition, EntityType type) {
        GroupEntity groupEntity = new GroupEntity(type);
        groupEntity.addChildAll(list);
        entityList.add(insertPosition, groupEntity);
    }

    /**
     * Walks the list, keeping the first normal block of each run as the target. Each later normal
     * block in the run is removed and appended into the target. A non-normal block ends the run
     * and renumbers the target's lists, and the final refresh handles a run at the end. Example:
     * [N1, N2, Image, N3] becomes [N1 holding "N1\nN2", Image, N3] and returns true.
     */
    public static boolean mergeNormalEntities(Context context, List<DataEntity> entityList) {
        if (CollectionUtil.isEmpty(entityList)) return false;

        boolean isChange = false;
        DataEntity entity = null;

        Iterator<DataEntity> iterator = entityList.iterator();
        while (iterator.hasNext()) {
            DataEntity next = iterator.next();
            if (next.isNormal()) {
                if (entity == null) {
                    entity = next;
                } else {
                    iterator.remove();
                    mergeEntities(context, entity, next);
                    isChange = true;
                }
            } else {
                refreshSpan(context, entity);
                entity = null;
            }
        }
        refreshSpan(context, entity);

        return isChange;
    }

    private static void mergeEntities(Context context, DataEntity target, DataEntity src) {
        // The result is target text, a newline, then src text. Spans of an empty src are dropped.
        // The cursor from a focused src is shifted by the target length plus one. Example: target
        // "abc" and src "de" with cursor 1 give "abc\nde" of length 6, so the cursor is 6 - 2 + 1
        // = 5.
        SpannableStringBuilder targetBuilder = SpanUtils.deserialize(context, target.getText(), target.getSpan());
        String spanString = TextUtils.isEmpty(src.getText()) ? "" : src.getSpan();
        SpannableStringBuilder srcBuilder = SpanUtils.deserialize(context, src.getText(), spanString);
        int remainCursor = srcBuilder.length();
        targetBuilder.append("\n");
        srcBuilder.insert(0, targetBuilder);
        String builderSpan = SpanUtils.serialize(srcBuilder);
        target.setText(srcBuilder.toString());
        target.setSpan(builderSpan);
        if (src.isHasFocus()) {
            target.setHasFocus(true);
            target.setCursor(srcBuilder.length() - remainCursor + src.getCursor());
        }
    }

    private static void refreshSpan(Context context, DataEntity entity) {
        if (entity == null) return;

        SpannableStringBuilder builder = SpanUtils.deserialize(context, entity.getText(), entity.getSpan());
        // The entity is rewritten only when renumbering reports a change.
        boolean numberChanged = TextListHelper.renumberNumberedLists(builder);
        if (numberChanged) {
            entity.setSpan(SpanUtils.serialize(builder));
            entity.setText(builder.toString());
        }
    }

    // ================= 操作类 =================

    public static boolean focusEditor(RichEditText editText) {
        return focusEditorWithForce(editText, false);
    }

    /**
     * Clearing then requesting focus happens only when there is a selection or force is true, and
     * only then is true returned. Otherwise the floating action mode is just finished. Exceptions
     * are logged and give false.
     */
    public static boolean focusEditorWithForce(RichEditText editText, boolean force) {
        try {
            if (editText != null && (editText.hasSelection() || force)) {
                editText.finishFloatingSelectionActionMode();
                editText.clearFocus();
                editText.requestFocus();
                return true;
            }

            if (editText != null) {
                editText.finishFloatingSelectionActionMode();
            }
        } catch (Exception e) {
            Logger2.error("myout", e.toString());
        }
        return false;
    }

    public static String formatDuration(long timeInMillis) {
        // Anything under 2 seconds shows as 1". Example: 3725000 ms is 3725 s, which gives
        // "1h2'5\"". Once hours are shown, minutes appear even when zero: 3605 s gives "1h0'5\"".
        long timeInSeconds = timeInMillis / 1000;
        if (timeInSeconds <= 1) {
            return "1\"";
        }

        long hours = timeInSeconds / 3600;
        long minutes = (timeInSeconds % 3600) / 60;
        long seconds = timeInSeconds % 60;

        StringBuilder duration = new StringBuilder();
        if (hours > 0) {
            duration.append(hours).append("h");
        }
        if (minutes > 0 || hours > 0) {
            duration.append(minutes).append("'");
        }
        duration.append(seconds).append('"');

        return duration.toString();
    }

    public static void clearFocusFlags(List<DataEntity> list) {
        for (DataEntity e : list) e.setHasFocus(false);
    }

    /**
     * info comes from getLineInfo. The text splits into the part before the cursor line, the line
     * itself, and the rest. The first piece keeps its trailing '\n', the third starts with the
     * line's '\n', and the middle piece holds no newline. The outer pieces have numbered lists
     * renumbered, and their text is re-read when renumbering reports a change.
     */
    public static void splitAtMiddle(RichEditText editText, int[] info, DataEntity f1, DataEntity f2, DataEntity f3) {
        Logger2.info("myout", "目标段落在中间");
        int start = info[0];
        int end = info[1];
        int cursorInLine = info[4];

        Editable editable = editText.getText();

        // 分割成三份
        CharSequence text1 = TextSlicer.slice(editable, 0, start);
        CharSequence text2 = TextSlicer.slice(editable, start, end);
        CharSequence text3 = TextSlicer.slice(editable, end, editable.length());

        // 设置第一个entity
        f1.setText(text1.toString());
        if (text1 instanceof Editable) {
            if (TextListHelper.renumberNumberedLists((Editable) text1)) {
                f1.setText(text1.toString());
            }
            f1.setSpan(SpanUtils.serialize((Editable) text1));
        }

        // 设置第二个entity（目标entity）
        f2.setHasFocus(true);
        f2.setCursor(cursorInLine);
        f2.setText(text2.toString());
        if (text2 instanceof Spanned) {
            f2.setSpan(SpanUtils.serialize((Spanned) text2));
        }
        f3.setText(text3.toString());
        if (text3 instanceof Editable) {
            if (TextListHelper.renumberNumberedLists((Editable) text3)) {
                f3.setText(text3.toString());
            }
            f3.setSpan(SpanUtils.serialize((Editable) text3));
        }
    }

    public static void splitAtBottom(RichEditText editText,  int[] info,DataEntity f1, DataEntity f2) {
        Logger2.info("myout", "目标段落在底部");
        int start = info[0];
        int cursorInLine = info[4];

        Editable editable = editText.getText();

        // 分割成两份
        CharSequence text1 = TextSlicer.slice(editable, 0, start);
        CharSequence text2 = TextSlicer.slice(editable, start, editable.length());

        // 设置第一个entity
        f1.setText(text1.toString());
        if (text1 instanceof Editable) {
            if (TextListHelper.renumberNumberedLists((Editable) text1)) {
                f1.setText(text1.toString());
            }
            f1.setSpan(SpanUtils.serialize((Editable) text1));
        }

        // 设置第二个entity（目标entity）
        f2.setHasFocus(true);
        f2.setCursor(cursorInLine);
        f2.setText(text2.toString());
        if (text2 instanceof Spanned) {
            f2.setSpan(SpanUtils.serialize((Spanned) text2));
        }
    }

    public static void splitAtTop(RichEditText editText, int[] info, DataEntity f1, DataEntity f2) {
        Logger2.info("myout", "目标段落在顶部");
        int end = info[1];
        int cursorInLine = info[4];

        Editable editable = editText.getText();
        // 0..end is the part up to and including the cursor line and becomes the focused f1. The
        // rest starts with that line's '\n' and is renumbered.
        CharSequence text1 = TextSlicer.slice(editable, 0, end);
        CharSequence text2 = TextSlicer.slice(editable, end, editable.length());

        // 设置第一个entity（目标entity）
        f1.setHasFocus(true);
        f1.setCursor(cursorInLine);
        f1.setText(text1.toString());
        if (text1 instanceof Spanned) {
            f1.setSpan(SpanUtils.serialize((Spanned) text1));
        }

        // 设置第二个entity（新的空entity）
        f2.setText(text2.toString());
        if (text2 instanceof Editable) {
            if (TextListHelper.renumberNumberedLists((Editable) text2)) {
                f2.setText(text2.toString());
            }
            f2.setSpan(SpanUtils.serialize((Editable) text2));
        }
    }

    /**
     * Collects every '\n' index plus the text length, then takes the first entry at or after the
     * cursor as the line end. Example: "ab\ncd" with cursor 4 gives breaks [2, 5], end 5, start 3,
     * so info is {3, 5, 2, 1, 1}. Cursor 2 gives {0, 2, 2, 0, 2}. Empty text yields {0, 0, 1, 0,
     * 0}, and an invalid cursor or an exception yields null.
     */
    public static int[] getLineInfo(EditText et) {
        try {
            Editable editable = et.getText();
            int totalLength = editable.length();
            int cursor = et.getSelectionStart();
            if (cursor == -1 || cursor > totalLength) return null;

            int[] info = new int[5]; // 行号从0开始，最后一行的行号为info[2] - 1
            if (totalLength == 0) {
                info[0] = 0;
                info[1] = 0;
                info[2] = 1;
                info[3] = 0;
                info[4] = 0;
                return info;
            }

            // 计算行索引
            List<Integer> lineIndexes = new ArrayList<>();
            for (int i = 0; i < totalLength; i++) {
                if (editable.charAt(i) == '\n') lineIndexes.add(i);
            }
            lineIndexes.add(totalLength);

            int start = 0, end = totalLength;
            int index = -1;
            for (int i = 0; i < lineIndexes.size(); i++) {
                int line = lineIndexes.get(i);
                if (cursor <= line) {
                    end = line;
                    index = i - 1;
                    break;
                }
            }

            if (index >= 0) start = lineIndexes.get(index) + 1;

            info[0] = start;
            info[1] = end;
            info[2] = lineIndexes.size();
            info[3] = index + 1;
            info[4] = cursor - start;
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取指定光标位置所在行范围
     */
    public static int[] getLineRange(Editable editable, int cursor, boolean includeLinefeed) {
        // Empty text or an invalid cursor returns the whole text as {0, length}. Example: "ab\ncd"
        // with cursor 1 gives {0, 2}, or {0, 3} with the linefeed included. On a last line without
        // a newline, the extra 1 is clamped back to length.
        int length = editable.length();

        if (length == 0 || cursor == -1 || cursor > length) {
            return new int[]{0, length};
        }

        // 向前找换行符
        int start = cursor;
        while (start > 0 && editable.charAt(start - 1) != '\n') start--;

        // 向后找换行符
        int end = cursor;
        while (end < editable.length() && editable.charAt(end) != '\n') end++;
        if (includeLinefeed) end += 1;
        return new int[]{start >= 0 ? start : 0, end <= length ? end : length};
    }

    public static int[] getCurrentLineRange(EditText editText, boolean includeLinefeed) {
        Editable editable = editText.getText();
        int cursor = editText.getSelectionStart();

        return getLineRange(editable, cursor, includeLinefeed);
    }
}
