package note.pdf.render;

import android.content.Context;
import android.os.CancellationSignal;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;

import java.io.File;
import java.io.FileOutputStream;

import app.print.PdfPrintAdapter;
import app.print.PdfRenderException;
import app.thread2.ThreadPools;
import app.util.MediaShareUtils;
import app.util.StoragePaths;
import app.util2.ToastUtils;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

/**
 * Writes a note as an A4 PDF into the export folder, laid out with the same pages that the print
 * adapter sends to the print service, and then offers the file to the share sheet.
 */
public class PdfExporter {

    public static void export(BaseActivity activity, Note note, String fileName) {
        String path = StoragePaths.getExportDir() + fileName;
        // Images are fetched through Glide's blocking get(), which must not run on the main thread.
        ThreadPools.getIoExecutor().execute(() -> {
            try {
                writePdf(activity, note, fileName, path);
                activity.runOnUiThread(() -> MediaShareUtils.shareFile(activity, path));
            } catch (Exception e) {
                e.printStackTrace();
                new File(path).delete();
                int message = e instanceof PdfRenderException ? R.string.pdf_page_size_tips : R.string.failed_sdcard_export;
                activity.runOnUiThread(() -> ToastUtils.show(activity, message));
            }
        });
    }

    private static void writePdf(Context context, Note note, String name, String path) throws Exception {
        PrintAttributes attributes = new PrintAttributes.Builder()
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();
        PrintedPdfDocument document = new PrintedPdfDocument(context, attributes);
        try {
            new PdfPrintAdapter(context, note, name).writeContent(document, new CancellationSignal());
            try (FileOutputStream out = new FileOutputStream(path)) {
                document.writeTo(out);
            }
        } finally {
            document.close();
        }
    }
}
