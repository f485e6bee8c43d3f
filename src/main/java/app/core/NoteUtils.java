/*
 * Static helpers around notes: building new and copied notes, yes-or-no checks over a selection,
 * binding a note row's background layers, and changing favorite, lock and pin state. Each
 * state-changing helper hands its work to the IO executor and writes through NoteDao. It then asks
 * list and calendar widgets to update, posts an EventBus refresh, schedules a delayed cloud sync
 * and shows a toast. bindNoteBackground returns a text color matching the background it set, for
 * the caller to apply to the row's text.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;

import androidx.core.util.Consumer;

import com.bumptech.glide.Glide;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.view.NoteItemBackgroundView;
import com.lb.library.CollectionUtil;

import assets.CoverAssets;

import app.util.EventBus;
import app.util.NoteBackground;
import app.event.FontConfig;
import app.thread2.ThreadPools;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FileUtils;
import app.thread2.MainHandler;
import app.util2.ToastUtils;

import cloud.dalvetec.CloudSyncManager;

import app.dao.LabelDao;
import dao.NoteDao;

import app.res.DrawableLoader;

import app.image.ImageLoader;

import imageoptions.ImageOptions;

import java.util.Arrays;
import java.util.List;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

public class NoteUtils {

    /**
     * Returns true as soon as any note reports its label as locked; an empty list gives false.
     */
    public static boolean hasLabelLocked(List<Note> notes) {
        for (Note note : notes) {
            if (note.isLabelLocked()) {
                return true;
            }
        }
        return false;
    }

    // 复制笔记的字段
    public static void copyNoteFields(Note dst, Note src) {
        // Copies content and state from src into dst; id, created, modified, show and alert
        // dates are left as they are.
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

    public static Note createAllNotesNote() {
        // Builds a new note with no label by passing the all-notes label.
        return createNoteForLabel(Label.ALL_NOTE);
    }

    /**
     * 为标签创建新笔记
     * @param label 标签信息
     * @return 新建的笔记
     */
    public static Note createNoteForLabel(Label label) {
        Note note = new Note();
        // Only labels of the labels type give the note their id; any other label type leaves label
        // id 0.
        if (label.getType() == Label.TYPE_LABELS) {
            note.setLabelId(label.getId());
            // A note created inside a locked label starts locked, with the creation moment as its
            // lock date.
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
        // Created, modified and show dates share one timestamp, since the later two read the
        // created value back instead of reading the clock again.
        note.setCreatedDate(System.currentTimeMillis());
        note.setModifiedDate(note.getCreatedDate());
        note.setShowDate(note.getCreatedDate());
        // Font and cover come from the current FontConfig settings.
        note.setFontName(FontConfig.getInstance().getFontName());
        FontConfig.FontSetting fs = FontConfig.getInstance().getSettings();
        note.setCoverId(fs.getCoverId());
        note.setCoverPath(fs.getCoverPath());
        return note;
    }

    public static Note createPlaceholderNote() {
        Note note = new Note();
        // Only the id is set, to Long.MIN_VALUE; every other field keeps the Note defaults.
        note.setId(Long.MIN_VALUE);
        return note;
    }

    public static void copyNote(Context context, Note note) {
        // Broadcasts a refresh and passes no callback.
        NoteUtils.duplicateNote(context, note, true, null);
    }

    public static void duplicateNote(Context context, Note note, boolean broadcast, Consumer<Note> callback) {
        ThreadPools.getIoExecutor().execute(() -> {
            // The copy starts as a fresh no-label note so it keeps new created, modified and show
            // dates. copyNoteFields then overwrites the label, content, lock, archive, pin,
            // favorite, font and cover fields from the source.
            Note copy = NoteUtils.createAllNotesNote();
            NoteUtils.copyNoteFields(copy, note);
            // The source's label ids are read before the insert so the copy is saved with the same
            // labels.
            List<Long> labelIds = LabelDao.getInstance().getLabelIdsByNote(note.getId());
            NoteDao.getInstance().createNote(copy, labelIds);
            NotePreferences.getInstance().setAdShowFirstInstall(false);
            if (broadcast) {
                EventBus.getInstance().refresh();
            }
            if (callback != null){
                // The callback runs on the IO thread after the copy is saved, not on the main
                // thread.
                callback.accept(copy);
            }
            WidgetIntents.updateAllListWidgets(context);
            CalendarWidgetHelper2.sendCalendarWidgetUpdate(context);
            CalendarWidgetHelper.updateWidgets(context);
            CloudSyncManager.startSyncDelayed();
            ToastUtils.show(context, R.string.copy_successfully);
        });
    }

    /**
     * A lock date above zero marks a locked note, and 0 marks an unlocked one, matching what
     * setLockedWithDate stores.
     */
    public static boolean anyLocked(List<Note> notes) {
        for (Note note : notes) {
            if (note.getLockDate() > 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean allFavorite(List<Note> notes) {
        // An empty selection gives false here and in the other all-checks below.
        if (notes.isEmpty()) {
            return false;
        }
        for (Note note : notes) {
            if (note.getFavoriteDate() == 0) {
                return false;
            }
        }
        return true;
    }

    public static boolean allLocked(List<Note> notes) {
        if (notes.isEmpty()) {
            return false;
        }
        for (Note note : notes) {
            if (note.getLockDate() == 0) {
                return false;
            }
        }
        return true;
    }

    public static boolean allPinned(List<Note> notes) {
        if (notes.isEmpty()) {
            return false;
        }
        for (Note note : notes) {
            if (note.getPinDate() == 0) {
                return false;
            }
        }
        return true;
    }

    public static boolean allHaveAlert(List<Note> notes) {
        if (notes.isEmpty()) {
            return false;
        }
        for (Note note : notes) {
            if (note.getAlertDate() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Any alert date above zero counts as a reminder; an empty list gives false.
     */
    public static boolean hasReminder(List<Note> notes) {
        for (Note note : notes) {
            if (note.getAlertDate() > 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsText(List<DataEntity> entities, String keyword) {
        if (CollectionUtil.isEmpty(entities)) {
            return false;
        }
        for (DataEntity de : entities) {
            // Only text blocks are searched, and the block text is lowercased but the keyword is
            // not, so callers must pass a lower-case keyword to get a match.
            if (de.isText()) {
                String t = de.getText();
                if (!TextUtils.isEmpty(t) && t.toLowerCase().contains(keyword)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static int bindNoteBackground(Context context, Note note, NoteItemBackgroundView ivNoteTypeBg, NoteItemBackgroundView ivNoteTypeBottom, NoteItemBackgroundView ivNoteTypeBgImage) {
        // Pending Glide loads on all three views are cleared first so a reused row does not
        // receive a late image meant for another note; this is skipped when the activity is
        // destroyed, since Glide rejects loads for a destroyed activity.
        if (!ImageLoader.isActivityDestroyed(context)) {
            Glide.with(context).clear(ivNoteTypeBg.getTarget());
            Glide.with(context).clear(ivNoteTypeBottom.getTarget());
            Glide.with(context).clear(ivNoteTypeBgImage.getTarget());
        }

        // Priority: use the note's cover file if it exists
        if (FileUtils.exists(note.getCoverPath())) {
            // With a cover file the text is always black, the file is loaded over the plain item
            // shape, and the bottom and top layers are emptied so nothing from a previous style
            // shows through.
            int currentTextColor = Color.BLACK;

            ivNoteTypeBg.setBackground(DrawableLoader.getDrawable(context, R.drawable.shape_note_item_bg));
            ImageLoader.displayImage(context, note.getCoverPath(), ivNoteTypeBg.getTarget(), ImageOptions.COVER_IMAGE);

            ivNoteTypeBottom.setImageDrawable(null);
            ivNoteTypeBottom.setFrameDrawable(null);

            ivNoteTypeBgImage.setImageDrawable(null);
            return currentTextColor;
        }

        // Otherwise use the note's cover style
        int radius = DensityUtils.dpToPx(context, 10f);
        // Styles are looked up by the note's cover id, with a default style used when
        // fromIdOrDefault finds no match; corners of the background layers use a 10dp radius.
        NoteBackground coverStyle = NoteBackground.fromIdOrDefault(note.getCoverId());
        int currentTextColor;

        // Type 8 styles use the value from getColor as a drawable resource and show only that
        // drawable, clearing the image layers.
        if (coverStyle.getType() == 8) {
            Drawable drawable = DrawableLoader.getDrawable(context, coverStyle.getColor());
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setCornerRadius(radius);
            }
            ivNoteTypeBg.setBackground(drawable);
            ivNoteTypeBg.setImageDrawable(null);

            ivNoteTypeBottom.setImageDrawable(null);
            ivNoteTypeBottom.setFrameDrawable(null);

            ivNoteTypeBgImage.setImageDrawable(null);
        } else {
            // A nonzero flags value is used directly as the background color; otherwise getColor
            // is treated as a color resource and resolved.
            int backgroundColorValue = coverStyle.getFlags() != 0 ? coverStyle.getFlags() : context.getResources().getColor(coverStyle.getColor());
            ivNoteTypeBg.setBackground(DrawableUtils.createRoundedBackground(radius, backgroundColorValue));

            if (!TextUtils.isEmpty(coverStyle.getMainPath())) {
                ImageLoader.displayImage(context, CoverAssets.resolve(coverStyle.getMainPath()), ivNoteTypeBg.getTarget(), ImageOptions.STYLE_IMAGE);
            } else {
                ivNoteTypeBg.setImageDrawable(null);
            }

            // The frame is cleared before a new one may be set so a style without a frame resource
            // does not keep the previous row's frame.
            ivNoteTypeBottom.setFrameDrawable(null);
            if (coverStyle.getContentRes() != 0) {
                Drawable frameDrawable = DrawableLoader.getDrawable(context, coverStyle.getContentRes());
                if (frameDrawable != null) {
                    applyCornerRadius(frameDrawable, radius);
                    ivNoteTypeBottom.setFrameDrawable(frameDrawable);
                }
            }
            if (!TextUtils.isEmpty(coverStyle.getMidPath())) {
                ImageLoader.displayImage(context, CoverAssets.resolve(coverStyle.getMidPath()), ivNoteTypeBottom.getTarget(), ImageOptions.STYLE_IMAGE);
            } else {
                ivNoteTypeBottom.setImageDrawable(null);
            }

            if (!TextUtils.isEmpty(coverStyle.getTopPath())) {
                ImageLoader.loadImageInto(context, CoverAssets.resolve(coverStyle.getTopPath()), ivNoteTypeBgImage.getTarget());
            } else {
                ivNoteTypeBgImage.setImageDrawable(null);
            }
        }
        // Both style branches return the style's second color as the text color.
        currentTextColor = coverStyle.getSecondColor();
        return currentTextColor;
    }

    /**
     * Rounds a GradientDrawable itself, or the GradientDrawable layers directly inside a
     * LayerDrawable; nested layers, other drawable types and null are left untouched.
     */
    public static void applyCornerRadius(Drawable drawable, float radius) {
        if (drawable == null) {
            return;
        }
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setCornerRadius(radius);
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            for (int i = 0, n = layerDrawable.getNumberOfLayers(); i < n; i++) {
                Drawable child = layerDrawable.getDrawable(i);
                if (child instanceof GradientDrawable) {
                    ((GradientDrawable) child).setCornerRadius(radius);
                }
            }
        }
    }


    /**
     * Writes the favorite state for all given notes in one NoteDao call, then runs the shared
     * refresh steps.
     */
    public static void setFavorite(final Activity activity, final List<Note> notes, final boolean favorite) {
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                NoteDao.getInstance().setFavorite(notes, favorite);
                WidgetIntents.updateAllListWidgets(activity);
                CalendarWidgetHelper2.sendCalendarWidgetUpdate(activity);
                CalendarWidgetHelper.updateWidgets(activity);
                EventBus.getInstance().refresh();
                CloudSyncManager.startSyncDelayed();
                ToastUtils.show(activity, favorite ? R.string.favorite_successfully : R.string.cancel_favorite);
            }
        });
    }
    public static void setLocked(final Activity activity, final List<Note> notes, final boolean locked) {
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                NoteDao.getInstance().setLocked(notes, locked);
                // Locking also refreshes widgets tied to these specific notes, which the favorite
                // and pin helpers do not do.
                WidgetUpdater.refreshWidgetsOfNotes(activity, notes);
                WidgetIntents.updateAllListWidgets(activity);
                CalendarWidgetHelper2.sendCalendarWidgetUpdate(activity);
                CalendarWidgetHelper.updateWidgets(activity);
                EventBus.getInstance().refresh();
                CloudSyncManager.startSyncDelayed();
                ToastUtils.show(activity, locked ? R.string.locked_successfully : R.string.unlocked_successfully);
            }
        });
    }

    public static void setNoteLocked(Activity activity, Note note, boolean locked) {
        // Wraps the single note in a list and goes through the same background flow as setLocked.
        setLocked(activity, Arrays.asList(note), locked);
    }

    public static void setLockedWithDate(final Activity activity, final Note note, final boolean locked) {
        // The lock date is set on the passed note at once on the caller's thread, before the
        // background write, so anyone holding this object sees the new state immediately;
        // unlocking stores 0.
        final long date = locked ? System.currentTimeMillis() : 0;
        note.setLockDate(date);
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                NoteDao.getInstance().setNoteLockDate(note, date);
                // Apart from the list and calendar widgets, only widgets of this one note are
                // refreshed here.
                WidgetUpdater.refreshNoteWidgets(activity, note);
                WidgetIntents.updateAllListWidgets(activity);
                CalendarWidgetHelper2.sendCalendarWidgetUpdate(activity);
                CalendarWidgetHelper.updateWidgets(activity);
                // 延迟250毫秒后发送界面更新事件
                MainHandler.getInstance().postDelayed(() -> {
                    EventBus.getInstance().refresh();
                }, 250);
                CloudSyncManager.startSyncDelayed();
                ToastUtils.show(activity, locked ? R.string.locked_successfully : R.string.unlocked_successfully);
            }
        });
    }

    public static void setPinned(final Activity activity, final List<Note> notes, final boolean pinned) {
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Follows the same sequence as setFavorite, with the pin state and pin messages.
                NoteDao.getInstance().setPinned(notes, pinned);
                WidgetIntents.updateAllListWidgets(activity);
                CalendarWidgetHelper2.sendCalendarWidgetUpdate(activity);
                CalendarWidgetHelper.updateWidgets(activity);
                EventBus.getInstance().refresh();
                CloudSyncManager.startSyncDelayed();
                ToastUtils.show(activity, pinned ? R.string.editor_pin_success : R.string.editor_unpin_success);
            }
        });
    }
}
