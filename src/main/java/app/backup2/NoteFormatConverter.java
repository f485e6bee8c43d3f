package app.backup2;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.lb.library.AppContextHolder;

import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.RichEditorUtils;
import com.prisario.richeditorlibrary.editor.EntityType;
import com.prisario.richeditorlibrary.editor.SpanUtils;
import com.prisario.richeditorlibrary.editor.TextAlign;
import com.prisario.richeditorlibrary.editor.TextListType;
import com.prisario.richeditorlibrary.editor.TextMetrics;
import com.prisario.richeditorlibrary.editor.TextListHelper;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.span.AlignSpan;
import com.prisario.richeditorlibrary.editor.span.IndentSpan;

import java.util.List;

import net.calrorex.notes.entity.Note;
import net.calrorex.notes.model.backup.entity.LocalConfig;
import net.calrorex.notes.model.backup.entity.NoteBak;

/**
 * Converts numbered, bulleted, indented and aligned text entities of backed-up
 * notes into plain text entities that carry the matching list, indent or align
 * spans.
 */
public class NoteFormatConverter extends BackupStep {

    /**
     * Applies conversion rules to a single note, rewriting its text entities
     * into spanned text with list, indent or align spans where needed. The
     * note's {@code data} field is updated if at least one span was added or
     * the entities were merged.
     *
     * @param context used to build styled spans and merge text entities
     * @param note    the note to convert in-place
     * @return {@code true} if the note's data was modified, {@code false} otherwise
     */
    public static boolean applyFormatting(Context context, Note note) {
        TextMetrics textMetrics = TextMetrics.getInstance();
        int charsPerLine = textMetrics.getCharsPerLine();
        int charWidth = textMetrics.getCharWidth();
        List<DataEntity> dataList = NoteRawJsonUtil.parse(note.getData());
        boolean converted = false;
        for (DataEntity data : dataList) {
            int entityType = data.getType();
            // Only plain, numbered and bullet text entities are rewritten; other entity types pass
            // through untouched.
            if (entityType == EntityType.TEXT.getValue() || entityType == EntityType.TEXT_NUM.getValue()
                    || entityType == EntityType.TEXT_POINT.getValue()) {
                boolean isNumberedList = data.getType() == EntityType.TEXT_NUM.getValue();
                boolean isBulletPointList = data.getType() == EntityType.TEXT_POINT.getValue();
                SpannableStringBuilder spannable = SpanUtils
                        .deserialize(context, data.getText(), data.getSpan());
                // List types take precedence over alignment. A numbered or bullet entity gets only
                // a list marker, and its textAlign and indent are dropped below.
                if (isNumberedList) {
                    TextListHelper.insertListItem(spannable, TextListType.NUMBER, 0);
                    converted = true;
                } else if (isBulletPointList) {
                    TextListHelper.insertListItem(spannable, TextListType.POINT, 0);
                    converted = true;
                } else if (data.textAlign == TextAlign.ALIGN_LEFT.getValue()) {
                    // Indent is capped at charsPerLine levels. For example, indentCount 8 with
                    // charWidth 12 gives an 8-level span 96 wide.
                    int limitedIndent = Math.min(data.indentCount, charsPerLine);
                    if (limitedIndent > 0) {
                        IndentSpan indentSpan = new IndentSpan(limitedIndent,
                                charWidth * limitedIndent);
                        // A paragraph span must cover whole paragraphs, hence the range from 0 to
                        // the full length.
                        spannable
                                .setSpan(indentSpan, 0, spannable.length(),
                                        Spannable.SPAN_PARAGRAPH);
                        converted = true;
                    }
                } else if (data.textAlign == TextAlign.ALIGN_RIGHT.getValue()
                        || data.textAlign == TextAlign.ALIGN_CENTER.getValue()) {
                    AlignSpan alignSpan = new AlignSpan(data.textAlign);
                    spannable
                            .setSpan(alignSpan, 0, spannable.length(),
                                    Spannable.SPAN_PARAGRAPH);
                    converted = true;
                }
                // Every matched entity becomes plain TEXT with its format fields zeroed, so the
                // spans become the only record of its formatting.
                data.setType(EntityType.TEXT.getValue());
                data.setText(spannable.toString());
                data.setSpan(SpanUtils.serialize(spannable));
                data.textAlign = 0;
                data.indentCount = 0;
                data.number = 0;
            }
        }
        // The merge always runs first and may change dataList even when nothing was converted.
        // Data is saved if either step changed it.
        if (!RichEditorUtils.mergeNormalEntities(context, dataList) && !converted) {
            return false;
        }
        note.setData(NoteRawJsonUtil.toJson(dataList));
        return true;
    }

    @Override
    public void apply(LocalConfig localConfig) {
        Context context = AppContextHolder.getInstance().getApplication();
        List<NoteBak> notes = localConfig.getNotes();
        // The result is ignored, and getNotes must not return null here.
        for (net.calrorex.notes.entity.Note note : notes) {
            applyFormatting(context, note);
        }
    }
}
