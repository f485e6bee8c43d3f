/*
 * Turns a note's list of DataEntity blocks into styled text for note rows: a multi-line preview
 * with a line limit, a one-line heading and a search snippet. filterEntities keeps non-empty
 * normal and title blocks plus every checklist block, and on the way sets the audio and file flags
 * read by hasAudio and hasFile. buildText refilters into filteredEntities on every call and, with
 * updateArrayList true, removes or trims the first block it shows. buildPreview reuses
 * filteredEntities when it is already set, so calling buildText(true) or buildFullText first makes
 * the preview continue after the heading instead of repeating it. Checklist blocks get a checkbox
 * image from insertCheckbox, and both builders run emoji processing while shouldCacheSpans returns
 * true.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.util.Pair;

import com.prisario.richeditorlibrary.editor.EditorDataUtils;
import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.SpanHelper;
import com.prisario.richeditorlibrary.editor.SpanUtils;
import com.prisario.richeditorlibrary.editor.TextSlicer;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.span.CenterImageSpan;
import com.prisario.richeditorlibrary.editor.span.CheckedColorSpan;
import com.prisario.richeditorlibrary.editor.span.CheckedStrikethroughSpan;
import com.lb.library.CollectionUtil;

import emoji.EmojiTextProcessor;

import app.res.DrawableLoader;

import app.util2.DensityUtils;
import app.util2.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

/**
 * 笔记内容格式化器，用于构建笔记的预览和完整文本。
 */
public class NoteContentFormatter {

    protected Context context;
    /**
     * Side length in pixels given to the checkbox drawable's bounds.
     */
    protected int iconSize;
    /**
     * Tint applied only to the unchecked checkbox icon.
     */
    protected int checkColor;
    protected List<DataEntity> sourceEntities;
    /**
     * Null until the first build; buildText replaces it on every call and appendFirstLine may
     * shorten it in place, and buildPreview reads whatever is left.
     */
    protected List<DataEntity> filteredEntities;
    /**
     * Set to true by filterEntities when an audio block is seen and never reset, so it means
     * something only after a build has run.
     */
    private boolean audioFlag;
    private boolean fileFlag;

    public NoteContentFormatter(Context context, List<DataEntity> sourceEntities) {
        // Defaults to a 16dp checkbox tinted black.
        this(context, DensityUtils.dpToPx(context, 16f), Color.BLACK, sourceEntities);
    }

    public NoteContentFormatter(Context context, int iconSize, int checkColor, Note note) {
        // Parses the note's stored data string into blocks before delegating.
        this(context, iconSize, checkColor, NoteRawJsonUtil.parse(note.getData()));
    }

    public NoteContentFormatter(Context context, int iconSize, int checkColor, List<DataEntity> sourceEntities) {
        this.context = context;
        this.iconSize = iconSize;
        this.checkColor = checkColor;
        this.sourceEntities = sourceEntities;
    }


    /**
     * 生成摘要标题。
     * @param context 上下文
     * @param entities 数据实体列表
     * @return 摘要标题
     */
    public static String summaryTitle(Context context, List<DataEntity> entities) {
        // 格式和数量统计
        int count = 0;
        boolean hasImage = false;
        boolean hasAudio = false;
        boolean hasVideo = false;
        boolean hasFile = false;
        // Counts distinct media kinds, at most one per entity, and stops once two are found, since
        // two or more kinds all give the same generic title.
        for (DataEntity entity : entities) {
            if (entity.isImage() && !hasImage) {
                count++;
                hasImage = true;
            } else if (entity.isAudio() && !hasAudio) {
                count++;
                hasAudio = true;
            } else if (entity.isVideo() && !hasVideo) {
                count++;
                hasVideo = true;
            } else if (entity.isFile() && !hasFile) {
                count++;
                hasFile = true;
            }
            if (count >= 2) {
                break;
            }
        }
        // For example an image block and an audio block give count 2 and the files title, a single
        // video block gives the video title, and a note with only text or checklist blocks falls
        // through to the no-details title.
        if (count >= 2) {
            return context.getString(R.string.note_list_show_title_files);
        } else if (count == 1) {
            if (hasImage) {
                return context.getString(R.string.note_list_show_title_image);
            } else if (hasAudio) {
                return context.getString(R.string.note_list_show_title_sound_recording);
            } else if (hasVideo) {
                return context.getString(R.string.note_list_show_title_video);
            } else if (hasFile) {
                return context.getString(R.string.note_list_show_title_files);
            }
        }
        return context.getString(R.string.note_list_show_title_no_details);
    }

    /**
     * Appends up to max preview lines to dst: each checklist block counts as one line, while a
     * normal block is split into lines, with blank lines skipped and trailing space trimmed. With
     * a keyword, output starts at the first block whose raw text contains it case-insensitively,
     * and only that block is cut to begin near the match; blocks that are neither checklist nor
     * normal add nothing.
     */
    private void appendPreviewLines(List<DataEntity> entities, int max, Editable dst, String keyword) {
        int start = 0;
        int seekIndex = -1;
        if (!TextUtils.isEmpty(keyword)) {
            keyword = keyword.toLowerCase();
            for (int i = 0; i < entities.size(); i++) {
                String t = entities.get(i).getText();
                if (!TextUtils.isEmpty(t)) {
                    int idx = t.toLowerCase().indexOf(keyword);
                    if (idx != -1) {
                        start = i;
                        seekIndex = idx;
                        break;
                    }
                }
            }
        }
        int count = 0;
        for (int i = start; i < entities.size(); i++) {
            DataEntity de = entities.get(i);
            SpannableStringBuilder ssb = SpanUtils.deserialize(context, de.getText(), de.getSpan());
            // Dropping absolute size spans lets the preview take the text size of the view it is
            // shown in.
            SpanHelper.removeSpansOfType(ssb, AbsoluteSizeSpan.class);
            if (seekIndex != -1 && !TextUtils.isEmpty(keyword)) {
                // 从关键字前5个字符处开始显示
                int seekIndexMoved = seekIndex - 5;
                // A match at index 12 starts the shown text at index 7, while a match at index 3
                // clamps to 0 and shows the block from its start.
                if (seekIndexMoved < 0) {
                    seekIndexMoved = 0;
                }

                CharSequence sliced = TextSlicer.slice(ssb, seekIndexMoved, ssb.length());
                ssb = (sliced instanceof SpannableStringBuilder) ? (SpannableStringBuilder) sliced : new SpannableStringBuilder(sliced);
                // reset after applying to first
                seekIndex = -1;
            }
            if (de.isCheckList()) {
                insertCheckbox(de, ssb);
                TextSlicer.applyCheckedStyle(ssb, false);
                dst.append(ssb);
                // The count check comes before the newline so the last allowed line gets no
                // separator; buildPreview strips the trailing newline left when blocks run out
                // first.
                if (++count >= max) {
                    break;
                }
                dst.append("\n");
            } else if (de.isNormal()) {
                int offset = 0;
                CharSequence cs;
                while ((cs = TextSlicer.lineAt(ssb, offset)) != null) {
                    // Adding one steps over the line break after the returned line, so the next
                    // lineAt call starts at the following line.
                    offset += cs.length() + 1;
                    if (!StringUtils.isBlank(cs)) {
                        dst.append(TextSlicer.trimTrailing(cs, true));
                        if (++count >= max) {
                            return;
                        }
                        dst.append("\n");
                    }
                }
            }
        }
    }

    private void appendFirstLine(List<DataEntity> entities, Editable ssb, boolean updateArrayList) {
        // Callers must pass a non-empty list; buildText calls this only after checking the
        // filtered size.
        DataEntity entity = entities.get(0);
        SpannableStringBuilder spannable = SpanUtils.deserialize(context, entity.getText(), entity.getSpan());
        SpanHelper.removeSpansOfType(spannable, AbsoluteSizeSpan.class);
        if (entity.isTitle()) {
            // Title and checklist blocks are shown whole, and with updateArrayList the block is
            // removed so a later preview starts at the next one.
            if (updateArrayList) {
                entities.remove(0);
            }
            ssb.append(spannable);
        } else if (entity.isCheckList()) {
            insertCheckbox(entity, spannable);
            if (updateArrayList) {
                entities.remove(0);
            }
            ssb.append(spannable);
        } else {
            int offset = 0;
            CharSequence c;
            while ((c = TextSlicer.lineAt(spannable, offset)) != null) {
                offset += c.length() + 1;
                if (!StringUtils.isBlank(c)) {
                    // The block is replaced by a new one of the same type holding only the text
                    // after the shown line, with its spans reserialized; for "\nHi\nYou" the blank
                    // first line moves offset to 1, "Hi" moves it to 4, and the new block keeps
                    // "You". Only type, text and span are carried over to the new block.
                    if (updateArrayList) {
                        DataEntity firstEntity = new DataEntity();
                        firstEntity.setType(entity.getType());
                        CharSequence temp = TextSlicer.slice(spannable, offset, spannable.length());
                        if (temp instanceof Spanned) {
                            firstEntity.setSpan(SpanUtils.serialize((Spanned) temp));
                        } else {
                            firstEntity.setSpan("");
                        }
                        firstEntity.setText(temp.toString());
                        entities.set(0, firstEntity);
                    }
                    ssb.append(c);
                    return;
                }
            }
            // 全部为空行时，按整段处理
            if (updateArrayList) {
                entities.remove(0);
            }
            ssb.append(spannable);
        }
    }

    /**
     * 构建预览文本，有关键字时从首个包含关键字的段落开始显示。
     */
    public final CharSequence buildPreview(int maxLine, String keyword) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // A zero or negative line limit yields empty text without filtering.
        if (maxLine <= 0) {
            return ssb;
        }
        try {
            // Filtered blocks are computed here only when no earlier build stored them, which
            // keeps any trimming done by buildText.
            if (filteredEntities == null) {
                filteredEntities = filterEntities(sourceEntities);
            }
            if (CollectionUtil.size(filteredEntities) > 0) {
                appendPreviewLines(filteredEntities, maxLine, ssb, keyword);
                if (ssb.length() > 0 && ssb.charAt(ssb.length() - 1) == '\n') {
                    ssb.delete(ssb.length() - 1, ssb.length());
                }
                if (shouldCacheSpans()) {
                    EmojiTextProcessor.getInstance().process(context, ssb);
                }
            }
        } catch (Exception e) {
            // Any failure is only printed, and the text built up to that point is returned.
            e.printStackTrace();
        }
        return ssb;
    }

    public Pair<String, Boolean> getTextAndCheckedState() {
        return EditorDataUtils.getMediaPathPair(sourceEntities, true);
    }

    public CharSequence buildFullText() {
        return buildText(true);
    }

    public final CharSequence buildSearchSnippet(String keyword) {
        // The snippet is cut from the heading text only, and building it refilters and trims
        // filteredEntities just as buildText(true) does.
        CharSequence s = buildFullText();
        if (!TextUtils.isEmpty(keyword)) {
            keyword = keyword.toLowerCase();
            int index = s.toString().toLowerCase().indexOf(keyword);
            if (index != -1) {
                // 从关键字前5个字符处开始截取
                if ((index -= 5) > 0) {
                    // A match at index 20 slices from 15; a match at index 5 or earlier leaves the
                    // text whole because the shifted index is not above zero.
                    s = TextSlicer.slice(s, index, s.length());
                }
            }
        }
        return s;
    }

    public final CharSequence buildText(boolean updateArrayList) {
        Editable ssb = new SpannableStringBuilder();
        try {
            // Unlike buildPreview, this refilters every time, so the cached list reflects
            // sourceEntities on each call.
            filteredEntities = filterEntities(sourceEntities);
            if (CollectionUtil.size(filteredEntities) == 0) {
                // With nothing textual to show, the heading falls back to a title naming the
                // note's media kinds.
                ssb.append(summaryTitle(context, sourceEntities));
            } else {
                appendFirstLine(filteredEntities, ssb, updateArrayList);
                if (shouldCacheSpans()) {
                    EmojiTextProcessor.getInstance().process(context, ssb);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ssb;
    }

    protected List<DataEntity> filterEntities(List<DataEntity> input) {
        List<DataEntity> list = new ArrayList<>();
        for (DataEntity entity : input) {
            if (entity.isNormal() || entity.isTitle()) {
                String txt = entity.getText();
                if (txt != null) {
                    // Line breaks are removed before the emptiness check so a block made only of
                    // newlines is dropped.
                    txt = txt.replaceAll("\n", "");
                }
                if (!StringUtils.isEmpty(txt)) {
                    list.add(entity);
                }
            } else if (entity.isCheckList()) {
                // Checklist blocks are kept even when their text is empty, so they still show a
                // checkbox.
                list.add(entity);
            } else if (entity.isAudio()) {
                // Audio and file blocks are not kept for display and only raise the flags; image
                // and video blocks are dropped without a flag.
                audioFlag = true;
            } else if (entity.isFile()) {
                fileFlag = true;
            }
        }
        return list;
    }

    protected void insertCheckbox(DataEntity entity, Editable ssb) {
        if (ssb == null) {
            return;
        }
        // If the drawable cannot be loaded, nothing is inserted and the text is left as is.
        Drawable drawable = DrawableLoader.getDrawable(context, entity.isChecked() ? R.drawable.ic_list_check : R.drawable.ic_list_uncheck);
        if (drawable != null) {
            drawable.setBounds(0, 0, iconSize, iconSize);
            if (!entity.isChecked()) {
                // Wrapping and mutating before tinting keeps the color filter off other drawables
                // loaded from the same resource.
                drawable = DrawableCompat.wrap(drawable).mutate();
                drawable.setColorFilter(checkColor, PorterDuff.Mode.SRC_ATOP);
            }
            // The five placeholder characters exist only to carry the image span, whose end index
            // of 5 matches the placeholder length.
            SpannableString spanned = new SpannableString("check");
            spanned.setSpan(new CenterImageSpan(drawable), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.insert(0, spanned);
            if (entity.isChecked()) {
                // For checked items the color and strikethrough spans cover both the checkbox and
                // the text after it.
                ssb.setSpan(new CheckedColorSpan(), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new CheckedStrikethroughSpan(), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
    public boolean hasAudio() { return audioFlag; }
    public boolean hasFile() { return fileFlag; }
    /**
     * Subclasses can return false to skip emoji processing in both builders.
     */
    protected boolean shouldCacheSpans() {
        return true;
    }
}
