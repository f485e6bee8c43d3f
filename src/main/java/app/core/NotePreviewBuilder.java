/*
 * Turns a note's rich-text entities into short styled previews: a one-line summary, a multi-line
 * body and search snippets. Entities are passed in or parsed from the note's JSON, and
 * filterEntities narrows them into processedEntities. They are then rendered with their spans
 * restored, size spans removed, checkboxes inserted and emoji processed. processedEntities is
 * shared state. buildContent rebuilds it and, when trimming, removes or shortens its first entity,
 * while buildPreview reuses it if it is already set. Calling getPreview before buildPreview
 * therefore makes the body continue after the summary line.
 */
package app.core;

import app.util2.StringUtils;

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

import app.util.CollectionUtils;
import app.util2.DensityUtils;

import com.prisario.richeditorlibrary.editor.EditorTextUtils;
import com.prisario.richeditorlibrary.editor.MediaEntityUtil;
import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.SpanHelper;
import com.prisario.richeditorlibrary.editor.SpanUtils;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.span.CenterImageSpan;
import com.prisario.richeditorlibrary.editor.span.CheckedColorSpan;
import com.prisario.richeditorlibrary.editor.span.CheckedStrikethroughSpan;

import app.res.DrawableLoader;

import emoji.EmojiTextProcessor;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

public class NotePreviewBuilder {
    protected Context context;
    protected int iconSize;
    protected int iconColor;
    /**
     * The entities as given. Filtering and trimming never change this list; they work on
     * processedEntities, which stays null until a build method runs.
     */
    protected List<DataEntity> sourceEntities;
    protected List<DataEntity> processedEntities;
    /**
     * Set to true by filterEntities when it meets an audio entity, and never reset, so it stays
     * false until a build method has run. hasFile works the same way for file entities.
     */
    private boolean hasAudio;
    private boolean hasFile;

    public NotePreviewBuilder(Context context, List<DataEntity> entities) {
        this(context, DensityUtils.dpToPx(context, 16), Color.BLACK, entities);
    }

    public NotePreviewBuilder(Context context, int iconSize, int iconColor, List<DataEntity> entities) {
        this.context = context;
        this.iconSize = iconSize;
        this.iconColor = iconColor;
        sourceEntities = entities;
    }

    public NotePreviewBuilder(Context context, int iconSize, int iconColor, Note note) {
        this(context, iconSize, iconColor, NoteRawJsonUtil.parse(note.getData()));
    }

    /**
     * Returns empty text, so a note with nothing to preview gets an empty summary.
     */
    static String placeholderText(Context context, List<DataEntity> entities) {
        return "";
    }

    private void appendMatchingEntities(List<DataEntity> entities, int maxLines, Editable output, String query) {
        // With a query, rendering starts at the first entity whose text contains it, ignoring
        // case. Otherwise it starts at entity 0.
        int startIndex = 0;
        int queryOffset = -1;
        if (!TextUtils.isEmpty(query)) {
            String queryLower = query.toLowerCase();
            for (int idx = 0; idx < entities.size(); idx++) {
                String text = entities.get(idx).getText();
                if (!TextUtils.isEmpty(text)) {
                    int match = text.toLowerCase().indexOf(queryLower);
                    if (match != -1) {
                        queryOffset = match;
                        startIndex = idx;
                        break;
                    }
                }
            }
        }
        int linesAdded = 0;
        for (int i = startIndex; i < entities.size(); i++) {
            DataEntity entity = entities.get(i);
            SpannableStringBuilder ssb = SpanUtils.deserialize(context, entity.getText(), entity.getSpan());
            // Absolute size spans are removed so the preview does not carry the editor's font
            // sizes.
            SpanHelper.removeSpansOfType(ssb, AbsoluteSizeSpan.class);
            // Only the first rendered entity is cut, starting up to 5 characters before the match.
            // For example, a match at 12 starts at 7, and a match at 3 starts at 0. queryOffset is
            // then reset, so later entities appear whole.
            if (queryOffset != -1 && !TextUtils.isEmpty(query)) {
                int snippetStart = Math.max(0, queryOffset - 5);
                CharSequence sub = EditorTextUtils.safeSubSequence(ssb, snippetStart, ssb.length());
                ssb = (sub instanceof SpannableStringBuilder)
                        ? (SpannableStringBuilder) sub
                        : new SpannableStringBuilder(sub);
                queryOffset = -1;
            }
            // A checklist entity counts as one line however long it is. The newline is appended
            // only while more lines are allowed.
            if (entity.isCheckList()) {
                insertCheckBox(entity, ssb);
                EditorTextUtils.reapplySpansToEnd(ssb, false);
                output.append(ssb);
                if (++linesAdded >= maxLines) break;
                output.append("\n");
            } else if (entity.isNormal()) {
                int offset = 0;
                // Normal text is walked line by line, with offset skipping each line and its
                // newline. For example, "ab\ncd" gives "ab", then offset 3 for "cd". Blank lines
                // are skipped and do not count toward maxLines.
                while (true) {
                    CharSequence line = EditorTextUtils.getLineFrom(ssb, offset);
                    if (line == null) break;
                    offset += line.length() + 1;
                    if (StringUtils.isBlank(line)) continue;
                    output.append(EditorTextUtils.copySpans(line, true));
                    if (++linesAdded >= maxLines) break;
                    output.append("\n");
                }
                // Stops the outer loop as well once the limit is reached inside a multi-line
                // entity. Entities that are neither checklist nor normal, such as titles, add
                // nothing in this loop.
                if (linesAdded >= maxLines) break;
            }
        }
    }

    private void appendFirstEntity(List<DataEntity> entities, Editable out, boolean trimFirst) {
        DataEntity first = entities.get(0);
        SpannableStringBuilder body = SpanUtils.deserialize(context, first.getText(), first.getSpan());
        SpanHelper.removeSpansOfType(body, AbsoluteSizeSpan.class);
        // A title is shown whole and, when trimming, removed from the list so that later body
        // rendering skips it.
        if (first.isTitle()) {
            if (trimFirst) entities.remove(0);
            out.append(body);
            return;
        }
        if (first.isCheckList()) {
            insertCheckBox(first, body);
        } else {
            // Only the first non-blank line is shown. With trimFirst, the entity is replaced by
            // one holding the text after that line, with its spans serialized again. For example,
            // "Hello\nWorld" shows "Hello" and leaves "World", taken from offset 6.
            int offset = 0;
            while (true) {
                CharSequence line = EditorTextUtils.getLineFrom(body, offset);
                if (line == null) break;
                offset += line.length() + 1;
                if (StringUtils.isBlank(line)) continue;
                if (trimFirst) {
                    DataEntity remainder = new DataEntity();
                    remainder.setType(first.getType());
                    CharSequence remaining = EditorTextUtils.safeSubSequence(body, offset, body.length());
                    if (remaining instanceof Spanned) {
                        remainder.setSpan(SpanUtils.serialize((Spanned) remaining));
                    } else {
                        remainder.setSpan("");
                    }
                    remainder.setText(remaining.toString());
                    entities.set(0, remainder);
                }
                out.append(line);
                return;
            }
        }
        // Reached for checklists and for text whose lines are all blank. The whole body is
        // appended, with its checkbox if it has one, and the entity is dropped when trimming.
        if (trimFirst) entities.remove(0);
        out.append(body);
    }

    public final CharSequence buildPreview(int maxLines, String query) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        try {
            // A maxLines of 0 or less returns empty text without touching processedEntities.
            if (maxLines <= 0) return ssb;
            // Filters only when no list exists yet, so any trimming done by an earlier
            // buildContent is kept.
            if (processedEntities == null) {
                processedEntities = filterEntities(sourceEntities);
            }
            if (CollectionUtils.size(processedEntities) <= 0) return ssb;
            appendMatchingEntities(processedEntities, maxLines, ssb, query);
            // A trailing newline is left when the entities run out before maxLines is reached, so
            // it is removed here.
            if (ssb.length() > 0 && ssb.charAt(ssb.length() - 1) == '\n') {
                ssb.delete(ssb.length() - 1, ssb.length());
            }
            if (isRichPreview()) {
                EmojiTextProcessor.getInstance().process(context, ssb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssb;
    }

    public Pair<String, Boolean> getSummaryWithFlag() {
        // Reads sourceEntities, so filtering and trimming do not affect the media summary.
        return MediaEntityUtil.getMediaPreview(sourceEntities, true);
    }

    public CharSequence getPreview() {
        return buildContent(true);
    }

    public final CharSequence getSearchSnippet(String query) {
        CharSequence preview = getPreview();
        if (TextUtils.isEmpty(query)) return preview;
        int offset = preview.toString().toLowerCase().indexOf(query.toLowerCase());
        if (offset == -1) return preview;
        // The snippet starts 5 characters before the match, and only the one-line preview is
        // searched. For example, a match at 20 gives text from 15, while a match at 3 gives -2 and
        // returns the whole preview.
        offset -= 5;
        return offset > 0 ? EditorTextUtils.safeSubSequence(preview, offset, preview.length()) : preview;
    }

    public final CharSequence buildContent(boolean trimFirst) {
        Editable out = new SpannableStringBuilder();
        try {
            // Always filters again and overwrites processedEntities, which discards any trimming
            // left from an earlier call.
            processedEntities = filterEntities(sourceEntities);
            if (CollectionUtils.size(processedEntities) == 0) {
                out.append(placeholderText(context, sourceEntities));
                return out;
            }
            appendFirstEntity(processedEntities, out, trimFirst);
            if (isRichPreview()) {
                EmojiTextProcessor.getInstance().process(context, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }

    protected List<DataEntity> filterEntities(List<DataEntity> entities) {
        List<DataEntity> filtered = new ArrayList<>();
        List<DataEntity> fallback = new ArrayList<>();
        for (DataEntity e : entities) {
            // Normal and title entities are kept only if text remains once newlines are removed,
            // so "\n\n" is dropped. Checklist entities are kept even when empty.
            if (e.isNormal() || e.isTitle()) {
                String clean = e.getText();
                if (clean != null) clean = clean.replaceAll("\n", "");
                if (!StringUtils.isEmpty(clean)) filtered.add(e);
            } else if (e.isCheckList()) {
                filtered.add(e);
            } else if (e.isAudio()) {
                hasAudio = true;
            } else if (e.isFile()) {
                hasFile = true;
                // File entities become plain entities holding their media title. These fallbacks
                // are used only when no text or checklist entity survived.
                DataEntity fallbackEntity = new DataEntity();
                fallbackEntity.setText(e.getMediaTitle());
                fallback.add(fallbackEntity);
            }
        }
        if (filtered.isEmpty()) {
            filtered.addAll(fallback);
        }
        return filtered;
    }

    protected void insertCheckBox(DataEntity entity, Editable editable) {
        if (editable == null) return;
        Drawable drawable = DrawableLoader.getDrawable(context,
                entity.isChecked() ? R.drawable.ic_list_check : R.drawable.ic_list_uncheck);
        if (drawable == null) return;
        drawable.setBounds(0, 0, iconSize, iconSize);
        if (!entity.isChecked()) {
            // The unchecked icon is wrapped and mutated before tinting, so the color filter does
            // not change other uses of the same drawable.
            drawable = DrawableCompat.wrap(drawable).mutate();
            drawable.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        }
        // The image span covers all 5 characters of "check", so only the icon shows in their
        // place.
        SpannableString checkStart = new SpannableString("check");
        checkStart.setSpan(new CenterImageSpan(drawable), 0, 5,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editable.insert(0, checkStart);
        // A checked item gets color and strikethrough spans over the whole text, including the
        // icon.
        if (entity.isChecked()) {
            editable.setSpan(new CheckedColorSpan(), 0, editable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            editable.setSpan(new CheckedStrikethroughSpan(), 0, editable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public boolean hasAudio() {
        return hasAudio;
    }

    public boolean hasFile() {
        return hasFile;
    }

    /**
     * Subclasses can return false to skip emoji processing in both build paths.
     */
    protected boolean isRichPreview() {
        return true;
    }
}
