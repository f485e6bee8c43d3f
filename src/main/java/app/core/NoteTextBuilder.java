/*
 * Builds a plain-text summary of a note from the data entities parsed out of the note's stored
 * data. buildText walks the entities in order and writes tags for images, videos and audio, and
 * the title of each file. It also writes each body text block with its styling deserialized but
 * font sizes removed. Checklist items get a box prefix, and checked ones are coloured and struck
 * through. getPreview instead delegates to the inherited buildContent with rich preview turned
 * off.
 */
package app.core;

import app.util2.StringUtils;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;

import com.prisario.richeditorlibrary.editor.EntityGroupUtil;
import com.prisario.richeditorlibrary.editor.SpanHelper;
import com.prisario.richeditorlibrary.editor.SpanUtils;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.span.CheckedColorSpan;
import com.prisario.richeditorlibrary.editor.span.CheckedStrikethroughSpan;

import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

public class NoteTextBuilder extends NotePreviewBuilder {
  public NoteTextBuilder(Context context, Note note) {
    super(context, EntityGroupUtil.parseEntities(note.getData()));
  }

  private void appendNoteContent(Editable source) {
    for (DataEntity dataEntity : sourceEntities) {
      String text = dataEntity.getText();
      if (dataEntity.isImage()) {
        appendImagePlaceholders(source, context.getResources().getString(R.string.note_list_show_title_image), dataEntity.getChildSize());
      } else if (dataEntity.isVideo()) {
        appendImagePlaceholders(source, context.getResources().getString(R.string.note_list_show_title_video), dataEntity.getChildSize());
      } else if (dataEntity.isAudio()) {
        source.append(context.getResources().getString(R.string.note_list_show_title_audio));
        source.append("\n");
      } else if (dataEntity.isFile()) {
        source.append(dataEntity.getMediaTitle());
        source.append("\n");
      } else if (dataEntity.isText() && !dataEntity.isTitle() && (!dataEntity.isNormal() || !StringUtils.isEmpty(text))) {
        SpannableStringBuilder builder = SpanUtils.deserialize(context, dataEntity.getText(), dataEntity.getSpan());
        // Removing AbsoluteSizeSpan leaves every line at the text size of whatever view displays
        // it.
        SpanHelper.removeSpansOfType(builder, AbsoluteSizeSpan.class);
        if (dataEntity.isCheckList()) {
          insertCheckBox(dataEntity, builder);
        }
        source.append(builder);
        source.append("\n");
      }
    }
    // Each appended block ends in a newline, so only the last one is trimmed here; empty output
    // stays empty.
    int length = source.length();
    if (length > 0 && source.charAt(length - 1) == '\n') {
      source.delete(length - 1, length);
    }
  }

  private void appendImagePlaceholders(Editable source, String mediaTag, int size) {
    // Tags are laid out two per line, so 5 images give two lines of two tags and a final line of
    // one.
    int rows = size / 2;
    for (int i = 0; i < rows; i++) {
      source.append(mediaTag);
      source.append(mediaTag);
      source.append("\n");
    }
    if (size % 2 > 0) {
      source.append(mediaTag);
      source.append("\n");
    }
  }

  @Override
  public CharSequence getPreview() {
    return buildContent(false);
  }

  @Override
  protected void insertCheckBox(DataEntity entity, Editable editable) {
    if (editable != null) {
      if (entity.isChecked()) {
        editable.insert(0, "☑ ");
      } else {
        editable.insert(0, "□ ");
      }
      if (entity.isChecked()) {
        // Both spans cover the whole line, including the box prefix inserted above.
        editable.setSpan(new CheckedColorSpan(), 0, editable.length(), 33);
        editable.setSpan(new CheckedStrikethroughSpan(), 0, editable.length(), 33);
      }
    }
  }

  @Override
  protected boolean isRichPreview() {
    return false;
  }

  public CharSequence buildText() {
    SpannableStringBuilder builder = new SpannableStringBuilder();
    try {
      appendNoteContent(builder);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return builder;
  }

  public NoteTextBuilder(Context context, int width, int height, Note note) {
    super(context, width, height, EntityGroupUtil.parseEntities(note.getData()));
  }
}
