/*
 * Checks the two text formats of the note model. NoteRawJsonUtil turns DataEntity lists into JSON
 * and back, and EntityGroupUtil groups runs of images. SpanUtils turns a set of spans into a
 * comma-separated string of slash-separated items and back. Further tests cover content
 * comparison, the conversion of framework styles to the editor's span classes, the spans carried
 * to a new line, conversion to a check item and the checklist preview built by
 * NoteContentFormatter. Round trips are checked by serializing the read-back result again and
 * comparing strings.
 */
package com.prisario.richeditorlibrary.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;


import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.span.AlignSpan;
import com.prisario.richeditorlibrary.editor.span.BoldStyleSpan;
import com.prisario.richeditorlibrary.editor.span.CheckedStrikethroughSpan;
import com.prisario.richeditorlibrary.editor.span.CustomStrikethroughSpan;
import com.prisario.richeditorlibrary.editor.span.CustomURLSpan;
import com.prisario.richeditorlibrary.editor.span.FontColorSpan;
import com.prisario.richeditorlibrary.editor.span.IndentSpan;
import com.prisario.richeditorlibrary.editor.span.ItalicStyleSpan;
import com.prisario.richeditorlibrary.editor.span.NumberListSpan;
import com.prisario.richeditorlibrary.editor.span.SearchBackgroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.NoteContentFormatter;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoteDataTest {

    /**
     * The Robolectric application context, which deserialize, toCheckItem and the formatter take.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void entitiesSurviveJsonAndGrouping() {
        DataEntity title = new DataEntity(EntityType.TEXT_TITLE);
        title.setText("Shopping");
        DataEntity check = new DataEntity(EntityType.TEXT_CHECK);
        // The text holds a comma and double quotes, so JSON escaping is exercised.
        check.setText("milk, \"fresh\"");
        check.setChecked(true);
        DataEntity image1 = new DataEntity(EntityType.IMAGE);
        image1.setMediaPath("/n/a.jpg");
        image1.setMediaTimestamp(42L);
        DataEntity image2 = new DataEntity(EntityType.IMAGE);
        image2.setMediaPath("/n/b.jpg");
        DataEntity text = new DataEntity(EntityType.TEXT);
        text.setText("end");
        // Uses the kind/start/end/flags form that serialize produces. The check-item test shows a
        // bold span with SPAN_EXCLUSIVE_INCLUSIVE written as 34.
        text.setSpan("bold/0/3/34");
        text.indentCount = 2;
        List<DataEntity> list = Arrays.asList(title, check, image1, image2, text);

        // Each entity read back must match its source by isSame, and the checked state and indent
        // count must come through.
        List<DataEntity> read = NoteRawJsonUtil.parse(NoteRawJsonUtil.toJson(list));
        assertEquals(5, read.size());
        for (int i = 0; i < list.size(); i++) {
            assertTrue(list.get(i).isSame(read.get(i)));
        }
        assertTrue(read.get(1).isChecked());
        assertEquals(2, read.get(4).indentCount);

        // The editor holds runs of images as one group and saves them flat again.
        List<DataEntity> grouped = EntityGroupUtil.parseEntities(NoteRawJsonUtil.toJson(list));
        // Five entities become four, because the two adjacent images merge into one group with two
        // children at index 2. Writing the groups back gives the same JSON as normalizing the flat
        // list.
        assertEquals(4, grouped.size());
        assertEquals(2, grouped.get(2).getChildSize());
        assertEquals(NoteRawJsonUtil.normalize(NoteRawJsonUtil.toJson(list)), EntityGroupUtil.toJson(grouped));

        // Invalid JSON and null both read as an empty list rather than throwing.
        assertTrue(NoteRawJsonUtil.parse("not json").isEmpty());
        assertTrue(NoteRawJsonUtil.parse(null).isEmpty());
    }

    @Test
    public void onlyAddedContentChangesANote() {
        DataEntity title = new DataEntity(EntityType.TEXT_TITLE);
        title.setText("Shopping");
        DataEntity image = new DataEntity(EntityType.IMAGE);
        image.setMediaPath("/n/a.jpg");
        List<DataEntity> saved = Arrays.asList(title);
        // Adding an empty text entity does not count as a change, while adding an image does, and
        // so does removing one.
        assertFalse(NoteDataComparer.isContentChanged(saved, Arrays.asList(title, new DataEntity(EntityType.TEXT))));
        assertTrue(NoteDataComparer.isContentChanged(saved, Arrays.asList(title, image)));
        assertTrue(NoteDataComparer.isContentChanged(Arrays.asList(title, image), saved));
    }

    @Test
    public void spansSurviveTheSpanString() {
        SpannableStringBuilder text = new SpannableStringBuilder("1. Title\nsee a/b,c");
        text.setSpan(new NumberListSpan(1), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new BoldStyleSpan(), 3, 8, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        text.setSpan(new FontColorSpan(0xFFE64347), 0, 8, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        text.setSpan(new AlignSpan(TextAlign.ALIGN_CENTER), 9, text.length(), Spanned.SPAN_PARAGRAPH);
        text.setSpan(new IndentSpan(2, 64), 9, text.length(), Spanned.SPAN_PARAGRAPH);
        // In "1. Title\nsee a/b,c", offsets 13 to 18 cover "a/b,c". Both this text and the URL
        // contain the slash and comma that separate fields and items in the span string.
        text.setSpan(new CustomURLSpan("http://x.org/a,b"), 13, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Search highlights are not part of the note.
        text.setSpan(new SearchBackgroundColorSpan(0xFFFFFF00), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Serializing the spans read back must give the identical string, and the search highlight
        // must not be among them.
        String span = SpanUtils.serialize(text);
        SpannableStringBuilder read = SpanUtils.deserialize(context, text.toString(), span);

        assertEquals(span, SpanUtils.serialize(read));
        assertEquals(0, read.getSpans(0, read.length(), SearchBackgroundColorSpan.class).length);
        BoldStyleSpan bold = read.getSpans(0, read.length(), BoldStyleSpan.class)[0];
        assertEquals(3, read.getSpanStart(bold));
        assertEquals(Spanned.SPAN_EXCLUSIVE_INCLUSIVE, read.getSpanFlags(bold));
        assertEquals(0xFFE64347, read.getSpans(0, 8, FontColorSpan.class)[0].getForegroundColor());
        assertEquals(1, read.getSpans(0, 3, NumberListSpan.class)[0].getNumber());
        assertEquals(Layout.Alignment.ALIGN_CENTER, read.getSpans(9, 10, AlignSpan.class)[0].getAlignment());
        assertEquals(2, read.getSpans(9, 10, IndentSpan.class)[0].getIndentCount());
        assertEquals("http://x.org/a,b", read.getSpans(13, 18, CustomURLSpan.class)[0].getURL());
    }

    @Test
    public void pastedBoldItalicKeepsBothStyles() {
        SpannableStringBuilder text = new SpannableStringBuilder("pasted");
        text.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // One BOLD_ITALIC StyleSpan is expected to become one bold span and one italic span.
        SpanHelper.convertToCustomSpans(text);
        assertEquals(1, text.getSpans(0, 6, BoldStyleSpan.class).length);
        assertEquals(1, text.getSpans(0, 6, ItalicStyleSpan.class).length);
    }

    @Test
    public void brokenSpanItemsAreSkipped() {
        // Past the text's end, not a number, an unknown kind, a paragraph span off a boundary.
        SpannableStringBuilder read = SpanUtils.deserialize(context, "ab\ncd",
                "bold/0/9/34,fontColor/0/2/34/red,emoji/0/1/33/7/b,align/1/2/51/1,italic/0/2/34,");
        // Collecting Object.class returns spans of every kind, so only the italic span remains,
        // and it serializes alone with no trailing comma.
        Object[] spans = read.getSpans(0, read.length(), Object.class);
        assertEquals(1, spans.length);
        assertEquals("italic/0/2/34", SpanUtils.serialize(read));
        // A null span string gives text with no spans, which serializes to "".
        assertEquals("", SpanUtils.serialize(SpanUtils.deserialize(context, "ab", null)));
    }

    @Test
    public void newLineKeepsTheStyleAtTheCursor() {
        SpannableStringBuilder text = new SpannableStringBuilder("plain bold");
        text.setSpan(new BoldStyleSpan(), 6, 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        text.setSpan(new FontColorSpan(0xFF0070CE), 0, 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // spanUpTo(text, 10) keeps the styles in force at offset 10, the end of "bold". The bold
        // span is exclusive-inclusive, so once it is applied to empty text, appending "typed"
        // stretches it over all 5 characters. The color span ends at 5 and is not carried over.
        SpannableStringBuilder next = SpanUtils.deserialize(context, "", SpanUtils.spanUpTo(text, 10));
        next.append("typed");
        BoldStyleSpan[] bold = next.getSpans(0, next.length(), BoldStyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals(5, next.getSpanEnd(bold[0]));
        assertEquals(0, next.getSpans(0, next.length(), FontColorSpan.class).length);
        // At offset 3, inside the colored "plain", no bold is carried over.
        assertFalse(SpanUtils.spanUpTo(text, 3).contains("bold"));
    }

    @Test
    public void checkItemDropsListAndParagraphSpans() {
        DataEntity entity = new DataEntity(EntityType.TEXT);
        SpannableStringBuilder text = new SpannableStringBuilder("1. item");
        text.setSpan(new NumberListSpan(1), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new BoldStyleSpan(), 3, 7, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        entity.setText(text.toString());
        entity.setSpan(SpanUtils.serialize(text));

        // The "1. " prefix and its number list span are removed, and the bold span shifts back by
        // 3, from 3..7 to 0..4.
        RichEditorUtils.toCheckItem(context, entity);

        assertTrue(entity.isCheckList());
        assertEquals("item", entity.getText());
        assertEquals("bold/0/4/34", entity.getSpan());
        assertEquals(0, SpanUtils.deserialize(context, entity.getText(), entity.getSpan())
                .getSpans(0, 4, NumberListSpan.class).length);
    }

    @Test
    public void checklistPreviewKeepsTheUsersStrikeAndTheCheckedOne() {
        DataEntity item = new DataEntity(EntityType.TEXT_CHECK);
        item.setText("milk eggs");
        item.setSpan("strikethrough/0/4/34");
        // For both checked states, the preview must keep exactly one strike from the user's span
        // string. It adds a checked strike only when the item is checked.
        for (boolean checked : new boolean[]{true, false}) {
            item.setChecked(checked);
            Spanned preview = (Spanned) new NoteContentFormatter(context, Arrays.asList(item)).buildPreview(3, null);
            assertEquals(1, preview.getSpans(0, preview.length(), CustomStrikethroughSpan.class).length);
            assertEquals(checked ? 1 : 0, preview.getSpans(0, preview.length(), CheckedStrikethroughSpan.class).length);
        }
    }
}
