/*
 * Defines the categories FileTypeResolver hands out, each pairing an integer sort rank with a
 * drawable resource id from the app's R class; UNKNOWN takes Integer.MAX_VALUE as its rank, and
 * getIconRes is the only accessor.
 */
package file.type;

import note.notepad.todo.notebook.R;

public enum FileType {
  IMAGE(1, R.drawable.vector_file_type_image),
  VIDEO(500, R.drawable.vector_file_type_video),
  AUDIO(1000, R.drawable.vector_file_type_audio),
  DOC(1500, R.drawable.vector_file_type_doc),
  DOC_PDF(1501, R.drawable.vector_file_type_doc_pdf),
  DOC_XLS(1501, R.drawable.vector_file_type_doc_xls),
  ARCHIVE(5, R.drawable.vector_file_type_archive),
  ARCHIVE_APK(6, R.drawable.vector_file_type_apk),
  UNKNOWN(Integer.MAX_VALUE, R.drawable.vector_file_type_unknown);

  private int sortOrder;
  private int iconRes;

  FileType(int sortOrder, int iconRes) {
    this.sortOrder = sortOrder;
    this.iconRes = iconRes;
  }

  public int getIconRes() {
    return iconRes;
  }
}
