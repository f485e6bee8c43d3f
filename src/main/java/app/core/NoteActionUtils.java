/*
 * Answers selection questions about lists of notes, copies and creates notes, paints note card
 * backgrounds, and changes favorite, lock and pin state. The state-changing methods run on the
 * ThreadPool executor. They write through NoteDao, refresh widgets where they need to, notify
 * EventBus, call ListRefresher.refreshList and show a toast. bindNoteBackground chooses between a
 * user cover file and a NoteBackground preset, then returns a color for the caller.
 */
package app.core;

import app.util2.ToastUtils;
import app.util2.FileUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.common.MainThreadHandler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;

import androidx.core.util.Consumer;

import com.bumptech.glide.Glide;
import com.prisario.richeditorlibrary.view.NoteItemBackgroundView;

import refresh.ListRefresher;

import app.util.EventBus;
import app.event.FontConfig;
import app.util.NoteBackground;

import app.thread.ThreadPool;

import app.res.DrawableLoader;

import app.image.ImageLoader;

import app.transform.ImageTransforms;

import app.notes.resource.UpdateHelper;

import java.util.Arrays;
import java.util.List;

import app.dao.LabelDao;
import dao.NoteDao;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

public class NoteActionUtils {

    public static boolean allAlerted(List<Note> notes) {
        // An empty list returns false, so an empty selection does not count as all alerted.
        // allPinned, allLocked and allFavorite follow the same rule, and each treats a date of 0
        // as the flag being unset.
        if (notes.isEmpty())
            return false;
        for (Note note : notes) {
            if (note.getAlertDate() == 0)
                return false;
        }
        return true;
    }

    public static boolean allPinned(List<Note> notes) {
        if (notes.isEmpty())
            return false;
        for (Note note : notes) {
            if (note.getPinDate() == 0)
                return false;
        }
        return true;
    }

    public static boolean anyLabelLocked(List<Note> notes) {
        // No empty check is needed here: an empty list skips the loop and returns false. anyLocked
        // below works the same way.
        for (Note note : notes) {
            if (note.isLabelLocked())
                return true;
        }
        return false;
    }

    public static boolean allLocked(List<Note> notes) {
        if (notes.isEmpty())
            return false;
        for (Note note : notes) {
            if (note.getLockDate() == 0)
                return false;
        }
        return true;
    }

    public static boolean allFavorite(List<Note> notes) {
        if (notes.isEmpty())
            return false;
        for (Note note : notes) {
            if (note.getFavoriteDate() == 0)
                return false;
        }
        return true;
    }

    public static boolean anyLocked(List<Note> notes) {
        for (Note note : notes) {
            if (note.getLockDate() > 0) {
                return true;
            }
        }
        return false;
    }

    public static void copyNote(Context context, Note source) {
        copyNoteAndNotify(context, source, true, null);
    }

    public static void copyNoteAndNotify(Context context, Note source, boolean notifyDbChange, Consumer<Note> callback) {
        ThreadPool.getExecutor().execute(() -> {
            // The copy starts from createDefaultNote, so its id is 0 and its created, modified and
            // show dates are the current time. copyNoteFields then overwrites the label, content,
            // state dates, font and cover from the source, but leaves those three dates alone.
            Note copied = createDefaultNote();
            copyNoteFields(copied, source);
            // The source's label links are read from LabelDao and passed to createNote, so the
            // copy is filed under the same labels.
            List<Long> labelIds = LabelDao.getInstance().getLabelIdsByNote(source.getId());
            NoteDao.getInstance().createNote(copied, labelIds);
            NotePreferences.getInstance().setAdShowFirstInstall(false);
            // When notifyDbChange is false, only the EventBus refresh is skipped. The callback,
            // which runs on the executor thread with the in-memory copy after it is created, the
            // list refresh and the toast still happen.
            if (notifyDbChange)
                EventBus.getInstance().refresh();
            if (callback != null)
                callback.accept(copied);
            ListRefresher.refreshList();
            ToastUtils.show(context, R.string.copy_successfully);
        });
    }

    public static void copyNoteFields(Note dst, Note src) {
        dst.setLabelId(src.getLabelId());
        dst.setLabelLocked(src.isLabelLocked());
        dst.setTitle(src.getTitle());
        dst.setData(src.getData());
        dst.setDataVersion(src.getDataVersion());
        dst.setLockDate(src.getLockDate());
        dst.setArchiveDate(src.getArchiveDate());
        dst.setPinDate(src.getPinDate());
        dst.setFavoriteDate(src.getFavoriteDate());
        dst.setFontName(src.getFontName());
        dst.setCoverId(src.getCoverId());
        dst.setCoverPath(src.getCoverPath());
    }

    public static Note createDefaultNote() {
        return createNoteForLabel(Label.ALL_NOTE);
    }

    public static Note createNoteForLabel(Label label) {
        Note note = new Note();
        // Only a label of type TYPE_LABELS assigns its id to the note. Every other label type
        // gives labelId 0.
        if (label.getType() == Label.TYPE_LABELS) {
            note.setLabelId(label.getId());
            // A note created inside a locked label is locked at creation time, so it matches the
            // label's state.
            if (label.getLockDate() > 0) {
                note.setLockDate(System.currentTimeMillis());
            }
        } else {
            note.setLabelId(0);
        }
        note.setId(0);
        note.setTitle("");
        note.setData("");
        note.setDataVersion(1);
        note.setCreatedDate(System.currentTimeMillis());
        note.setModifiedDate(note.getCreatedDate());
        note.setShowDate(note.getCreatedDate());
        // Font and cover come from the current FontConfig settings, not from the label.
        note.setFontName(FontConfig.getInstance().getFontName());
        FontConfig.FontSetting style = FontConfig.getInstance().getSettings();
        note.setCoverId(style.getCoverId());
        note.setCoverPath(style.getCoverPath());
        return note;
    }


    public static Note createTemporaryNote() {
        Note note = new Note();
        // Long.MIN_VALUE keeps this id apart from 0, which createNoteForLabel gives to notes that
        // are not yet saved.
        note.setId(Long.MIN_VALUE);
        return note;
    }


    public static int bindNoteBackground(Context context, Note note, NoteItemBackgroundView root, NoteItemBackgroundView decorView, NoteItemBackgroundView bottomView) {
        // Image loads still pending on the three views from an earlier bind are cancelled first.
        // This is skipped for a destroyed activity, where Glide.with throws.
        if (!ImageLoader.isActivityDestroyed(context)) {
            Glide.with(context).clear(root.getTarget());
            Glide.with(context).clear(decorView.getTarget());
            Glide.with(context).clear(bottomView.getTarget());
        }
        // An existing cover file takes priority. It is loaded into root with the COVER transform,
        // the other two layers are emptied, and black is returned.
        if (FileUtils.exists(note.getCoverPath())) {
            root.setBackground(DrawableLoader.getDrawable(context, R.drawable.shape_note_item_bg));
            ImageLoader.loadImageWithTransform(context, note.getCoverPath(), root.getTarget(), ImageTransforms.COVER);
            decorView.setImageDrawable(null);
            decorView.setFrameDrawable(null);
            bottomView.setImageDrawable(null);
            return Color.BLACK;
        }
        // 10dp converted to pixels, for example 30px at a density of 3.0. The same radius is used
        // for the type 8 drawable and for the rounded color background.
        int cornerRadius = DensityUtils.dpToPx(context, 10);
        NoteBackground noteBackground = NoteBackground.fromIdOrDefault(note.getCoverId());
        // Type 8 presets use only the drawable resource named by getColor, rounded when it is a
        // GradientDrawable, and every image layer is cleared.
        if (noteBackground.getType() == 8) {
            Drawable whiteDrawable = DrawableLoader.getDrawable(context, noteBackground.getColor());
            if (whiteDrawable instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) whiteDrawable;
                gradientDrawable.setCornerRadius(cornerRadius);
            }
            root.setBackground(whiteDrawable);
            root.setImageDrawable(null);
            decorView.setImageDrawable(null);
            decorView.setFrameDrawable(null);
            bottomView.setImageDrawable(null);
        } else {
            int backgroundColor;
            int flags = noteBackground.getFlags();
            // A nonzero flags value is used directly as the color. With 0, the color resource from
            // getColor is looked up instead.
            backgroundColor = flags != 0? flags : context.getResources().getColor(noteBackground.getColor());
            float radius = cornerRadius;
            root.setBackground(DrawableUtils.createRoundedBackground(radius, backgroundColor));
            // The layers stack as root (main image), decorView (frame from contentRes plus the mid
            // image) and bottomView (top image). An empty path clears its layer, so no image from
            // an earlier bind remains.
            if (!TextUtils.isEmpty(noteBackground.getMainPath())) {
                ImageLoader.loadImageWithTransform(context, UpdateHelper.resolveWallpaperUrl(noteBackground.getMainPath()), root.getTarget(), ImageTransforms.LAYER);
            } else {
                root.setImageDrawable(null);
            }
            // The frame is cleared first and set again only when the resource yields a drawable. A
            // zero or missing resource therefore leaves no frame.
            decorView.setFrameDrawable(null);
            if (noteBackground.getContentRes() != 0) {
                Drawable drawable = DrawableLoader.getDrawable(context, noteBackground.getContentRes());
                if (drawable != null) {
                    applyCornerRadius(drawable, radius);
                    decorView.setFrameDrawable(drawable);
                }
            }
            if (!TextUtils.isEmpty(noteBackground.getMidPath())) {
                ImageLoader.loadImageWithTransform(context, UpdateHelper.resolveWallpaperUrl(noteBackground.getMidPath()), decorView.getTarget(), ImageTransforms.LAYER);
            } else {
                decorView.setImageDrawable(null);
            }
            if (!TextUtils.isEmpty(noteBackground.getTopPath())) {
                ImageLoader.loadImageInto(context, UpdateHelper.resolveWallpaperUrl(noteBackground.getTopPath()), bottomView.getTarget());
            } else {
                bottomView.setImageDrawable(null);
            }
        }
        // The preset path returns the preset's second color, while the cover path has already
        // returned black.
        return noteBackground.getSecondColor();
    }

    /**
     * Rounds a GradientDrawable directly, or each GradientDrawable that is a direct layer of a
     * LayerDrawable. Null and other drawable types are left unchanged, and nested layers are not
     * searched.
     */
    public static void applyCornerRadius(Drawable drawable, float cornerRadius) {
        if (drawable == null)
            return;
        if (drawable instanceof GradientDrawable) {
            GradientDrawable gd = (GradientDrawable) drawable;
            gd.setCornerRadius(cornerRadius);
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            final int numLayers = layerDrawable.getNumberOfLayers();
            for (int i = 0; i < numLayers; i++) {
                Drawable layer = layerDrawable.getDrawable(i);
                if (layer instanceof GradientDrawable) {
                    GradientDrawable gd = (GradientDrawable) layer;
                    gd.setCornerRadius(cornerRadius);
                }
            }
        }
    }

    public static void setFavorite(Activity activity, List<Note> notes, boolean favorite) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Unlike setLocked and setPinned, this path refreshes no widgets. It only writes,
                // refreshes EventBus and the list, and shows the toast.
                NoteDao.getInstance().setFavorite(notes, favorite);
                EventBus.getInstance().refresh();
                ListRefresher.refreshList();
                ToastUtils.show(activity, favorite ? R.string.favorite_successfully : R.string.cancel_favorite);
            }
        });
    }

    public static void setLocked(Activity activity, List<Note> notes, boolean lock) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                NoteDao.getInstance().setLocked(notes, lock);
                WidgetUpdater.refreshWidgetsOfNotes(activity, notes);
                WidgetIntents.updateAllListWidgets(activity);
                EventBus.getInstance().refresh();
                ListRefresher.refreshList();
                ToastUtils.show(activity, lock ? R.string.locked_successfully : R.string.unlocked_successfully);
            }
        });
    }

    public static void setNoteLocked(Activity activity, Note note, boolean lock) {
        // The single note is wrapped in a fixed-size list so that it takes the same batch path as
        // a multi-note selection.
        setLocked(activity, Arrays.asList(note), lock);
    }

    public static void lockNoteWithRefresh(Activity activity, Note note, boolean lock) {
        long lockDate = lock ? System.currentTimeMillis() : 0;
        // The caller's note gets its new lock date at once, on the calling thread, so code reading
        // it sees the new state before the background write finishes. The same lockDate value is
        // then saved.
        note.setLockDate(lockDate);
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                NoteDao.getInstance().setNoteLockDate(note, lockDate);
                WidgetUpdater.refreshNoteWidgets(activity, note);
                WidgetIntents.updateAllListWidgets(activity);
                // The EventBus refresh is posted to the main thread 250 ms later, rather than run
                // at once as in setLocked. The list refresh and the toast still run immediately.
                MainThreadHandler.getInstance().postDelayed(() -> EventBus.getInstance().refresh(), 250);
                ListRefresher.refreshList();
                ToastUtils.show(activity, lock ? R.string.locked_successfully : R.string.unlocked_successfully);
            }
        });
    }

    public static void setPinned(Activity activity, List<Note> notes, boolean pin) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                NoteDao.getInstance().setPinned(notes, pin);
                WidgetUpdater.refreshWidgetsOfNotes(activity, notes);
                WidgetIntents.updateAllListWidgets(activity);
                EventBus.getInstance().refresh();
                ListRefresher.refreshList();
                ToastUtils.show(activity, pin ? R.string.editor_pin_success : R.string.editor_unpin_success);
            }
        });
    }
}
