/*
 * Saves the open doodle session into the current recording draft and renders a flattened JPEG
 * preview of it. exportSync runs exportDraft under one lock: it writes the pen bitmap, a sticker
 * snapshot and a copy of the underlay into the interrupted-draft directory, records them in a new
 * ImageEntity and saves the draft. It then composites a preview with writePreview and, if that
 * works, saves the draft again pointing at the preview. saveComposite reuses the same rendering to
 * write only an image file.
 */
package app.doodle.draft;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.prisario.richeditorlibrary.activity.DoodleActivity;
import com.prisario.richeditorlibrary.editor.entity.ImageEntity;
import com.prisario.richeditorlibrary.view.sticker.DoodleEditableStickers;
import com.prisario.richeditorlibrary.view.sticker.Sticker;
import com.prisario.richeditorlibrary.view.sticker.StickerView;

import java.util.List;

import app.draft.DraftStore;
import app.draft.FileCopier;
import app.draft.RecordingDraft;

import app.util.ImageUtils;
import app.event.StickerFileStorage;
import app.event.StoragePaths;

import app.util2.FileUtils;
import app.util2.Logger2;

import app.doodle.DoodleCanvas;

import app.doodle.support.DoodleBgs;

public final class DoodleDraftExporter {
    /**
     * Held by exportSync only, so two exports never write the same draft files or save the draft
     * at the same time.
     */
    private static final Object LOCK = new Object();

    private static Paint newPaint() {
        return new Paint(3);
    }

    private static boolean isBitmapUsable(Bitmap b) {
        return b != null && !b.isRecycled() && b.getWidth() > 0 && b.getHeight() > 0;
    }

    /**
     * Prefers the laid-out size of the aspect layout and falls back to the pen bitmap's own size;
     * null, when neither is usable, makes writePreview return false.
     */
    private static int[] getCanvasSize(DoodleActivity a, Bitmap canvas) {
        View v = a.getAspectLayout();
        if (v != null && v.getWidth() > 0 && v.getHeight() > 0) {
            return new int[]{v.getWidth(), v.getHeight()};
        } else if (isBitmapUsable(canvas)) {
            return new int[]{canvas.getWidth(), canvas.getHeight()};
        } else {
            return null;
        }
    }

    private static void recycleBitmap(Bitmap b) {
        if (b != null && !b.isRecycled()) {
            b.recycle();
        }
    }

    public static boolean exportSync(DoodleActivity a) {
        if (a == null) return false;
        synchronized (LOCK) {
            return exportDraft(a);
        }
    }

    /**
     * Returns false when there is no draft or key, no canvas or entity, or nothing unsaved. The
     * draft is saved once with the component files, so it survives a failed preview, and again
     * with the preview path and a fresh timestamp.
     */
    private static boolean exportDraft(DoodleActivity a) {
        RecordingDraft d = DraftStore.getRecordingDraft();
        if (d == null || d.key == null) return false;
        DoodleCanvas s = a.getCanvas();
        ImageEntity src = a.getEntity();
        if (s == null || src == null || !a.hasUnsavedChanges()) return false;
        Bitmap canvas = s.getBitmap();
        if (!isBitmapUsable(canvas)) return false;
        try {
            ImageEntity dst = buildDraftEntity(a, src, canvas, d.key);
            if (dst == null) return false;
            d.entity = dst;
            DraftStore.saveRecordingDraft(d);

            // Shares the per-key prefix with the other draft files, e.g. key "abc" gives
            // "doodle_abc_draw.jpg" next to "doodle_abc_pen.png".
            String prev = StoragePaths.getInterruptedDraftDir() + "doodle_" + d.key + "_draw.jpg";
            try {
                if (writePreview(a, src, canvas, prev)) {
                    dst.path = prev;
                    dst.timestamp = System.currentTimeMillis();
                    d.entity = dst;
                    DraftStore.saveRecordingDraft(d);
                }
            } catch (Throwable t) {
                Logger2.error("DoodleDraftExporter", "preview.err: " + t);
            }

            return true;
        } catch (Exception e) {
            Logger2.error("DoodleDraftExporter", "exportSync.err: " + e);
            return false;
        }
    }

    public static boolean saveComposite(DoodleActivity a, String outputPath) {
        // Writes only the composite image to outputPath. The recording draft is left unchanged.
        if (a == null || outputPath == null) return false;
        // Unlike exportSync, this path takes no lock and does not require unsaved changes.
        DoodleCanvas s = a.getCanvas();
        ImageEntity src = a.getEntity();
        if (s == null || src == null) return false;
        try {
            Bitmap canvas = s.getBitmap();
            return writePreview(a, src, canvas, outputPath);
        } catch (Throwable t) {
            Logger2.error("DoodleDraftExporter", "saveComposite.err: " + t);
            return false;
        }
    }

    private static BitmapFactory.Options createDecodeOptions() {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return o;
    }

    // Doubles the sample size while the image is still more than twice the requested size.
    private static int calculateInSampleSize(int w, int h, int rw, int rh) {
        // Unknown bounds (a failed bounds decode leaves non-positive sizes) decode at full size.
        if (w <= 0 || h <= 0 || rw <= 0 || rh <= 0) {
            return 1;
        }
        int s = 1;
        // Example: 4000x3000 for 1000x800 gives s=2 (2000 is not above 2000), so the bitmap
        // decodes at 2000x1500, never below twice the target.
        while (w / s > rw * 2 || h / s > rh * 2) {
            // Stops before a halving would shrink either side under one pixel.
            if (w / (s * 2) < 1 || h / (s * 2) < 1) break;
            s *= 2;
        }
        return s;
    }

    private static boolean writePreview(DoodleActivity a, ImageEntity src, Bitmap canvas, String outputPath) {
        int[] size = getCanvasSize(a, canvas);
        if (size == null) {
            return false;
        }

        Bitmap preview = null;
        Bitmap background = null;
        Bitmap toolOverlay = null;
        try {
            // Layers are drawn in order, each covering the earlier ones: white, background,
            // underlay, stickers, then pen strokes on top.
            preview = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(preview);
            // -1 is opaque white as an ARGB int; JPEG has no alpha, so transparent areas end up
            // white instead of black.
            c.drawColor(-1);
            background = decodeBackground(a, src.doodleBg, size[0], size[1]);
            drawBitmapFit(c, background, size[0], size[1]);
            toolOverlay = decodeFileScaled(src.doodleImage, size[0], size[1]);
            drawBitmapStretch(c, toolOverlay, size[0], size[1]);
            drawStickers(c, a.getStickerView(), size[0], size[1]);
            // The pen bitmap is drawn at its own pixel size from the origin, not scaled to the
            // output size.
            drawBitmapSafe(c, canvas);
            ImageUtils.compressToFile(preview, Bitmap.CompressFormat.JPEG, 90, outputPath);
            // Success is judged by the file existing after compression.
            return FileUtils.exists(outputPath);
        } catch (Throwable t) {
            Logger2.error("DoodleDraftExporter", "writePreview.err: " + t);
            return false;
        } finally {
            recycleBitmap(background);
            recycleBitmap(toolOverlay);
            recycleBitmap(preview);
        }
    }

    private static Bitmap decodeBackground(DoodleActivity a, String name, int w, int h) {
        if (name == null || name.length() == 0) return null;
        try {
            // The name is first tried as a drawable resource; getIdentifier returns 0 when none
            // exists, and the name is then treated as a stored background file.
            int res = a.getResources().getIdentifier(name, "drawable", a.getPackageName());
            if (res != 0) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                // Bounds-only decode reads dimensions without allocating pixels, so the sample
                // size can be chosen before the real decode.
                BitmapFactory.decodeResource(a.getResources(), res, bounds);
                BitmapFactory.Options o = createDecodeOptions();
                o.inSampleSize = calculateInSampleSize(bounds.outWidth, bounds.outHeight, w, h);
                return BitmapFactory.decodeResource(a.getResources(), res, o);
            } else {
                return decodeFileScaled(DoodleBgs.getSavePath(name), w, h);
            }
        } catch (Exception e) {
            Logger2.error("DoodleDraftExporter", "decodeBackground.err: " + e);
            return null;
        }
    }

    private static Bitmap decodeFileScaled(String path, int w, int h) {
        if (!FileUtils.exists(path)) return null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            BitmapFactory.Options o = createDecodeOptions();
            o.inSampleSize = calculateInSampleSize(bounds.outWidth, bounds.outHeight, w, h);
            return BitmapFactory.decodeFile(path, o);
        } catch (Exception e) {
            Logger2.error("DoodleDraftExporter", "decodeSoftware.err: " + e);
            return null;
        }
    }

    private static void drawBitmapFit(Canvas c, Bitmap b, int w, int h) {
        if (!isBitmapUsable(b) || w <= 0 || h <= 0) return;
        // Uniform scale keeps the aspect ratio: 1000x500 into 800x800 gives s=0.8, drawn 800x400
        // with top 200, centred with bars.
        float s = Math.min((float) w / b.getWidth(), (float) h / b.getHeight());
        float dw = b.getWidth() * s;
        float dh = b.getHeight() * s;
        float left = (w - dw) / 2f;
        float top = (h - dh) / 2f;
        c.drawBitmap(b, null, new RectF(left, top, left + dw, top + dh), newPaint());
    }

    private static void drawBitmapStretch(Canvas c, Bitmap b, int w, int h) {
        if (isBitmapUsable(b) && w > 0 && h > 0) {
            // Ignores aspect ratio so the underlay always covers the whole output.
            c.drawBitmap(b, null, new RectF(0, 0, w, h), newPaint());
        }
    }

    // Falls back to drawing an ARGB_8888 copy when the bitmap cannot be drawn directly.
    private static void drawBitmapSafe(Canvas c, Bitmap b) {
        if (!isBitmapUsable(b)) return;
        try {
            c.drawBitmap(b, 0, 0, null);
        } catch (RuntimeException ex) {
            // The copy is local, so it is recycled in the finally block after drawing.
            Bitmap copy = b.copy(Bitmap.Config.ARGB_8888, false);
            if (copy == null) return;
            try {
                c.drawBitmap(copy, 0, 0, null);
            } finally {
                copy.recycle();
            }
        }
    }

    private static void drawStickers(Canvas c, StickerView v, int w, int h) {
        if (v == null || v.getStickers() == null) return;
        int vw = v.getWidth();
        int vh = v.getHeight();
        c.save();
        try {
            // Stickers hold view coordinates; e.g. a 400x600 view into 800x1200 output scales by 2
            // on both axes.
            if (vw > 0 && vh > 0 && (vw != w || vh != h)) {
                c.scale((float) w / vw, (float) h / vh);
            }
            for (Sticker s : v.getStickers()) {
                // Locked stickers are left out, and a sticker that throws is skipped without
                // stopping the rest.
                if (s == null || s.isLocked()) continue;
                try {
                    s.draw(c);
                } catch (RuntimeException ignored) {
                }
            }
        } finally {
            // Restoring removes the sticker scale so the pen layer drawn next is not scaled.
            c.restore();
        }
    }

    // ===== Draft entity =====

    private static ImageEntity buildDraftEntity(DoodleActivity a, ImageEntity src, Bitmap canvas, String key) {
        // All component files share this prefix, so a later export with the same key overwrites
        // them.
        String prefix = StoragePaths.getInterruptedDraftDir() + "doodle_" + key + "_";
        ImageEntity dst = new ImageEntity();
        dst.doodleBg = src.doodleBg;
        writePen(dst, canvas, prefix + "pen.png");
        writeStickers(a, src, dst, prefix + "stickers.dat");
        writeUnderlay(src, dst, prefix + "underlay.jpg");
        // Returns null when neither the pen file nor the underlay copy (nor a path) exists
        // locally; a sticker file alone does not make a usable draft.
        if (!RecordingDraft.isExistingLocal(dst.path) && !RecordingDraft.isExistingLocal(dst.penPath) && !RecordingDraft.isExistingLocal(dst.doodleImage)) {
            return null;
        }
        return dst;
    }

    private static void writePen(ImageEntity dst, Bitmap canvas, String path) {
        if (isBitmapUsable(canvas)) {
            try {
                // PNG at full quality keeps the stroke alpha so the pen layer can be laid over
                // other layers again; penPath is set only if the file then exists.
                ImageUtils.compressToFile(canvas, Bitmap.CompressFormat.PNG, 100, path);
                if (RecordingDraft.isExistingLocal(path)) dst.penPath = path;
            } catch (Exception e) {
                Logger2.error("DoodleDraftExporter", "writePen.err: " + e);
            }
        }
    }

    private static void writeStickers(DoodleActivity a, ImageEntity src, ImageEntity dst, String path) {
        try {
            StickerView v = a.getStickerView();
            List<Sticker> stickers = v != null ? v.getStickers() : null;
            // Live stickers are serialized; with none, a previously saved sticker file is copied
            // only if the source marks it unchanged; otherwise the field is not set.
            if (stickers != null && !stickers.isEmpty()) {
                DoodleEditableStickers snapshot = new DoodleEditableStickers(
                        stickers, a.getCanvasHeight(), a.getCanvasWidth());
                if (StickerFileStorage.writeStickers(snapshot, path)
                        && RecordingDraft.isExistingLocal(path)) {
                    dst.doodleEditableStickersFilePath = path;
                }
            } else if (!src.doodleEditableStickersHadChanged
                    && FileUtils.exists(src.doodleEditableStickersFilePath)) {
                if (FileCopier.copyFile(src.doodleEditableStickersFilePath, path)) {
                    dst.doodleEditableStickersFilePath = path;
                }
            }
        } catch (Exception e) {
            Logger2.error("DoodleDraftExporter", "writeStickers.err: " + e);
        }
    }

    private static void writeUnderlay(ImageEntity src, ImageEntity dst, String path) {
        if (FileUtils.exists(src.doodleImage)) {
            try {
                // doodleImage is pointed at the draft copy only when the copy succeeds.
                if (FileCopier.copyFile(src.doodleImage, path)) dst.doodleImage = path;
            } catch (Exception e) {
                Logger2.error("DoodleDraftExporter", "writeUnderlay.err: " + e);
            }
        }
    }
}
