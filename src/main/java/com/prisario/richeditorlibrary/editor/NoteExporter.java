/*
 * Exports a note as a text file or as a JPEG picture. For text, `TextExportTask` runs on the
 * thread pool, stores the editor's serialized content in the note, and `writeNoteText` writes the
 * date, the title and the built text. For a picture, `NoteCanvasRenderer` reads the current layout
 * of the edit activity's views. It redraws background, cover, materials, time, list content and
 * brand strip into one tall RGB_565 bitmap, which is compressed to the output stream. Both export
 * paths end in `showExportedDialog`.
 */
package com.prisario.richeditorlibrary.editor;

import app.util2.DensityUtils;
import app.util2.FileUtils;
import app.io.IoUtils;
import app.util2.Logger2;
import app.util2.ToastUtils;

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

import androidx.core.content.res.ResourcesCompat;

import app.core.NoteTextBuilder;
import app.notes.resource.UpdateHelper;
import app.util.AppUtils;
import popup.DialogHelper;
import app.util.MediaSaver;
import app.util.NoteBackground;

import com.prisario.richeditorlibrary.editor.view.RichTextEditorLayout;

import doodle.ThemeCategories;


import app.thread.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

public class NoteExporter {

    /**
     * The layout is: the modified date in the `format_datetime_mdhm` pattern, the title line only
     * when it is non-empty, a blank line, the note text built at 16sp in black, then two newlines.
     */
    private static String buildNoteDescription(Context context, Note note) {
        String format = context.getString(R.string.format_datetime_mdhm);
        StringBuilder builds = new StringBuilder();
        builds.append(DateFormat.format(format, note.getModifiedDate())).append("\n");
        if (!TextUtils.isEmpty(note.getTitle())) {
            builds.append(note.getTitle()).append("\n");
        }
        NoteTextBuilder noteTextBuilder = new NoteTextBuilder(context, DensityUtils.spToPx(context, 16), Color.BLACK, note);
        builds.append("\n").append(noteTextBuilder.buildText()).append("\n\n");
        return builds.toString();
    }

    /**
     * Editor input is locked and the loading bar shown before the save starts. `onSaved` and
     * `onError` both unlock input and hide the bar. The picture itself is rendered inside
     * `writeTo` at JPEG quality 100.
     */
    public static void exportNoteAsPicture(final NoteEditActivity context, final RichTextEditor richTextEditor, final Note note, final String notePath, String title) {
        context.showLoadingBar(true);
        richTextEditor.setInputLocked(true);
        MediaSaver.SaveRequest saveRequest = new MediaSaver.SaveRequest();
        saveRequest.setTitle(title);
        saveRequest.setPath(notePath);
        saveRequest.setMimeType("image/jpeg");
        MediaSaver.getInstance().saveAsync(context, saveRequest, new MediaSaver.SaveCallback() {
            @Override
            public void writeTo(OutputStream outputStream) {
                writeNotePicture(context, note, Bitmap.CompressFormat.JPEG, 100, outputStream);
            }

            @Override
            public void onSaved(MediaSaver.SaveRequest request, Uri pathUri) {
                showExportedDialog(context, R.string.export_note_as_picture, notePath);
                richTextEditor.setInputLocked(false);
                context.showLoadingBar(false);
            }

            @Override
            public void onError(MediaSaver.SaveRequest request, Exception e) {
                ToastUtils.show(context, R.string.failed_sdcard_export);
                richTextEditor.setInputLocked(false);
                context.showLoadingBar(false);
            }
        });
    }


    /**
     * Takes every size it needs from the views when it is built. `drawAll` then paints its layers
     * in order onto a canvas of `getBitmapWidth` by `getBitmapHeight`, so later layers cover
     * earlier ones.
     */
    private static class NoteCanvasRenderer {
        private final NoteBackground cover;
        private final long modifiedDate;
        private final View container;
        private final View headView;
        private final RichTextEditorLayout editorLayout;
        private final View recyclerView;
        private final View brandLayout;
        private final NoteEditActivity activity;
        private final int coverPadding;
        private final int brandHeight;
        private final int width;
        private final int height;

        public NoteCanvasRenderer(NoteEditActivity activity, Note note) {
            this.activity = activity;
            this.cover = NoteBackground.fromIdOrDefault(note.getCoverId());
            this.modifiedDate = note.getModifiedDate();
            this.container = activity.getContentLayout();
            // The container must already be laid out. Otherwise a `RuntimeException` escapes to
            // `writeNotePicture`, which does not catch it; `saveNotePicture` turns it into false.
            if (container == null || container.getWidth() <= 0 || container.getHeight() <= 0)
                throw new RuntimeException();
            this.headView = container.findViewById(R.id.note_edit_head);
            this.editorLayout = container.findViewById(R.id.richTextEditorLayout);
            this.recyclerView = editorLayout.findViewById(R.id.recyclerView);
            this.brandLayout = container.findViewById(R.id.product_brand_layout);
            // The 8dp padding exists only when the cover has a content resource. It is reserved
            // above the brand strip by the cover and bottom-material layers.
            this.coverPadding = cover.getContentRes() != 0 ? DensityUtils.dpToPx(activity, 8) : 0;
            this.brandHeight = brandLayout.getHeight();
            // The bitmap is as tall as the larger of full content and visible screen. Suppose head
            // 200, list 1500, 14dp → 42, padding 24 and brand 100: content is 1866. With container
            // 2000 and head top 50, visible is 2050, so the height is 2050.
            int contentHeight = headView.getHeight() + recyclerView.getHeight() + DensityUtils.dpToPx(activity, 14) + coverPadding + brandHeight;
            int visibleHeight = container.getHeight() - headView.getTop() + brandHeight;
            this.width = container.getWidth();
            this.height = Math.max(visibleHeight, contentHeight);
        }

        private void drawCover(Canvas canvas) {
            // 画封面
            if (cover.getContentRes() != 0) {
                Drawable coverDrawable = ResourcesCompat.getDrawable(activity.getResources(), cover.getContentRes(), null);
                if (coverDrawable != null) {
                    View frameBg = container.findViewById(R.id.frame_bg);
                    int left = frameBg.getLeft();
                    int right = frameBg.getRight();
                    // The bottom bound works out to height - coverPadding - brandHeight. The cover
                    // therefore spans the width of frame_bg from below the head down to just above
                    // the padding and brand strip.
                    coverDrawable.setBounds(left, headView.getHeight(), right, height - height + height - coverPadding - brandHeight);
                    coverDrawable.draw(canvas);
                }
            }
        }

        /**
         * Type 8 stretches the drawable named by `cover.getColor()` over the whole canvas. Type 6
         * loads the wallpaper scaled to the canvas width and tiles it downward. Any other type, a
         * null drawable or bitmap (turned into an exception), or any other failure fills the
         * fallback color. The wallpaper bitmap is recycled once drawing ends.
         */
        private void drawBackground(Canvas canvas) {
            Bitmap bitmap = null;
            try {
                if (cover.getType() == 8) {
                    Drawable primaryDrawable = ResourcesCompat.getDrawable(activity.getResources(), cover.getColor(), null);
                    if (primaryDrawable != null) {
                        primaryDrawable.setBounds(0, 0, width, height);
                        primaryDrawable.draw(canvas);
                    } else
                        throw new IllegalAccessException();
                } else if (cover.getType() == 6) {
                    bitmap = loadScaledBitmap(UpdateHelper.resolveWallpaperUrl(cover.getMainPath()), width);
                    if (bitmap != null) {
                        int y = 0;
                        // Tiles start at y = 0 and repeat every bitmap height. With height 2050
                        // and a tile 800 high, tiles are drawn at 0, 800 and 1600, and the last
                        // one is clipped by the canvas.
                        while (y < height) {
                            canvas.drawBitmap(bitmap, 0, y, null);
                            y += bitmap.getHeight();
                        }
                    } else
                        throw new IllegalAccessException();
                } else {
                    // 全屏填充
                    canvas.drawColor(getFallbackColor(activity));
                }
            } catch (Exception e) {
                canvas.drawColor(getFallbackColor(activity));
            } finally {
                if (null != bitmap) {
                    bitmap.recycle();
                }
            }
        }

        /**
         * Type 8 takes the default theme style's color; other types take the cover's color
         * resource. If the resource lookup throws, the light grey default is kept.
         */
        private int getFallbackColor(Activity activity) {
            int color = 0xFFF9F9F9;
            try {
                if (cover.getType() == 8) {
                    color = activity.getResources().getColor(ThemeCategories.defaultStyle.getColor());
                } else {
                    color = activity.getResources().getColor(cover.getColor());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return color;
        }

        /**
         * Renders the material_bg view into an offscreen bitmap of its own size. It is drawn so
         * its bottom edge sits just above the cover padding and brand strip. The layer is skipped
         * when the view has zero size; errors are logged and ignored, and the bitmap is always
         * recycled.
         */
        private void drawBottomMaterial(Canvas canvas) {
            Bitmap bitmapClip = null;
            try {
                View materialBgView = container.findViewById(R.id.material_bg);
                if (materialBgView.getWidth() > 0 && materialBgView.getHeight() > 0) {
                    bitmapClip = Bitmap.createBitmap(materialBgView.getWidth(), materialBgView.getHeight(), Bitmap.Config.ARGB_8888);
                    materialBgView.draw(new Canvas(bitmapClip));
                    canvas.drawBitmap(bitmapClip, 0, height - bitmapClip.getHeight() - coverPadding - brandHeight, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != bitmapClip) {
                    bitmapClip.recycle();
                }
            }
        }

        /**
         * Same process as the bottom material, but drawn at the canvas origin with no offset.
         */
        private void drawTopMaterial(Canvas canvas) {
            Bitmap bitmapClip = null;
            try {
                View materialBgView = container.findViewById(R.id.material_top_bg);
                if (materialBgView.getWidth() > 0 && materialBgView.getHeight() > 0) {
                    bitmapClip = Bitmap.createBitmap(materialBgView.getWidth(), materialBgView.getHeight(), Bitmap.Config.ARGB_8888);
                    materialBgView.draw(new Canvas(bitmapClip));
                    canvas.drawBitmap(bitmapClip, 0, 0, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != bitmapClip) {
                    bitmapClip.recycle();
                }
            }
        }

        // 把根布局画到画布上
        public void drawAll(Canvas canvas) {
            // Each `translate` is undone right after its draw, so every layer is placed from the
            // canvas origin. Background and cover go first so that text and views paint over them.
            drawBackground(canvas);
            drawCover(canvas);
            drawTopMaterial(canvas);
            drawBottomMaterial(canvas);
            TextView createTime = headView.findViewById(R.id.create_time);
            float createTimeX = createTime.getLeft(), createTimeY = createTime.getTop();
            canvas.translate(createTimeX, createTimeY);
            // Uses the `TextView`'s own paint, so the text matches its on-screen style. The text
            // drawn is the formatted modified date, not the view's current text, with its baseline
            // at the view's height.
            canvas.drawText(AppUtils.formatFullYear(modifiedDate), 0, createTime.getHeight(), createTime.getPaint());
            canvas.translate(-createTimeX, -createTimeY);
            // The list is placed at the editor layout's left edge, directly under the head,
            // whatever its on-screen top. This lets the full scrolled content be drawn rather than
            // only the visible part.
            float editorLayoutX = editorLayout.getLeft(), editorLayoutY = headView.getHeight();
            canvas.translate(editorLayoutX, editorLayoutY);
            recyclerView.draw(canvas);
            canvas.translate(-editorLayoutX, -editorLayoutY);
            // The brand strip fills the last `brandHeight` pixels of the bitmap.
            canvas.translate(0, height - brandHeight);
            brandLayout.draw(canvas);
            canvas.translate(-0, -(height - brandHeight));
        }

        public int getBitmapHeight() {
            return height;
        }

        public int getBitmapWidth() {
            return width;
        }
    }

    /**
     * Scales the image evenly so its width equals the target width. A 720 × 1280 image with target
     * 1080 gets scale 1.5 and becomes 1080 × 1920. At exactly scale 1 the decoded bitmap is
     * returned as is. The original is recycled only when `createBitmap` returned a different
     * object. It returns null if decoding fails or anything throws.
     */
    private static Bitmap loadScaledBitmap(String wallpaperUrl, int width) {
        try {
            Bitmap decodeBitmap = BitmapFactory.decodeFile(wallpaperUrl);
            if (decodeBitmap == null) return null;
            int widthBitmap = decodeBitmap.getWidth();
            int heightBitmap = decodeBitmap.getHeight();
            float maxSize = width;
            float scale = maxSize / widthBitmap;
            if (scale == 1.0F) {
                return decodeBitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            Bitmap newBitmap = Bitmap.createBitmap(decodeBitmap, 0, 0, widthBitmap, heightBitmap, matrix, true);
            if (!decodeBitmap.equals(newBitmap)) {
                decodeBitmap.recycle();
            }
            return newBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates the file, then writes the built description. The return value is whatever
     * `IoUtils.writeText` reports.
     */
    static boolean writeNoteText(Context context, String notePath, Note note) {
        File noteFile = new File(notePath);
        FileUtils.createFile(notePath, true);
        String description = buildNoteDescription(context, note);
        return IoUtils.writeText(description, noteFile);
    }

    /**
     * A synchronous version of the picture export that writes a JPEG at quality 100 straight to
     * the path. Any exception is logged and gives false, including the renderer's exception for an
     * unmeasured layout, and the stream is closed in every case.
     */
    public static boolean saveNotePicture(NoteEditActivity context, Note note, String notePath) {
        FileOutputStream fos = null;
        try {
            FileUtils.createFile(notePath, true);
            fos = new FileOutputStream(notePath);
            writeNotePicture(context, note, Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            Logger2.error("makePicture", e);
            return false;
        } finally {
            IoUtils.close(fos);
        }
        return true;
    }

    /**
     * Exceptions are not caught here; they reach the caller after the bitmap is recycled. The
     * bitmap is recycled even after a successful compress, so nothing keeps it.
     */
    public static void writeNotePicture(NoteEditActivity activity, Note note, Bitmap.CompressFormat format, int quality, OutputStream outputStream) {
        Bitmap bitmap = null;
        // 生成图片
        try {
            NoteCanvasRenderer renderer = new NoteCanvasRenderer(activity, note);
            // RGB_565 uses 2 bytes per pixel and has no alpha, so a 1080 × 2050 picture needs 1080
            // × 2050 × 2 = 4,428,000 bytes.
            bitmap = Bitmap.createBitmap(renderer.getBitmapWidth(), renderer.getBitmapHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            renderer.drawAll(canvas);
            bitmap.compress(format, quality, outputStream);
        } finally {
            if (null != bitmap) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Returns at once. Writing and the result dialog or toast happen later, from the pool thread.
     */
    public static void exportNoteAsText(Activity context, RichTextEditor richTextEditor, Note note, String notePath) {
        ThreadPool.get().execute(new TextExportTask(note, richTextEditor, context, notePath));
    }

    /**
     * The message gives the exported file's name and its parent folder, and the dialog has one
     * confirm button.
     */
    static void showExportedDialog(Activity context, int titleId, String notePath) {
        File noteFile = new File(notePath);
        DialogHelper.DialogBuilder builder = DialogHelper.newBuilder(context);
        builder.title = context.getString(titleId);
        builder.message = context.getString(R.string.format_exported_file_location, noteFile.getName(), noteFile.getParent());
        builder.positiveText = context.getString(R.string.confirm);
        DialogHelper.show(context, builder);
    }
}
