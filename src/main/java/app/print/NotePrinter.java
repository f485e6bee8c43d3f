/*
 * Starts a system print job for one note. It takes the print service from the activity's base
 * context when that is set, otherwise from the activity itself, and hands PrintManager a
 * PdfPrintAdapter with colour A4 as the preferred attributes. Any exception, including a missing
 * print service, is printed and shown as a failure toast instead of being thrown.
 */
package app.print;

import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintManager;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

import app.util2.ToastUtils;

public class NotePrinter {
    public static void printNote(BaseActivity activity, Note note, String jobName) {
        try {
            Context context = activity.baseContext != null ? activity.baseContext : activity;
            PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
            if (printManager == null) {
                throw new IllegalStateException("Can't get a print service!");
            }
            PrintAttributes.Builder attributes = new PrintAttributes.Builder();
            attributes.setColorMode(PrintAttributes.COLOR_MODE_COLOR);
            attributes.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
            printManager.print(jobName, new PdfPrintAdapter(activity, note, jobName), attributes.build());
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(activity, R.string.failed);
        }
    }
}
