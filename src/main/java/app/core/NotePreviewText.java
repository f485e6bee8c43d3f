/*
 * Turns a note's stored rich-text data into a short preview. Media blocks become localized
 * placeholder words and file blocks show their title. Text blocks keep their styling except font
 * sizes, and checklist items get a checkbox glyph in front. The constructors parse the note data
 * into the entity list the parent formatter holds, and getSummaryText walks that list once per
 * call into a fresh builder.
 */
package app.core;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;

import com.prisario.richeditorlibrary.editor.EntityGroupUtil;
import com.prisario.richeditorlibrary.editor.SpanHelper;
import com.prisario.richeditorlibrary.editor.SpanUtils;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.span.CheckedColorSpan;
import com.prisario.richeditorlibrary.editor.span.CheckedStrikethroughSpan;

import net.calrorex.notes.entity.Note;

import app.util2.StringUtils;

import note.notepad.todo.notebook.R;

public class NotePreviewText extends NoteContentFormatter {

    public NotePreviewText(Context context, int iconSize, int checkColor, Note note) {
        super(context, iconSize, checkColor, EntityGroupUtil.parseEntities(note.getData()));
    }

    public NotePreviewText(Context context, Note note) {
        super(context, EntityGroupUtil.parseEntities(note.getData()));
    }

    private void appendNoteContent(Editable builder) {
        for (DataEntity dataEntity : sourceEntities) {
            String text = dataEntity.getText();
            if (dataEntity.isImage()) {
                appendRepeatedMedia(
                        builder,
                        context.getResources().getString(R.string.note_list_show_title_image),
                        dataEntity.getChildSize()
                );
            } else if (dataEntity.isVideo()) {
                appendRepeatedMedia(
                        builder,
                        context.getResources().getString(R.string.note_list_show_title_video),
                        dataEntity.getChildSize()
                );
            } else if (dataEntity.isAudio()) {
                builder.append(context.getResources().getString(R.string.note_list_show_title_audio));
                builder.append("\n");
            } else if (dataEntity.isFile()) {
                builder.append(dataEntity.getMediaTitle());
                builder.append("\n");
            } else {
                // Entities that are not text, are the title, or are normal paragraphs with only
                // blank text are skipped and add no line.
                if (!dataEntity.isText() || dataEntity.isTitle() || (dataEntity.isNormal() && StringUtils.isBlank(text))) {
                    continue;
                }

                SpannableStringBuilder spannable = SpanUtils.deserialize(context, dataEntity.getText(), dataEntity.getSpan());
                // Absolute size spans are stripped so previewed text does not keep per-paragraph
                // font sizes.
                SpanHelper.removeSpansOfType(spannable, AbsoluteSizeSpan.class);
                if (dataEntity.isCheckList()) {
                    insertCheckbox(dataEntity, spannable);
                }

                builder.append(spannable);
                builder.append("\n");
            }
        }

        // Each appended block ends with a newline, so the last one is removed to avoid a trailing
        // blank line. An empty note leaves the builder empty.
        int length = builder.length();
        if (length > 0 && builder.charAt(length - 1) == '\n') {
            builder.delete(length - 1, length);
        }
    }

    /**
     * Writes count labels, two per line. A count of 5 gives two lines with two labels and a last
     * line with one, and a count of 0 writes nothing.
     */
    private void appendRepeatedMedia(Editable builder, String label, int count) {
        int pairs = count / 2;
        for (int i = 0; i < pairs; i++) {
            builder.append(label);
            builder.append(label);
            builder.append("\n");
        }
        int remainder = count % 2;
        if (remainder > 0) {
            builder.append(label);
            builder.append("\n");
        }
    }

    public CharSequence getSummaryText() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // An exception stops the walk, but the text built so far is still returned.
        try {
            appendNoteContent(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return builder;
    }

    @Override
    public CharSequence buildFullText() {
        return buildText(false);
    }

    @Override
    protected void insertCheckbox(DataEntity checkListItem, Editable builder) {
        // Checked items get the ☑ prefix and unchecked ones get □, each followed by a space. The
        // color and strikethrough spans cover the whole item including the glyph, and flag 33 is
        // SPAN_INCLUSIVE_EXCLUSIVE. A null builder is ignored.
        if (builder != null) {
            if (checkListItem.isChecked()) {
                builder.insert(0, "\u2611 ");
            } else {
                builder.insert(0, "\u25a1 ");
            }
            if (checkListItem.isChecked()) {
                CharacterStyle colorSpan = new CheckedColorSpan();
                builder.setSpan(colorSpan, 0, builder.length(), 33);
                colorSpan = new CheckedStrikethroughSpan();
                builder.setSpan(colorSpan, 0, builder.length(), 33);
            }
        }
    }

    @Override
    protected boolean shouldCacheSpans() {
        return false;
    }
}
