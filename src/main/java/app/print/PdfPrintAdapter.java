/*
 * Renders a note into PDF pages for the Android print framework. onLayout keeps the chosen
 * attributes and reports an unknown page count, so it must run before onWrite. onWrite builds a
 * PrintedPdfDocument from those attributes on an IO thread and calls writeContent. writeContent
 * parses the note data into entities and draws them in order, calling startPage whenever one does
 * not fit, and every page starts with the same header block. Success, cancellation or failure
 * reaches the print framework through the write callback.
 */
package app.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.util.Log;

import androidx.core.graphics.ColorUtils;

import com.prisario.richeditorlibrary.editor.EntityGroupUtil;
import com.prisario.richeditorlibrary.editor.SpanUtils;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.span.CheckedColorSpan;
import com.prisario.richeditorlibrary.editor.span.CheckedStrikethroughSpan;
import com.lb.library.CollectionUtil;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import app.event.AppUtils;
import app.util.ImageUtils;
import app.event.FontConfig;
import app.event.FontManager;
import app.event.RichTextPrefs;
import app.res.DrawableLoader;
import emoji.EmojiTextProcessor;
import app.thread2.ThreadPools;
import app.util2.DensityUtils;

import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;
import note.pdf.render.AudioItemStyle;
import note.pdf.render.ImageGridStyle;
import note.pdf.render.ImageTextItem;
import note.pdf.render.NotePdfPainter;
import note.pdf.render.TextStyle;
import note.pdf.render.TextStyle2;
import note.pdf.render.TimedItem;

public class PdfPrintAdapter extends PrintDocumentAdapter {

    private final Context context;
    private final Note note;
    private final String documentName;
    /**
     * Set on every onLayout call and read by onWrite, so a write uses the attributes from the most
     * recent layout.
     */
    private PrintAttributes printAttributes;

    public PdfPrintAdapter(Context context, Note note, String name) {
        this.context = context;
        this.note = note;
        this.documentName = name;
    }

    /**
     * The attributes are stored before the cancel check, so even a cancelled layout replaces them.
     * Content is reported as changed only when the new attributes differ from the old ones.
     */
    @Override
    public void onLayout(PrintAttributes oldAttrs, PrintAttributes newAttrs, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {
        this.printAttributes = newAttrs;
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
        } else {
            PrintDocumentInfo info = new PrintDocumentInfo.Builder(documentName)
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                    .build();
            callback.onLayoutFinished(info, !newAttrs.equals(oldAttrs));
        }
    }

    /**
     * The work runs on the IO executor, so this method returns at once and the callback is invoked
     * from the worker thread. All pages are reported as written. The document is closed in finally
     * after success, cancellation or failure, and an error on close is only printed.
     */
    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
        ThreadPools.getIoExecutor().execute(() -> {
            PrintedPdfDocument document = null;
            try {
                document = new PrintedPdfDocument(context, printAttributes);
                writeContent(document, cancellationSignal);
                document.writeTo(new FileOutputStream(destination.getFileDescriptor()));
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            } catch (CancellationException e) {
                callback.onWriteCancelled();
            } catch (PdfRenderException e) {
                callback.onWriteFailed(context.getString(R.string.pdf_page_size_tips));
            } catch (Exception e) {
                callback.onWriteFailed(context.getString(R.string.convert_failed));
            } finally {
                if (document != null) {
                    try {
                        document.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Numbers pages from 0. With no saved page it starts page 0; otherwise it first finishes the
     * saved page, since a PdfDocument keeps only one page open at a time, and then starts the next
     * number, e.g. page 3 after page 2. The header block is drawn on each new page before any
     * content.
     */
    private PdfDocument.Page startPage(PrintedPdfDocument document, PdfDocument.Page savedPage, ImageTextItem style, Paint paint) {
        int pageNumber = savedPage != null ? savedPage.getInfo().getPageNumber() + 1 : 0;
        if (savedPage != null) {
            document.finishPage(savedPage);
        }
        PdfDocument.Page page = document.startPage(pageNumber);
        NotePdfPainter.drawTextBlock(page, style, paint);
        return page;
    }

    /**
     * Lays out all entities. cursor[0] holds the x indent and cursor[1] the y offset within the
     * current page; y resets to 0 on every new page. PdfExporter writes its file through this too.
     */
    public void writeContent(PrintedPdfDocument document, CancellationSignal cancellationSignal) throws PdfRenderException {
        int marginHorizontal = DensityUtils.dp2px(context, 10);
        int marginTop = DensityUtils.dp2px(context, 26);
        int marginBottom = DensityUtils.dp2px(context, 24);
        int textPaddingH = DensityUtils.dp2px(context, 10);
        int textPaddingTop = DensityUtils.dp2px(context, 18);
        int textPaddingBottom = DensityUtils.dp2px(context, 12);

        // contentBounds holds margins, not coordinates: right and bottom are the right and bottom
        // margins, which is why pageWidth later subtracts both left and right from the page width.
        // textBounds adds the text padding on every side, e.g. a left inset of 10dp + 10dp = 20dp.
        Rect contentBounds = new Rect(marginHorizontal, marginTop, marginHorizontal, marginBottom);
        Rect textBounds = new Rect(contentBounds);
        textBounds.left += textPaddingH;
        textBounds.right += textPaddingH;
        textBounds.top += textPaddingTop;
        textBounds.bottom += textPaddingBottom;

        int textSize = FontConfig.getInstance().getTextSize();

        // 这里是返回的位图，和高度
        int[] modifyDateData = new int[2];
        // createCoverBitmap fills modifyDateData: element 0 is used below as the base text colour
        // and element 1 as a height.
        Bitmap modifyDateBitmap = NotePdfPainter.createCoverBitmap(context, note, document.getPageWidth(), document.getPageHeight(), contentBounds, modifyDateData, 0.25f);

        final TextStyle2 pref = new TextStyle2();

        pref.bounds = new Rect(textBounds.left, textBounds.top, textBounds.right, textBounds.bottom);

        if (modifyDateData[1] > 0) {
            // When a height comes back, the bottom inset becomes padding plus that height instead
            // of margin plus padding: 24dp + 12dp + h - 24dp = 12dp + h.
            pref.bounds.bottom += modifyDateData[1] - contentBounds.bottom;
        }

        // Body text uses the returned colour at alpha 0xA6 and a size 4sp below the configured
        // size. For example, a configured 18 gives 14sp body text and, below, 16sp bold titles.
        pref.color = ColorUtils.setAlphaComponent(modifyDateData[0], 0xA6);
        pref.textSize = DensityUtils.sp2px(context, textSize - 4);
        pref.lineSpacing = (RichTextPrefs.getInstance().getTextSpacePx(context));
        pref.typeface = FontManager.getInstance().loadTypeface(context, this.note.getFontName());
        ImageTextItem headerStyle = new ImageTextItem(pref);

        // The header date gets a translucent white only when the returned colour is exactly
        // Color.WHITE, and a translucent black for any other value. It is placed 3dp above the top
        // margin.
        headerStyle.color = modifyDateData[0] == Color.WHITE ? 0x8AFFFFFF : 0x8A000000;
        headerStyle.textSize = DensityUtils.sp2px(context, 12);
        headerStyle.typeface = Typeface.DEFAULT;
        headerStyle.left = textBounds.left;
        headerStyle.top = contentBounds.top - DensityUtils.dp2px(context, 3);
        headerStyle.text = AppUtils.formatYear(note.getModifiedDate());
        headerStyle.bitmap = modifyDateBitmap;

        final TextStyle2 titlePref = new TextStyle2(pref);
        titlePref.color = modifyDateData[0];
        titlePref.textSize = DensityUtils.sp2px(context, textSize - 2);
        titlePref.typeface = Typeface.create(pref.typeface, Typeface.BOLD);

        // Audio rows have a fixed 36dp height, which the loop adds to the cursor after each row
        // that is drawn.
        AudioItemStyle audioStyle = new AudioItemStyle(pref);
        audioStyle.bounds = textBounds;
        audioStyle.textColor = context.getResources().getColor(R.color.color_theme);
        audioStyle.typeface = Typeface.DEFAULT;
        audioStyle.backgroundColor = 0xFFF5F5F5;
        audioStyle.paddingLeft = DensityUtils.dp2px(context, 15);
        audioStyle.paddingRight = DensityUtils.dp2px(context, 15);
        audioStyle.iconHeight = DensityUtils.dp2px(context, 15);
        audioStyle.gap = DensityUtils.dp2px(context, 5);
        audioStyle.iconWidth = DensityUtils.dp2px(context, 70);
        audioStyle.height = DensityUtils.dp2px(context, 36);

        // The file card: horizontalPadding plus iconPadding is the icon's inset, gap the space after
        // the icon and lineGap the space between the name and the size.
        TextStyle fileStyle = new TextStyle(pref);
        fileStyle.bounds = textBounds;
        fileStyle.typeface = Typeface.DEFAULT;
        fileStyle.backgroundColor = 0xFFF5F5F5;
        fileStyle.height = DensityUtils.dp2px(context, 48);
        fileStyle.cornerRadius = DensityUtils.dp2px(context, 4);
        fileStyle.horizontalPadding = DensityUtils.dp2px(context, 8);
        fileStyle.iconPadding = DensityUtils.dp2px(context, 6);
        fileStyle.iconWidth = DensityUtils.dp2px(context, 27.58f);
        fileStyle.iconHeight = DensityUtils.dp2px(context, 33.1f);
        fileStyle.gap = DensityUtils.dp2px(context, 8);
        fileStyle.centerColor = 0xFFFFFFFF;
        fileStyle.centerSize = DensityUtils.sp2px(context, 7);
        fileStyle.labelBottomOffset = DensityUtils.dp2px(context, 1);
        fileStyle.subtitleColor = 0xFF000000;
        fileStyle.subtitleSize = DensityUtils.sp2px(context, 12);
        fileStyle.titleColor = 0x80000000;
        fileStyle.titleSize = DensityUtils.sp2px(context, 10);
        fileStyle.lineGap = DensityUtils.dp2px(context, 4);

        audioStyle.bounds = textBounds;

        // Two columns with 8dp between items; cellSize is filled in once the page size is known.
        // Videos carry the play icon as their overlay.
        ImageGridStyle videoStyle = new ImageGridStyle();
        videoStyle.playIcon = DrawableLoader.getDrawable(context, R.drawable.vector_note_item_video);
        videoStyle.placeholder = DrawableLoader.getDrawable(context, R.drawable.note_editor_image_bg);
        videoStyle.bounds = textBounds;
        int columnCount = 2;
        videoStyle.paddingX = DensityUtils.dp2px(context, 0);
        videoStyle.horizontalSpacing = DensityUtils.dp2px(context, 8);
        videoStyle.verticalSpacing = DensityUtils.dp2px(context, 8);
        videoStyle.playIconSize = DensityUtils.dp2px(context, 48);

        // drawPaint goes only to startPage for the header. paint is shared by all body drawing and
        // by the checklist indent measurement.
        Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        drawPaint.setAntiAlias(true);

        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);

        // Entities are drawn in the order of this parsed list.
        List<DataEntity> items = EntityGroupUtil.parseEntities(note.getData());

        // The first page is opened before the loop, so a note with no entities still produces one
        // page with its header.
        PdfDocument.Page page = startPage(document, null, headerStyle, drawPaint);

        PdfDocument.PageInfo info = page.getInfo();
        // 获取现在A4 纸张的宽度，se宽度
        int pageWidth = info.getPageWidth() - textBounds.left - textBounds.right;

        // The cell size depends on the real page size, so it can only be computed after the first
        // page has started.
        videoStyle.cellSize = (NotePdfPainter.computeCellSize(textBounds, info.getPageWidth(), info.getPageHeight(), videoStyle.paddingX, videoStyle.horizontalSpacing, columnCount));
        try {
            Log.v("myout","PDF-PageWidth = " + info.getPageWidth() + ", PageHeight = " + info.getPageHeight());
            // For a text entity, nextIndex first carries the checklist indent. It is then reset to
            // 0 and reused as the resume position: a character index for text and an item index
            // for media.
            int nextIndex;
            // cursor is shared across entities, so each entity starts where the previous one
            // ended.
            int[] cursor = new int[2];

            for (DataEntity entity : items) {

                SpannableStringBuilder text = SpanUtils.deserialize(context, entity.getText(), entity.getSpan());
                List<TimedItem> mediaPaths = new ArrayList<>();

                boolean isText = false;

                if (entity.isText()) {
                    isText = true;
                    EmojiTextProcessor.getInstance().process(context, text);
                    int sampleWidth = 0;
                    if (entity.isNormal() || entity.isCheckList()) {
                        paint.setTextSize(pref.textSize);
                        // The width of a four-letter sample at body size is the reference for both
                        // the indent and its cap.
                        sampleWidth = (int) paint.measureText("ABCD");
                    }

                    if (entity.isCheckList()) {
                        // Checked items get the checked colour and strikethrough over the whole
                        // text.
                        if (entity.isChecked()) {
                            text.setSpan(new CheckedColorSpan(), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            text.setSpan(new CheckedStrikethroughSpan(), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        // 清单项向右缩进 3/4 宽度
                        nextIndex = (int) (0 + sampleWidth * 3 / 4.0f);
                    } else {
                        nextIndex = 0;
                    }
                    // 水平缩进不能超过可用宽度
                    nextIndex = nextIndex > pageWidth - sampleWidth ? pageWidth - sampleWidth : nextIndex;
                    // Worked case: if the sample measures 40px, a checklist item is indented 30px.
                    // With only 60px of usable width the cap is 60 - 40 = 20px, so the indent
                    // becomes 20px. cursor[0] keeps this indent for the text drawing.
                    cursor[0] = nextIndex;
                }
                // 加载媒体的子项
                else if (entity.isImage()) {
                    List<DataEntity> childList = entity.getChildList();
                    if (CollectionUtil.isEmpty(childList) == false) {
                        for (DataEntity child : childList) {
                            // Images keep each child's timestamp; video children get 0 and are
                            // flagged as videos.
                            mediaPaths.add(new TimedItem(child.getMediaPath(), child.getMediaTimestamp(), false));
                        }
                    }
                } else if (entity.isVideo()) {
                    List<DataEntity> childList = entity.getChildList();
                    if (CollectionUtil.isEmpty(childList) == false) {
                        for (DataEntity child : childList) {
                            mediaPaths.add(new TimedItem(child.getMediaPath(), 0, true));
                        }
                    }
                }

                nextIndex = 0;
                boolean complete = false;
                while (!complete) {

                    boolean needNextPage = false;
                    // Cancellation is checked once per drawing step, so an entity split across
                    // pages can still be stopped between pages.
                    if (cancellationSignal.isCanceled()) {
                        throw new CancellationException();
                    }

                    // 这里才真正绘制。
                    if (isText) {
                        TextStyle2 usedStyle = entity.isTitle() ? titlePref : pref;

                        // The y value before drawing is kept so the checkbox lines up with the
                        // item's first line.
                        int singleLineTop = cursor[1];
                        int startIndex = nextIndex;
                        // The returned index is treated below as the point where drawing stopped;
                        // text.length() or more means the whole text was drawn.
                        nextIndex = NotePdfPainter.drawTextContent(page, usedStyle, paint, text, nextIndex, cursor);

                        // 本页没有绘制出新的内容时换页重试
                        if (nextIndex != 0 && nextIndex == startIndex) {
                            needNextPage = true;
                        } else if (nextIndex >= text.length()) {
                            needNextPage = false;
                            complete = true;
                        } else {
                            needNextPage = true;
                        }

                        // 清单项在第一段绘制选框。
                        if (startIndex == 0 && entity.isCheckList()) {
                            // The box is drawn only on the pass that starts at index 0, so a
                            // checklist item split over pages gets exactly one box.
                            NotePdfPainter.drawCheckItem(context, page, pref, paint, entity, 0, singleLineTop);
                        }

                    } else if (entity.isImage() || entity.isVideo()) {
                        // An image or video entity with no children completes without drawing
                        // anything.
                        if (CollectionUtil.size(mediaPaths) == 0) {
                            complete = true;
                        } else {
                            // The result is the next item still to be drawn. Equal to nextIndex
                            // means nothing fit on this page; below the list size means a partial
                            // grid; otherwise every item was drawn.
                            int index = NotePdfPainter.drawImageGrid(context, page, videoStyle, mediaPaths, nextIndex, cursor);
                            if (index != nextIndex) {
                                // 下一页
                                if (index < mediaPaths.size()) {
                                    needNextPage = true;
                                    nextIndex = index;
                                } else {
                                    complete = true;
                                }
                            } else {
                                needNextPage = true;
                            }
                        }
                    } else {
                        // 音频，文件，处理。
                        if (entity.isAudio()) {
                            // A false result means the row did not fit, so the same row is retried
                            // at the top of a new page.
                            boolean drawn = NotePdfPainter.drawAudioItem(context, page, audioStyle, paint, entity, 0, cursor[1]);
                            if (drawn == false) {
                                // 下一页
                                needNextPage = true;
                            } else {
                                cursor[1] += audioStyle.height;
                            }
                        } else if (entity.isFile()) {
                            boolean drawn = NotePdfPainter.drawMediaCard(context, page, fileStyle, paint, entity, 0, cursor[1]);
                            if (drawn == false) {
                                // 下一页
                                needNextPage = true;
                            } else {
                                cursor[1] += fileStyle.height;
                            }
                        } else if (entity.isDivider()) {

                            // A divider always completes and moves the cursor down 1px. Entities
                            // of any other type draw nothing and complete immediately.
                            NotePdfPainter.drawDivider(page, pref, paint, entity, 0, cursor[1]);
                            cursor[1] += 1;
                        }

                        if (!needNextPage) {
                            complete = true;
                        }
                    }

                    if (needNextPage) {
                        // Only y restarts on the new page; cursor[0] keeps its value.
                        cursor[1] = 0;
                        // 下一页
                        page = startPage(document, page, headerStyle, drawPaint);
                    } else {
                        // needNextPage is false only when the entity has completed, so line
                        // spacing is added once after each entity.
                        cursor[1] += pref.lineSpacing;
                    }
                }
            }
        } finally {
            // The page that is open is finished even on cancellation or failure, so the document
            // is never left with an unfinished page. The cover bitmap is recycled here as well.
            document.finishPage(page);
            ImageUtils.recycleSafely(modifyDateBitmap);
        }
    }
}
