/*
 * Writes every note into one plain-text file, with notes that belong to no label first and then
 * each label's notes in label order. Each note appears as its modified time followed by its plain
 * text. Label and note data come from LabelDao and NoteDao, and the date pattern comes from a
 * string resource.
 */
package app.event;

import android.content.Context;
import android.text.format.DateFormat;

import com.prisario.richeditorlibrary.editor.EditorDataUtils;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.util2.ContextUtil;
import app.util2.FileUtils;
import app.io.IoUtils;
import app.dao.LabelDao;
import dao.NoteDao;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteMap;

import note.notepad.todo.notebook.R;

/**
 * 笔记纯文本导出工具类
 *
 * <p>将所有笔记导出为统一的文本文件</p>
 */
public class NoteTextExporter {

  /**
   * 将所有笔记导出到指定文本文件
   *
   * @param context  上下文
   * @param filePath 目标文件路径
   * @return 导出是否成功
   */
  public static boolean exportNotesToFile(Context context, String filePath) {
    File file = new File(filePath);
    FileUtils.createFile(filePath, true);
    String content = buildNotesText(context);
    return IoUtils.writeText(content, file);
  }

  /**
   * 构建所有笔记的纯文本内容
   *
   * <p>按标签分组，包含标签标题和时间</p>
   */
  private static String buildNotesText(Context context) {
    String format = ContextUtil.getStringSafe(context, R.string.format_datetime_mdhm);
    StringBuilder sb = new StringBuilder();
    List<Label> labels = LabelDao.getInstance().getAllLabels();
    List<NoteMap> noteMaps = LabelDao.getInstance().getAllNoteMaps();
    List<Note> allNotes = NoteDao.getInstance().getNotesByFolder(Label.ALL_NOTE);

    // The ids of every note that appears in any label mapping are collected so the first pass
    // emits only unlabeled notes and leaves labeled ones for the label sections below.
    Set<Long> mapNoteIds = new HashSet<>();
    for (NoteMap map : noteMaps) {
      mapNoteIds.add(map.getNoteId());
    }
    for (Note note : allNotes) {
      if (!mapNoteIds.contains(note.getId())) {
        appendNote(note, format, sb);
      }
    }

    for (Label label : labels) {
      // Labels with a positive id get a "-title (modified time)" heading; any other label gets a
      // dashed separator line instead of a heading.
      if (label.getId() > 0) {
        sb.append("-").append(label.getTitle());
        sb.append(" (").append(DateFormat.format(format, label.getModifiedDate())).append(")");
        sb.append("\n\n");
      } else {
        sb.append("--------------------");
        sb.append("\n\n");
      }
      for (Note note : NoteDao.getInstance().getNotesByFolder(label)) {
        appendNote(note, format, sb);
      }
    }
    return sb.toString();
  }

  /** 追加单条笔记到文本构建器（时间 + 纯文本内容） */
  private static void appendNote(Note note, String format, StringBuilder sb) {
    // Each note becomes a time line, then its text, then a blank line.
    sb.append(DateFormat.format(format, note.getModifiedDate())).append("\n");
    sb.append(EditorDataUtils.getText(note.getData())).append("\n\n");
  }
}
