/*
 * Tests how NotePdfPainter breaks text and image grids across PDF pages. Each draw call starts at
 * an index into its content and draws what fits below offset[1]. It returns the index to resume
 * from and moves offset[1] down by the height used. page builds pages by reflection around a
 * bitmap canvas, sized in line heights measured with the same paint, so each test can choose how
 * many lines fit.
 */
package note.pdf.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.print.PdfRenderException;

/**
 * PdfDocument has no native side under Robolectric, so the pages here are drawn on a bitmap canvas.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfPageBreakTest {
    /**
     * Set on every side of the bounds; page adds 2 * MARGIN to the height, and the width of 220
     * leaves 200 for content.
     */
    private static final int MARGIN = 10;

    private final TextPaint paint = new TextPaint();
    private final TextStyle2 style = new TextStyle2();
    private int lineHeight;
    private int firstBaseline;

    /**
     * A negative contentHeight asks for 2 * lineHeight + firstBaseline - 1: two full lines, then
     * one pixel short of the third line's baseline, so the third line does not fit.
     */
    private PdfDocument.Page page(int contentHeight) {
        style.bounds = new Rect(MARGIN, MARGIN, MARGIN, MARGIN);
        style.textSize = 20;
        paint.setTextSize(20);
        StaticLayout one = new StaticLayout("x", paint, 200, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        // Measured on one line of text at size 20, the size both style and paint use.
        lineHeight = one.getHeight();
        firstBaseline = one.getLineBaseline(0);
        int height = contentHeight < 0 ? 2 * lineHeight + firstBaseline - 1 : contentHeight;
        Canvas canvas = new Canvas(Bitmap.createBitmap(220, height + 2 * MARGIN, Bitmap.Config.ARGB_8888));
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, canvas),
                ClassParameter.from(PdfDocument.PageInfo.class, new PdfDocument.PageInfo.Builder(220, height + 2 * MARGIN, 0).create()));
    }

    @Test
    public void textBreaksAtTheLastLineThatFitsAndResumesOnTheNextPage() {
        String text = "one\ntwo\nthree";
        int[] offset = new int[2];
        // Room for two lines: the third starts the next page.
        assertEquals(8, NotePdfPainter.drawTextContent(page(-1), style, paint, text, 0, offset));
        // Nothing more fits below what is drawn, so the same offset comes back.
        assertEquals(8, NotePdfPainter.drawTextContent(page(-1), style, paint, text, 8, offset));
        // Starting again from the top, "three" fills one line and the call returns the text's
        // length, 13.
        offset[1] = 0;
        assertEquals(text.length(), NotePdfPainter.drawTextContent(page(-1), style, paint, text, 8, offset));
        assertEquals(lineHeight, offset[1]);
        // Line breaks left at the top of a page take no room.
        offset[1] = 0;
        // From offset 1 the three line breaks are skipped and only "b" is drawn, so the call
        // returns 5 after one line.
        assertEquals(5, NotePdfPainter.drawTextContent(page(-1), style, paint, "a\n\n\nb", 1, offset));
        assertEquals(lineHeight, offset[1]);
    }

    @Test
    public void aLineTallerThanAnEmptyPageIsAPageSizeError() {
        // A content height of one pixel holds no line, even on an empty page.
        PdfDocument.Page page = page(1);
        assertThrows(PdfRenderException.class, () -> NotePdfPainter.drawTextContent(page, style, paint, "one", 0, new int[2]));
    }

    @Test
    public void imageGridDrawsTheRowsThatFitAndLeavesTheRestForTheNextPage() throws Exception {
        ImageGridStyle grid = new ImageGridStyle();
        grid.bounds = new Rect(MARGIN, MARGIN, MARGIN, MARGIN);
        grid.cellSize = 90;
        grid.horizontalSpacing = 8;
        grid.verticalSpacing = 8;
        ArrayList<TimedItem> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Paths that name no file still take one cell each.
            items.add(new TimedItem("/missing/" + i + ".jpg", i, false));
        }
        PdfDocument.Page page = page(150);
        // Starting 100 pixels down leaves 50, less than one 90-pixel row, so nothing is drawn and
        // index 0 comes back.
        int[] offset = {0, 100};
        assertEquals(0, NotePdfPainter.drawImageGrid(RuntimeEnvironment.getApplication(), page, grid, items, 0, offset));
        offset[1] = 0;
        // Two columns fit the width and one row the height.
        assertEquals(2, NotePdfPainter.drawImageGrid(RuntimeEnvironment.getApplication(), page, grid, items, 0, offset));
        // 90 + 8 + 90 = 188 fits in the 200-pixel width, while a third column would need 286; a
        // second row would reach 188, past 150. offset[1] moves by one row plus its spacing, 98.
        assertArrayEquals(new int[]{0, 98}, offset);
        offset[1] = 0;
        // Item 2 goes on a fresh page, and the index past the end, 3, comes back.
        assertEquals(3, NotePdfPainter.drawImageGrid(RuntimeEnvironment.getApplication(), page, grid, items, 2, offset));
    }
}
