/*
 * Paints note content onto Android PDF pages and builds a note's cover bitmap. The page-element
 * methods share one pattern: a style's bounds act as page margins, the free width and height come
 * from the page size, and the canvas is saved, translated to the element's top-left corner, drawn
 * in local coordinates and restored in a finally block so the next element starts from an
 * untranslated canvas. Vertical placement is a running cursor: offsetY or offset[1] is the height
 * already used below the top margin. drawTextContent and drawImageGrid advance offset[1]
 * themselves and return the index the next call should resume from. The cover path layers a
 * background, width-fitted images, an icon and corner art onto one bitmap, and reports a colour
 * and a decoration height through an int array.
 */
package note.pdf.render;

import app.util2.DensityUtils;
import app.util2.FileUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.core.graphics.drawable.DrawableCompat;

import app.core.NoteActionUtils;
import app.print.PdfRenderException;
import app.notes.resource.UpdateHelper;
import app.util.FileSizeFormatter;
import app.util.ImageUtils;
import app.util.NoteBackground;
import app.util.TextMetrics;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.signature.ObjectKey;
import com.prisario.richeditorlibrary.editor.RichEditorUtils;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.span.CenterImageSpan;

import doodle.ThemeCategories;

import file.type.FileType;
import file.type.FileTypeResolver;

import app.res.DrawableLoader;

import app.transform.CornerTransformFactory;

import java.util.List;

import lombok.SneakyThrows;

import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

public class NotePdfPainter {

    /**
     * Draws a pill-shaped duration badge with a wave icon to its right. Returns false and draws
     * nothing when the height left below offsetY is less than style.height, otherwise true. The
     * pill width grows with the measured duration text, e.g. paddings 12 and 12, text 40, gap 6
     * and icon 16 give 86.
     */
    public static boolean drawAudioItem(Context context, PdfDocument.Page page, AudioItemStyle style, TextPaint paint, DataEntity item, int offsetX, int offsetY) {
        PdfDocument.PageInfo info = page.getInfo();
        Rect margin = style.bounds;
        if (info.getPageHeight() - margin.top - margin.bottom - offsetY < style.height) {
            return false;
        }
        int left = margin.left + offsetX + style.offsetX;
        int top = margin.top + offsetY;
        Canvas canvas = page.getCanvas();
        try {
            canvas.save();
            canvas.translate(left, top);
            style.applyTo(paint);
            String duration = RichEditorUtils.formatDuration(item.getMediaDuration());
            float textWidth = paint.measureText(duration);
            float width = style.paddingLeft + textWidth + style.gap + style.iconWidth + style.paddingRight;
            // Half the height as corner radius turns both ends into semicircles.
            float radius = style.height >> 1;
            RectF rectF = new RectF(0, 0.0f, width, style.height);
            paint.setColor(style.backgroundColor);
            canvas.drawRoundRect(rectF, radius, radius, paint);

            // ascent is negative, so this centres the text between ascent and descent: height 40,
            // ascent -12 and descent 4 give a baseline of (40 - 4 + 12) / 2 = 24.
            float baseLine = (style.height - paint.descent() - paint.ascent()) / 2.0f;
            paint.setColor(style.textColor);
            canvas.drawText(duration, style.paddingLeft, baseLine, paint);

            Drawable drawable = DrawableLoader.getDrawable(context, R.drawable.vector_audio_wave);
            if (drawable != null) {
                // The icon starts right after the text and gap, vertically centred in the pill.
                int iconLeft = (int) (style.paddingLeft + textWidth + style.gap);
                int iconTop = (style.height - style.iconHeight) / 2;
                drawable.setBounds(iconLeft, iconTop, iconLeft + style.iconWidth, iconTop + style.iconHeight);
                drawable.draw(canvas);
            }
        } finally {
            canvas.restore();
        }
        return true;

    }

    /**
     * Draws the item's bitmap, if any, at the page origin rather than at the item position, then
     * its text with top used as the text baseline.
     */
    public static void drawTextBlock(PdfDocument.Page page, ImageTextItem imageTextItem, Paint paint) {
        Canvas canvas = page.getCanvas();
        if (imageTextItem.bitmap != null) {
            canvas.drawBitmap(imageTextItem.bitmap, 0, 0, null);
        }

        float left = imageTextItem.left;
        float top = imageTextItem.top;
        imageTextItem.applyTo(paint);
        canvas.drawText(imageTextItem.text, left, top, paint);

    }


    /**
     * Scales the bitmap to targetWidth keeping aspect ratio and returns the scaled height, or 0
     * when there is no usable bitmap, which drawBackground reads as nothing drawn. With
     * canScaleToHeight and a scaled image shorter than targetHeight it is also stretched
     * vertically: 300x200 into 600x800 scales by 2 to 400 high, then by 2 more vertically, yet 400
     * is returned. Otherwise it is bottom-aligned, so a taller image loses its top.
     */
    private static int drawBitmapFit(Canvas canvas, final int targetWidth, final int targetHeight, Bitmap bitmap, boolean canScaleToHeight) {
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        if (originalWidth <= 0 || originalHeight <= 0) {
            return 0;
        }
        float scale = (targetWidth * 1.0f) / originalWidth;
        float scaledHeight = originalHeight * scale;
        Matrix matrix = new Matrix();
        if (canScaleToHeight && (scaledHeight < targetHeight)) {
            float heightScale = (targetHeight * 1.0f) / scaledHeight;
            matrix.postScale(scale, scale * heightScale);
        } else {
            matrix.postScale(scale, scale);
            matrix.postTranslate(0, targetHeight - scaledHeight);
        }
        canvas.drawBitmap(bitmap, matrix, null);
        return (int) (scaledHeight);
    }


    /**
     * Draws only the checkbox icon of a checklist item, checked or unchecked, as an inline image
     * span laid out by a StaticLayout. Non-checklist items and missing drawables return early, and
     * the finally block still restores the canvas.
     */
    public static void drawCheckItem(Context context, PdfDocument.Page page, TextStyle2 style, TextPaint paint, DataEntity item, int offsetX, int offsetY) {
        PdfDocument.PageInfo info = page.getInfo();
        Rect margin = style.bounds;
        int textWidth = info.getPageWidth() - margin.left - margin.right - offsetX;
        int left = margin.left + offsetX;
        int top = margin.top + offsetY;
        Canvas canvas = page.getCanvas();
        try {
            canvas.save();
            canvas.translate(left, top);
            style.applyTo(paint);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (!item.isCheckList()) {
                return;
            }
            Drawable drawable = DrawableLoader.getDrawable(context, item.isChecked() ? R.drawable.ic_list_check : R.drawable.ic_list_uncheck);
            if (drawable == null) {
                return;
            }
            // The icon is one text line tall plus 4dp.
            int iconSize = TextMetrics.getTextHeight(paint) + DensityUtils.dp(context, 4);
            drawable.setBounds(0, 0, iconSize, iconSize);
            if (!item.isChecked()) {
                // Wrapping and mutating gives this drawable its own state, so the tint does not
                // spread to other users of the same resource.
                drawable = DrawableCompat.wrap(drawable).mutate();
                drawable.setColorFilter(style.color, PorterDuff.Mode.SRC_ATOP);
            }
            // The image span covers all five placeholder characters, so only the icon shows.
            SpannableString span = new SpannableString("check");
            span.setSpan(new CenterImageSpan(drawable), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(span);
            // lineSpacing is added as extra pixels per line, with multiplier 1.
            StaticLayout layout = new StaticLayout(builder, paint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1, style.lineSpacing, false);
            layout.draw(canvas);
        } finally {
            canvas.restore();
        }
    }

    /**
     * Draws the note's own cover image, centre-cropped by Glide to the target size, at the bitmap
     * origin. Returns false when the file is missing or loading fails, which sends
     * createCoverBitmap to the default theme.
     */
    private static boolean drawCoverFromPath(Context context, String path, Canvas canvas, int targetWidth, int targetHeight) {
        if (!FileUtils.exists(path)) {
            return false;
        }
        Bitmap bitmap = loadCoverBitmap(context, path, targetWidth, targetHeight);
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        canvas.drawBitmap(bitmap, 0, 0, null);
        return true;
    }

    /**
     * Draws a horizontal line at the top of the slot, spanning the content width minus offsetX,
     * with the paint exactly as passed in since no style is applied.
     */
    public static void drawDivider(PdfDocument.Page page, TextStyle2 style, TextPaint paint, DataEntity item, int offsetX, int offsetY) {
        PdfDocument.PageInfo info = page.getInfo();
        Rect margin = style.bounds;
        int textWidth = info.getPageWidth() - margin.left - margin.right - offsetX;
        int left = margin.left + offsetX;
        int top = margin.top + offsetY;
        Canvas canvas = page.getCanvas();

        try {
            canvas.save();
            canvas.translate(left, top);
            canvas.drawLine(0, 0, textWidth, 0, paint);
        } finally {
            canvas.restore();
        }
    }

    /**
     * Draws a rounded file card: a type icon, the upper-cased extension label over the icon's
     * lower part for known types, and two text lines holding the media title and formatted size.
     * Returns false without drawing when less than style.height remains. The card spans the full
     * width between margins; offsetX only shifts it.
     */
    public static boolean drawMediaCard(Context context, PdfDocument.Page page, TextStyle style, TextPaint paint, DataEntity item, int offsetX, int offsetY) {
        PdfDocument.PageInfo info = page.getInfo();
        Rect margin = style.bounds;
        int textWidth = info.getPageWidth() - margin.left - margin.right;
        if (info.getPageHeight() - margin.top - margin.bottom - offsetY < style.height) {
            return false;
        }
        int left = margin.left + offsetX;
        int top = margin.top + offsetY;
        Canvas canvas = page.getCanvas();

        try {
            canvas.save();
            canvas.translate(left, top);
            style.applyTo(paint);
            RectF rectF = new RectF(0, 0, textWidth, style.height);
            paint.setColor(style.backgroundColor);
            canvas.drawRoundRect(rectF, style.cornerRadius, style.cornerRadius, paint);
            // The resolved string is looked up as a file extension; an unknown type still gets its
            // icon but no label.
            String type = FileUtils.resolvePath(item.getMediaPath(), false);
            FileType fileType = FileTypeResolver.getInstance().forExtension(type);
            Drawable drawable = DrawableLoader.getDrawable(context, fileType.getIconRes());
            if (drawable != null) {
                int iconLeft = style.horizontalPadding + style.iconPadding;
                int iconTop = (style.height - style.iconHeight) / 2;
                drawable.setBounds(iconLeft, iconTop, iconLeft + style.iconWidth, iconTop + style.iconHeight);
                drawable.draw(canvas);
                if (fileType != FileType.UNKNOWN) {
                    style.applyCenterPaint(context, paint);
                    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                    canvas.drawText(type.toUpperCase(), iconLeft + (style.iconWidth >> 1), iconTop + style.iconHeight - fontMetrics.bottom - style.labelBottomOffset, paint);
                }

            }
            // Text starts after the icon block; tipWidth is what remains before the right padding,
            // and both lines are middle-ellipsized to it.
            int textLeft = style.horizontalPadding + style.iconPadding + style.iconWidth + style.gap;
            int tipWidth = textWidth - textLeft - style.horizontalPadding;
            // Both line heights are measured first because the centring below needs them; e.g.
            // card 80, subtitle 20, title 24 and gap 8 give a top of 14.
            paint.setTextSize(style.subtitleSize);
            int subtitleHeight = TextMetrics.getTextHeight(paint);
            paint.setTextSize(style.titleSize);
            int titleHeight = TextMetrics.getTextHeight(paint);
            // Centres the two text lines plus the gap of style.lineGap between them within the
            // card height.
            float textTop = (style.height - subtitleHeight - titleHeight - style.lineGap) >> 1;
            style.applySubtitlePaint(paint);
            CharSequence tip = TextUtils.ellipsize(item.getMediaTitle(), paint, tipWidth, TextUtils.TruncateAt.MIDDLE);
            // textTop now marks the bottom of the first line (34 in the example); subtracting
            // fontMetrics.bottom turns that bottom into a baseline.
            textTop += subtitleHeight;
            canvas.drawText(tip.toString(), textLeft, textTop - paint.getFontMetrics().bottom, paint);

            style.applyTitlePaint(paint);
            tip = TextUtils.ellipsize(FileSizeFormatter.formatBytes(item.getMediaSize()), paint, tipWidth, TextUtils.TruncateAt.MIDDLE);
            // The second line's bottom sits lineGap plus its height lower, 34 + 8 + 24 = 66 in the
            // example.
            canvas.drawText(tip.toString(), textLeft, textTop + style.lineGap + titleHeight - paint.getFontMetrics().bottom, paint);
        } finally {
            canvas.restore();
        }
        return true;
    }

    /**
     * Draws the background's content drawable with 8dp corners, inset by bounds from each edge,
     * e.g. width 600 with left and right 40 spans 40 to 560. Returns true only when something was
     * drawn.
     */
    private static boolean drawIconCover(Context context, NoteBackground background, Canvas canvas, int targetWidth, int targetHeight, Rect bounds) {
        if (background.getContentRes() != 0) {
            Drawable drawable = DrawableLoader.getDrawable(context, background.getContentRes());
            if (drawable != null) {
                NoteActionUtils.applyCornerRadius(drawable, DensityUtils.dp(context, 8));
                drawable.setBounds(bounds.left, bounds.top, targetWidth - bounds.right, targetHeight - bounds.bottom);
                drawable.draw(canvas);
                return true;
            }
        }
        return false;
    }

    /**
     * Fills grid cells row by row with timedItems from index start onward in the space left on the
     * page, advances offset[1] by the rows drawn and returns the index of the next item to draw.
     * With less than one cell of height left it draws nothing and returns start. Each cell shows
     * the loaded thumbnail, else the placeholder, and videos get a play icon.
     */
    public static int drawImageGrid(Context context, PdfDocument.Page page, ImageGridStyle style, List<TimedItem> timedItems, int start, int[] offset) throws PdfRenderException {
        PdfDocument.PageInfo info = page.getInfo();
        Rect margin = style.bounds;
        int textWidth = info.getPageWidth() - margin.left - margin.right;
        int textHeight = info.getPageHeight() - margin.top - margin.bottom - offset[1];
        if (textHeight < style.cellSize) {
            return start;
        }
        // Width 500, paddingX 10, spacing 10 and cell 100 give (500 - 20 - 10) / 100 = 4 columns.
        int columnCount = (textWidth - style.paddingX * 2 - style.horizontalSpacing) / style.cellSize;
        // Centres the columns: (500 - 400 - 3 * 10) / 2 = 35 pixels of left inset.
        int left = (textWidth - columnCount * style.cellSize - style.horizontalSpacing * (columnCount - 1)) / 2;
        // One spacing is added back because the last row needs no gap after it: height 350,
        // spacing 10 and cell 100 give 360 / 110 = 3 rows.
        int rowCount = (textHeight + style.verticalSpacing) / (style.verticalSpacing + style.cellSize);
        if (rowCount == 0) {
            throw new PdfRenderException();
        }

        int index = start;
        left = margin.left + left;
        int top = margin.top + offset[1];

        Canvas canvas = page.getCanvas();
        try {
            canvas.save();
            canvas.translate(left, top);
            int tBase = 0;
            for (int j = 0; j < rowCount; j++) {
                int lBase = 0;
                // Row j begins columnCount items after the previous row.
                int rowStart = start + columnCount * j;
                for (int i = rowStart; i < rowStart + columnCount && i < timedItems.size(); i++) {
                    TimedItem item = timedItems.get(i);
                    Bitmap bitmap = loadGridBitmap(context, item, style.cellSize);
                    if (bitmap != null) {
                        canvas.drawBitmap(bitmap, lBase, tBase, null);
                    } else if (style.placeholder != null) {
                        style.placeholder.setBounds(lBase, tBase, lBase + style.cellSize, tBase + style.cellSize);
                        style.placeholder.draw(canvas);
                    }
                    if (item.isVideo && style.playIcon != null) {
                        Rect b = new Rect(lBase, tBase, lBase + style.playIconSize, tBase + style.playIconSize);
                        // Centres the play icon inside the cell.
                        int offsetB = (style.cellSize - style.playIconSize) / 2;
                        b.offset(offsetB, offsetB);
                        style.playIcon.setBounds(b);
                        style.playIcon.draw(canvas);
                    }
                    // index records the last item drawn, so index + 1 at the end is where the next
                    // call resumes.
                    index = i;
                    lBase += style.cellSize + style.horizontalSpacing;
                }
                // tBase includes the spacing after each row, so offset[1] grows by that trailing
                // gap too.
                tBase += style.cellSize + style.verticalSpacing;
                // Stops once the last item is drawn, so rows past the end of the list add no
                // height.
                if (index >= timedItems.size() - 1) {
                    break;
                }
            }
            offset[1] += tBase;
        } finally {
            canvas.restore();
        }
        return index + 1;
    }

    /**
     * Covers the canvas with the background's main image, stretched to fill, and falls back to its
     * colour only when no image was drawn; that colour value is used as a drawable resource id.
     * The loaded bitmap is recycled after drawing.
     */
    private static void drawBackground(Context context, NoteBackground background, Canvas canvas, int w, int h) {
        String url = TextUtils.isEmpty(background.getMainPath()) ? null : UpdateHelper.resolveWallpaperUrl(background.getMainPath());
        Bitmap bitmap = FileUtils.exists(url) ? ImageUtils.loadBitmap(url) : null;
        int height = drawBitmapFit(canvas, w, h, bitmap, true);
        if (height == 0 && background.getColor() != 0) {
            Drawable drawable = DrawableLoader.getDrawable(context, background.getColor());
            if (drawable != null) {
                drawable.setBounds(0, 0, w, h);
                drawable.draw(canvas);
            }
        }
        ImageUtils.recycleSafely(bitmap);
    }

    /**
     * Draws the background's mid image scaled to full width and aligned to the bottom, returning
     * its scaled height, or 0 when there is no path, file or usable bitmap.
     */
    private static int drawTopImage(NoteBackground background, Canvas canvas, int w, int h) {
        if (TextUtils.isEmpty(background.getMidPath())) {
            return 0;
        }

        String url = UpdateHelper.resolveWallpaperUrl(background.getMidPath());
        if (!FileUtils.exists(url)) {
            return 0;
        }

        Bitmap bitmap = ImageUtils.loadBitmap(url);
        int height = drawBitmapFit(canvas, w, h, bitmap, false);
        ImageUtils.recycleSafely(bitmap);
        return height;
    }

    /**
     * Draws the background's top image anchored at the bottom-right corner and returns its drawn
     * height. Images taller than percent of h shrink to that height, then further if still wider
     * than w; shorter ones only shrink to fit the width, never grow. Example: w 600, h 800 and
     * percent 0.3 give a 240 limit; a 400x300 image scales by 0.8 to 320x240 and lands at (280,
     * 560).
     */
    private static int drawBottomImage(NoteBackground background, Canvas canvas, int w, int h, float percent) {
        if (TextUtils.isEmpty(background.getTopPath())) {
            return 0;
        }

        int rH = 0;
        String url = UpdateHelper.resolveWallpaperUrl(background.getTopPath());
        if (!FileUtils.exists(url)) {
            return rH;
        }

        Bitmap bitmap = ImageUtils.loadBitmap(url);
        if (bitmap != null && !bitmap.isRecycled()) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (width > 0 && height > 0) {
                float scale = 1.0f;
                int coverH = (int) (h * percent);
                if (height <= coverH) {
                    if (width > w) {
                        scale = w * 1.0f / width;
                    }
                } else {
                    scale = coverH * 1.0f / height;
                    int scaleW = (int) (width * scale);
                    if (scaleW > w) {
                        scale *= (w * 1.0f / scaleW);
                    }
                }
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                rH = (int) (height * scale);
                matrix.postTranslate(w - (int) (width * scale), h - rH);
                canvas.drawBitmap(bitmap, matrix, null);
                ImageUtils.recycleSafely(bitmap);
            }
        }
        return rH;
    }


    /**
     * Draws the background's sub image at a fixed 0.7 scale, offset by its own scaled size: a
     * 200x100 image becomes 140x70 drawn at (140, 87.5). Returns the scaled height, or 0 when
     * nothing was drawn.
     */
    private static int drawCornerImage(NoteBackground background, Canvas canvas, int w, int h, float percent) {
        if (TextUtils.isEmpty(background.getSubPath())) {
            return 0;
        }
        int rH = 0;
        String url = UpdateHelper.resolveWallpaperUrl(background.getSubPath());
        if (!FileUtils.exists(url)) {
            return rH;
        }

        Bitmap bitmap = ImageUtils.loadBitmap(url);
        if (bitmap != null && !bitmap.isRecycled()) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (width > 0 && height > 0) {
                float scale = 0.7f;
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                rH = (int) (height * scale);
                matrix.postTranslate((int) (width * scale), rH + (float) rH / 4);
                canvas.drawBitmap(bitmap, matrix, null);
                ImageUtils.recycleSafely(bitmap);
            }
        }
        return rH;
    }


    @SneakyThrows
    public static int drawTextContent(PdfDocument.Page page, TextStyle2 style, TextPaint paint, CharSequence content, int start, int[] offset) {
        PdfDocument.PageInfo info = page.getInfo();
        Rect margin = style.bounds;
        // offset[0] indents the text and narrows the wrap width by the same amount.
        int textWidth = info.getPageWidth() - margin.left - margin.right - offset[0];
        int textHeight = info.getPageHeight() - margin.top - margin.bottom - offset[1];
        int left = margin.left + offset[0];
        int top = margin.top + offset[1];
        Canvas canvas = page.getCanvas();

        try {
            canvas.save();
            canvas.translate(left, top);
            style.applyTo(paint);
            int textStart = start;
            CharSequence source;

            boolean isEmpty = TextUtils.isEmpty(content);
            if (isEmpty) {
                // A single space gives StaticLayout one line whose height becomes the blank gap.
                source = " ";
            } else if (offset[1] == 0) {
                source = content;
                // Skip leading line breaks at the top of a page
                int startFind = source.length();
                for (int i = start; i < source.length(); i++) {
                    char c = source.charAt(i);
                    if (c != '\n' && c != '\r') {
                        startFind = i;
                        break;
                    }
                }
                if (startFind == source.length()) {
                    // Only line breaks remain, so the whole content counts as consumed.
                    return startFind;
                }
                textStart = startFind;
            } else {
                source = content;
            }

            // Starts at textStart, not start, so skipped line breaks take no space at the top of a
            // page.
            StaticLayout layout = new StaticLayout(source, textStart, source.length(), paint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1f, style.lineSpacing, false);
            if (isEmpty) {
                offset[1] += layout.getHeight();
                return 0;
            }

            // Starts at the full length so that, if every baseline fits, all remaining text is
            // drawn.
            int i = source.length();
            int lineCount = layout.getLineCount();
            for (int line = 0; line < lineCount; line++) {
                // A line fits while its baseline is within the free height; e.g. free height 100
                // and baselines 20, 45, 70, 95, 120 stop at the fifth line, so text up to the end
                // of the fourth is drawn.
                if (layout.getLineBaseline(line) <= textHeight) {
                    continue;
                }

                int preEnd = line - 1;
                if (preEnd >= 0) {
                    i = layout.getLineEnd(preEnd);
                } else if (offset[1] == 0) {
                    // Nothing fits even with no content above, so a new page would not help
                    // either.
                    throw new PdfRenderException();
                } else {
                    // -1 means no line fits below the existing content: nothing is drawn and
                    // textStart is returned so the caller retries on a new page.
                    i = -1;
                }

                break;
            }

            if (i == -1) {
                return textStart;
            }

            // Laid out again over only the fitting range, so the drawn height added to offset[1]
            // matches exactly what was placed.
            layout = new StaticLayout(source, textStart, i, paint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1f, style.lineSpacing, false);
            layout.draw(canvas);
            offset[1] += layout.getHeight();

            return i;
        } finally {
            canvas.restore();
        }
    }


    /**
     * Loads the path through Glide at the given size with centre-crop, blocking until the load
     * finishes; any failure is printed and yields null.
     */
    private static Bitmap loadCoverBitmap(Context context, String path, int width, int height) {
        try {
            RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap().load(path).override(width, height);
            return requestBuilder.centerCrop().submit().get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads a cell thumbnail at cellSize with 6dp rounded corners and the editor background as
     * error image, blocking until done; failures are printed and return null. Image items use
     * their timestamp as cache signature, so a changed timestamp forces a fresh load.
     */
    private static Bitmap loadGridBitmap(Context context, TimedItem item, int cellSize) {
        try {
            if (item.isVideo) {
                RequestBuilder<Bitmap> request = Glide.with(context).asBitmap().load(item.path)
                        .error(R.drawable.note_editor_image_bg)
                        .transform(CornerTransformFactory.create(DensityUtils.dp(context, 6)))
                        .override(cellSize);
                return request.submit().get();
            } else {
                RequestBuilder<Bitmap> request = Glide.with(context).asBitmap().load(item.path)
                        .signature(new ObjectKey(item.timestamp))
                        .error(R.drawable.note_editor_image_bg)
                        .transform(CornerTransformFactory.create(DensityUtils.dp(context, 6)))
                        .override(cellSize)
                        .dontAnimate();
                return request.submit().get();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the side of a square cell so that count cells fit across the smaller free dimension,
     * with padding and spacing taken from both. Example: a 600x800 page, margins 50, padding 10,
     * spacing 10 and count 4 give min(470, 670) / 4 = 117.
     */
    public static int computeCellSize(Rect rect, int width, int height, int paddingX, int horizontalSpacing, int count) {
        int extraWidth = paddingX * 2 + horizontalSpacing;
        return Math.min(width - rect.left - rect.right - extraWidth, height - rect.top - rect.bottom - extraWidth) / count;
    }

    /**
     * Builds a width by height cover bitmap and fills coverAttr, which needs at least two slots,
     * with a colour in [0] and a decoration height in [1]. When the cover id matches no
     * background, the note's cover image path is used with opaque black and 0 kept, or the default
     * theme style when that image cannot be drawn.
     */
    public static Bitmap createCoverBitmap(Context context, Note note, int width, int height, Rect margins, int[] coverAttr, float coverHeightPercent) {
        coverAttr[0] = 0xff000000;
        coverAttr[1] = 0;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Turns on anti-aliasing and bitmap filtering for every draw on this canvas, smoothing the
        // scaled images.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        NoteBackground background = NoteBackground.findById(note.getCoverId());
        if (background == null) {
            boolean success = drawCoverFromPath(context, note.getCoverPath(), canvas, width, height);
            if (success) {
                return bitmap;
            }
            background = ThemeCategories.defaultStyle;
        }

        // Order matters because later layers paint over earlier ones: background, mid image, icon,
        // corner art, then the bottom-right image.
        drawBackground(context, background, canvas, width, height);
        int mainHeight = drawTopImage(background, canvas, width, height);
        boolean iconDrawn = drawIconCover(context, background, canvas, width, height, margins);
        drawCornerImage(background, canvas, width, height, coverHeightPercent);
        int subHeight = drawBottomImage(background, canvas, width, height, coverHeightPercent);
        coverAttr[0] = background.getSecondColor();
        // When an icon was drawn the mid image height is dropped, so [1] then comes only from the
        // bottom-right image.
        mainHeight = iconDrawn ? 0 : mainHeight;
        coverAttr[1] = Math.max(mainHeight, subHeight);
        return bitmap;
    }
}
