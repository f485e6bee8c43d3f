/*
 * Renders the open note's editor screen into one bitmap and writes it as PNG or JPEG, or writes a
 * plain-text summary of the note to a file. CoverRenderer measures the activity's already laid-out
 * views once in its constructor, then draw() layers the cover background, captured background
 * views, the date, the editor list and the brand bar onto a canvas of that measured size.
 * drawNoteToStream joins the renderer to a bitmap and an output stream. exportPicture drives it
 * through MediaSaver with editor capture mode on, and savePictureToFile writes it straight into a
 * file.
 */
package com.prisario.richeditorlibrary.editor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import assets.CoverAssets;

import com.prisario.richeditorlibrary.editor.view.RichTextEditorLayout;

import doodle.ThemeCategories;

import popup.DialogHelper;

import app.event.AppUtils;
import app.util.NoteBackground;
import app.event.DialogUtils;
import app.util.MediaSaver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

import app.core.NotePreviewText;

import app.thread2.ThreadPools;

import app.util2.ContextUtil;
import app.util2.DensityUtils;
import app.util2.FileUtils;
import app.io.IoUtils;
import app.util2.Logger2;
import app.util2.ToastUtils;

public class NotePictureExporter {

    /**
     * Keeps the canvas geometry computed once from the current view layout, so every draw step
     * places its layer against the same width, height, inset and brand height.
     */
    private static class CoverRenderer {

        private final NoteEditActivity activity;
        private final NoteBackground coverType;
        private final long modifiedDate;
        /**
         * Only set for a custom cover (an id that findById does not know) that has a non-empty
         * path; otherwise it stays null.
         */
        private String coverPath;
        private final View rootView, headView, recyclerView, brandLayout;
        private final RichTextEditorLayout editorLayout;
        /**
         * coverInset is 48dp when the cover has a content frame resource and 0 otherwise;
         * brandHeight is the strip reserved at the bottom for the brand layout.
         */
        private final int coverInset, brandHeight, canvasWidth, canvasHeight;

        public CoverRenderer(NoteEditActivity activity, Note note) {
            this.activity = activity;
            this.coverType = NoteBackground.fromIdOrDefault(note.getCoverId());
            this.modifiedDate = note.getModifiedDate();
            // This local shadows the field. A null from findById marks a custom cover, and the
            // local then falls back to the default style for the inset check below, while the
            // field keeps the result of fromIdOrDefault.
            NoteBackground coverType = NoteBackground.findById(note.getCoverId());
            if (coverType == null) { // 自定义封面
                if (!TextUtils.isEmpty(note.getCoverPath())) this.coverPath = note.getCoverPath();
                coverType = ThemeCategories.defaultStyle;
            }
            rootView = activity.getContentLayout();
            // The views must already be measured; an unlaid-out screen makes construction throw,
            // and drawNoteToStream does not catch it.
            if (rootView == null || rootView.getWidth() <= 0 || rootView.getHeight() <= 0) throw new RuntimeException();
            headView = rootView.findViewById(R.id.note_edit_head);
            editorLayout = (RichTextEditorLayout) rootView.findViewById(R.id.richTextEditorLayout);
            recyclerView = editorLayout.findViewById(R.id.recyclerView);
            brandLayout = rootView.findViewById(R.id.product_brand_layout);

            coverInset = coverType.getContentRes() != 0 ? DensityUtils.dp2px(activity, 48) : 0;// 48dp的间距
            brandHeight = brandLayout.getHeight();
            // Height needed to show the whole note: for example head 200 + list 1500 + 14dp (42 at
            // density 3) + inset 144 + brand 120 gives 2006.
            int minHeight = headView.getHeight() + recyclerView.getHeight() + DensityUtils.dp2px(activity, 14)
                    + coverInset + brandHeight;
            // Visible height from the head's top down plus the brand strip, so a short note still
            // fills the screen: root 2000, head top 100, brand 120 gives 2020, and with the 2006
            // above the canvas is 2020 tall.
            int maxHeight = rootView.getHeight() - headView.getTop() + brandHeight;
            canvasWidth = rootView.getWidth();
            canvasHeight = Math.max(maxHeight, minHeight);
        }

        /**
         * Picks one fill: a type 8 drawable stretched over the canvas, a listed image cover tiled
         * down the page, a custom cover path tiled over white, or a solid colour with the main
         * image anchored above the brand strip. A missing drawable or undecodable image throws,
         * and the catch paints the solid colour instead.
         */
        private void drawCoverBackground(@NonNull Canvas canvas) {
            Bitmap bitmap = null;
            try {
                if (coverType.getType() == 8) {
                    Drawable drawable = ResourcesCompat.getDrawable(activity.getResources(), coverType.getColor(), null);
                    if (drawable != null) {
                        drawable.setBounds(0, 0, canvasWidth, canvasHeight);
                        drawable.draw(canvas);
                    } else {
                        throw new IllegalAccessException();
                    }
                } else if (hasImageCover()) {
                    bitmap = loadScaledBitmap(CoverAssets.getPath(coverType.getMainPath()), canvasWidth);
                    if (bitmap != null) {
                        // Tiles are stacked at the scaled bitmap's height: an 800px tile on a
                        // 2020px canvas is drawn at y = 0, 800 and 1600, and the last tile is
                        // clipped.
                        for (int y = 0; y < canvasHeight; y += bitmap.getHeight()) {
                            canvas.drawBitmap(bitmap, 0, y, null);
                        }
                    } else {
                        throw new IllegalAccessException();
                    }
                } else if (coverType == ThemeCategories.defaultStyle && !TextUtils.isEmpty(coverPath)) {
                    canvas.drawColor(Color.WHITE);
                    bitmap = loadScaledBitmap(coverPath, canvasWidth);
                    if (bitmap != null) {
                        for (int y = 0; y < canvasHeight; y += bitmap.getHeight()) {
                            canvas.drawBitmap(bitmap, 0, y, null);
                        }
                    } else {
                        throw new IllegalAccessException();
                    }
                } else {
                    canvas.drawColor(resolveBackgroundColor(activity));
                    if (!TextUtils.isEmpty(coverType.getMainPath())) {
                        bitmap = loadScaledBitmap(CoverAssets.getPath(coverType.getMainPath()), canvasWidth);
                        if (bitmap != null) {
                            // Bottom-anchors the image so its lower edge sits right above the
                            // brand strip.
                            canvas.drawBitmap(bitmap, 0, canvasHeight - bitmap.getHeight() - brandHeight, null);
                        } else {
                            throw new IllegalAccessException();
                        }
                    }
                }
            } catch (Exception e) {
                canvas.drawColor(resolveBackgroundColor(activity));
            } finally {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }

        /**
         * Renders the main_bg_sub view offscreen and pastes it bottom-aligned above the brand
         * strip; a zero-sized view is skipped, and errors are only logged so the other layers
         * still draw.
         */
        private void drawMainBackground(@NonNull Canvas canvas) {
            Bitmap bitmap = null;
            try {
                View view = rootView.findViewById(R.id.main_bg_sub);
                if (view.getWidth() > 0 && view.getHeight() > 0) {
                    bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(bitmap);
                    view.draw(c);
                    canvas.drawBitmap(bitmap, 0, canvasHeight - bitmap.getHeight() - brandHeight, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }

        private void drawFrameBackground(@NonNull Canvas canvas) {
            if (coverType.getContentRes() != 0) {
                Drawable drawable = ResourcesCompat.getDrawable(activity.getResources(), coverType.getContentRes(), null);
                if (drawable != null) {
                    View frameBg = rootView.findViewById(R.id.frame_bg);
                    int left = frameBg.getLeft(), right = frameBg.getRight();
                    // Spans frame_bg horizontally and runs from the head's bottom to coverInset
                    // above the brand strip, the same 48dp gap the constructor added to minHeight.
                    drawable.setBounds(left, headView.getHeight(), right, canvasHeight - coverInset - brandHeight);
                    drawable.draw(canvas);
                }
            }
        }

        /**
         * Captures the material_top_bg view and pins it to the canvas's top-left corner.
         */
        private void drawMaterialTopBackground(@NonNull Canvas canvas) {
            Bitmap bitmap = null;
            try {
                View view = rootView.findViewById(R.id.material_top_bg);
                if (view.getWidth() > 0 && view.getHeight() > 0) {
                    bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(bitmap);
                    view.draw(c);
                    canvas.drawBitmap(bitmap, 0, 0, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }

        private void drawMaterialBackground(@NonNull Canvas canvas) {
            Bitmap bitmap = null;
            try {
                View view = rootView.findViewById(R.id.material_bg);
                if (view.getWidth() > 0 && view.getHeight() > 0) {
                    bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(bitmap);
                    view.draw(c);
                    // Aligned to the bottom like the main background, but raised by coverInset as
                    // well.
                    canvas.drawBitmap(bitmap, 0, canvasHeight - bitmap.getHeight() - coverInset - brandHeight, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }

        /**
         * Falls back to 0xfff9f9f9 when the resource lookup throws. Type 8 covers keep a drawable
         * id in getColor (see drawCoverBackground), so the default style's colour is used for them
         * instead.
         */
        private int resolveBackgroundColor(Activity activity) {
            int color = 0xfff9f9f9;
            try {
                if (coverType.getType() == 8) {
                    color = activity.getResources().getColor(ThemeCategories.defaultStyle.getColor());
                } else {
                    color = activity.getResources().getColor(coverType.getColor());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return color;
        }

        /**
         * Scales uniformly to the target width, keeping aspect ratio: a 540x960 image at width
         * 1080 gets scale 2.0 and becomes 1080x1920. An image already at that width is returned as
         * is; otherwise the original is recycled once createBitmap returns a different bitmap.
         * Returns null when decoding fails or anything throws.
         */
        private Bitmap loadScaledBitmap(String path, int width) {
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeFile(path);
                if (bitmap == null) return null;
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                float scale = width * 1.0f / w;
                if (scale == 1) return bitmap;
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
                if (!bitmap.equals(bitmap1)) {
                    bitmap.recycle();
                    bitmap = bitmap1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
            return bitmap;
        }

        /**
         * True for covers with a main image that are not among the excluded CUTE covers and are
         * either listed here or of type 6 or 9; these covers are tiled rather than
         * bottom-anchored.
         */
        private boolean hasImageCover() {
            return coverType != null && !TextUtils.isEmpty(coverType.getMainPath()) &&
                    coverType != NoteBackground.CUTE16 &&
                    coverType != NoteBackground.CUTE25 &&
                    coverType != NoteBackground.CUTE24 &&
                    coverType != NoteBackground.CUTE23 &&
                    coverType != NoteBackground.CUTE12 &&
                    coverType != NoteBackground.CUTE09 &&
                    coverType != NoteBackground.CUTE04 &&
                    (coverType == NoteBackground.SPECIAL3 ||
                    coverType == NoteBackground.SHOP4 ||
                    coverType == NoteBackground.SHOP6 ||
                    coverType == NoteBackground.SCHOOL2 ||
                    coverType == NoteBackground.HOLIDAY16 ||
                    coverType == NoteBackground.HOLIDAY25 ||
                    coverType == NoteBackground.HOLIDAY26 ||
                    coverType == NoteBackground.HOLIDAY27 ||
                    coverType == NoteBackground.HOLIDAY28 ||
                    coverType == NoteBackground.HOLIDAY29 ||
                    coverType == NoteBackground.HOLIDAY31 ||
                    coverType == NoteBackground.HOLIDAY32 ||
                    coverType == NoteBackground.HOLIDAY34 ||
                    coverType == NoteBackground.SPECIAL17 ||
                    coverType == NoteBackground.SPECIAL15 ||
                    coverType == NoteBackground.SPECIAL12 ||
                    coverType == NoteBackground.SPECIAL7 ||
                    coverType == NoteBackground.SPECIAL6 ||
                    coverType.getType() == 6 ||
                    coverType.getType() == 9);
        }

        /**
         * Backgrounds go first so the content layers paint over them. Each translate is undone
         * right after its layer, so every layer is placed relative to the canvas origin.
         */
        public void draw(@NonNull Canvas canvas) {
            drawCoverBackground(canvas);
            drawMainBackground(canvas);
            drawFrameBackground(canvas);
            drawMaterialTopBackground(canvas);
            drawMaterialBackground(canvas);

            TextView textView = headView.findViewById(R.id.create_time);
            float left = textView.getLeft(), top = textView.getTop();
            canvas.translate(left, top);
            // The text is drawn with the TextView's own paint so font, size and colour match the
            // screen, with its baseline at the view's height.
            canvas.drawText(AppUtils.formatYear(modifiedDate), 0, textView.getHeight(), textView.getPaint());
            canvas.translate(-left, -top);

            left = editorLayout.getLeft();
            // The list is placed at editorLayout's left and directly below the head.
            top = headView.getHeight();
            canvas.translate(left, top);
            recyclerView.draw(canvas);
            canvas.translate(-left, -top);

            left = 0;
            // The brand layout fills the bottom strip reserved by brandHeight.
            top = canvasHeight - brandHeight;
            canvas.translate(left, top);
            brandLayout.draw(canvas);
            canvas.translate(-left, -top);
        }

        public int getCanvasHeight() {
            return canvasHeight;
        }

        public int getCanvasWidth() {
            return canvasWidth;
        }
    }

    /**
     * Builds "<date>\n", then "<title>\n" only when there is a title, then "\n<summary>\n\n"; the
     * date uses the pattern from the format_datetime_mdhm resource.
     */
    private static String buildShareText(Context context, Note note) {
        String format = ContextUtil.getStringSafe(context, R.string.format_datetime_mdhm);
        StringBuilder text = new StringBuilder();
        text.append(DateFormat.format(format, note.getModifiedDate())).append("\n")
                .append(!TextUtils.isEmpty(note.getTitle()) ? note.getTitle() + "\n" : "");
        NotePreviewText notePreviewText = new NotePreviewText(context, DensityUtils.sp2px(context, 16), Color.BLACK, note);
        text.append("\n").append(notePreviewText.getSummaryText()).append("\n\n");
        return text.toString();
    }

    /**
     * Turns on the loading indicator and capture mode before saving; both onSaved and onError turn
     * them off again. The dialog shows the path passed in, not the returned uri.
     */
    public static void exportPicture(NoteEditActivity activity, final RichTextEditor editor, Note note, final String path, final String fileName) {
        activity.setLoadingVisible(true);
        editor.setCaptureMode(true);
        MediaSaver.SaveRequest request = new MediaSaver.SaveRequest();
        request.setTitle(fileName);
        request.setPath(path);
        request.setMimeType("image/png");
        MediaSaver.getInstance().saveAsync(activity, request, new MediaSaver.SaveCallback() {
            @Override
            public void writeTo(OutputStream outputStream) {
                // PNG is lossless, so the quality of 100 has no effect here.
                drawNoteToStream(activity, note, Bitmap.CompressFormat.PNG, 100, outputStream);
            }

            @Override
            public void onSaved(MediaSaver.SaveRequest request, Uri uri) {
                showExportedDialog(activity, R.string.export_note_as_picture, path);
                editor.finishCapture();
                activity.setLoadingVisible(false);
            }

            @Override
            public void onError(MediaSaver.SaveRequest request, Exception exception) {
                ToastUtils.show(activity, R.string.failed_sdcard_export);
                editor.finishCapture();
                activity.setLoadingVisible(false);
            }
        });
    }

    /**
     * Queues an ExportTask on the IO executor and returns at once; the task itself reports the
     * result.
     */
    public static void exportPictureAsync(Activity activity, RichTextEditor editor, Note note, String path) {
        ThreadPools.getIoExecutor().execute(new ExportTask(note, editor, activity, path));
    }

    /**
     * Prepares the file at path, then writes the share text from buildShareText, returning the
     * result of IoUtils.writeText.
     */
    static boolean saveNoteImage(Context context, String path, Note note) {
        File file = new File(path);
        FileUtils.prepareFile(path, true);
        return IoUtils.writeText(NotePictureExporter.buildShareText(context, note), file);
    }

    /**
     * Writes a JPEG at quality 100. Any exception, including CoverRenderer's unmeasured-layout
     * one, is logged and turns into false, and the stream is closed in every case.
     */
    public static boolean savePictureToFile(NoteEditActivity activity, Note note, String path) {
        FileOutputStream fileOutputStream = null;
        try {
            FileUtils.prepareFile(path, true);
            fileOutputStream = new FileOutputStream(path);
            drawNoteToStream(activity, note, Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            return true;
        } catch (Exception e) {
            Logger2.error("makePicture", e);
            return false;
        } finally {
            IoUtils.closeQuietly(fileOutputStream);
        }
    }

    public static void drawNoteToStream(NoteEditActivity activity, Note note, Bitmap.CompressFormat format, int quality, OutputStream outputStream) {
        Bitmap bitmap = null;
        try {// 将笔记绘制到图片上
            CoverRenderer coverRenderer = new CoverRenderer(activity, note);
            // RGB_565 uses two bytes per pixel and has no alpha channel, so it halves memory
            // compared with ARGB_8888.
            bitmap = Bitmap.createBitmap(coverRenderer.getCanvasWidth(), coverRenderer.getCanvasHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            coverRenderer.draw(canvas);
            bitmap.compress(format, quality, outputStream);
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /**
     * dialogId is a string resource used as the title; the message shows the file's name and its
     * parent directory.
     */
    static void showExportedDialog(Activity activity, int dialogId, String path) {
        File file = new File(path);
        DialogHelper.DialogBuilder builder = DialogUtils.createSecondaryConfig(activity);
        builder.title = activity.getString(dialogId);
        builder.message = ContextUtil.getStringSafe(activity, R.string.format_exported_file_location, file.getName(), file.getParent());
        builder.positiveText = activity.getString(R.string.confirm);
        DialogHelper.show(activity, builder);
    }
}
