/*
 * Manages launcher shortcuts for notes. createNoteShortcuts installs four dynamic shortcuts that
 * open NoteEditActivity in different creation modes, replacing any dynamic set that targets
 * another activity. pinNotes checks a permission state through PermissionAdapter and takes one of
 * two paths. It either shows a guide dialog that requests the permission, or pins each note in
 * turn on the quick executor. Pinning and pushNoteShortcut build the same per-note shortcut keyed
 * by the note id, with an icon bitmap drawn once and kept in a static cache.
 */
package app.event;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

import app.permission.PermissionGuideDialogFactory;
import app.core.NotePreferences;
import app.core.NotePreviewText;
import app.res.DrawableLoader;
import app.util2.BuildVersion;
import app.util2.Logger2;
import app.util2.ScreenUtils;
import app.util2.ToastUtils;

import popup.DialogActions;

import vendor.permission.PermissionAdapter;
import vendor.permission.PermissionResult;

import app.thread2.ThreadPools;

public class ShortcutUtils {

    /**
     * Drawn icon bitmaps keyed by resource id, held for the life of the process; an entry found
     * recycled is dropped and redrawn on the next lookup.
     */
    private static Map<Integer, Bitmap> bitmapCache = new HashMap<>();

    public static void createNoteShortcuts(Context context) {
        // Dynamic shortcuts need API 25 (N_MR1); on older devices this returns without doing
        // anything.
        if (!BuildVersion.isSdkAtLeast(Build.VERSION_CODES.N_MR1)) {
            return;
        }
        try {
            boolean need = true;
            List<ShortcutInfoCompat> list = ShortcutManagerCompat.getDynamicShortcuts(context);
            // Only the first existing shortcut is checked. If it targets NoteEditActivity, the set
            // is left as is; any other target clears every dynamic shortcut before the four below
            // are added.
            if (!list.isEmpty()) {
                ComponentName componentName = list.get(0).getActivity();
                if (componentName != null && NoteEditActivity.class.getName().equals(componentName.getClassName())) {
                    need = false;
                } else {
                    ShortcutManagerCompat.removeAllDynamicShortcuts(context);
                }
            }
            if (!need) {
                return;
            }
            List<ShortcutInfoCompat> shortcuts = new ArrayList<>(4);
            shortcuts.add(
                    new ShortcutInfoCompat.Builder(context, "shortcut_create_note")
                            .setIcon(IconCompat.createWithResource(context, R.drawable.shortcut_create_note))
                            .setShortLabel(context.getString(R.string.shortcut_create_note))
                            .setLongLabel(context.getString(R.string.shortcut_create_note))
                            .setIntent(NoteEditActivity.createNoteIntent(context, null, 1).putExtra("hideEnterAd", true))
                            .build()
            );
            shortcuts.add(
                    new ShortcutInfoCompat.Builder(context, "shortcut_create_note_list")
                            .setIcon(IconCompat.createWithResource(context, R.drawable.shortcut_create_note_list))
                            .setShortLabel(context.getString(R.string.shortcut_create_note_list))
                            .setLongLabel(context.getString(R.string.shortcut_create_note_list))
                            .setIntent(NoteEditActivity.createNoteIntent(context, null, 2).putExtra("hideEnterAd", true))
                            .build()
            );
            shortcuts.add(
                    new ShortcutInfoCompat.Builder(context, "shortcut_create_note_attachment")
                            .setIcon(IconCompat.createWithResource(context, R.drawable.shortcut_create_note_attachment))
                            .setShortLabel(context.getString(R.string.shortcut_create_note_attachment))
                            .setLongLabel(context.getString(R.string.shortcut_create_note_attachment))
                            .setIntent(NoteEditActivity.createNoteIntent(context, null, 3).putExtra("hideEnterAd", true).putExtra("fromShortcut", true))
                            .build()
            );
            shortcuts.add(
                    new ShortcutInfoCompat.Builder(context, "shortcut_create_note_record")
                            .setIcon(IconCompat.createWithResource(context, R.drawable.shortcut_create_note_record))
                            .setShortLabel(context.getString(R.string.shortcut_create_note_record))
                            .setLongLabel(context.getString(R.string.shortcut_create_note_record))
                            .setIntent(NoteEditActivity.createNoteIntent(context, null, 1).putExtra("hideEnterAd", true)
                            .putExtra("openRecordOnCreate", true))
                            .build()
            );
            // Any exception is logged and swallowed, leaving whatever shortcuts were set before.
            ShortcutManagerCompat.addDynamicShortcuts(context, shortcuts);
        } catch (Exception e) {
            Logger2.log("ShortcutUtil", e);
        }
    }

    /**
     * Runs on the quick executor from pinNotes. A missing icon or a launcher refusing the pin
     * shows the failure toast, while exceptions are only logged.
     */
    private static void addNoteToHomeScreen(Context context, Note note) {
        try {
            Bitmap bitmap = getIconBitmap(context, R.mipmap.shortcut_icon);
            if (bitmap == null) {
                ToastUtils.showToast(context, R.string.send_home_screen_failed);
                return;
            }
            ShortcutInfoCompat shortcutInfo = buildNoteShortcut(context, note, bitmap);
            // requestPinShortcut returns false when the launcher cannot pin shortcuts; the null
            // callback means nothing is notified on success.
            if (!ShortcutManagerCompat.requestPinShortcut(context, shortcutInfo, null)) {
                ToastUtils.showToast(context, R.string.send_home_screen_failed);
            }
        } catch (Exception e) {
            Logger2.log("ShortcutUtil", e);
        }
    }

    /**
     * When pinning goes ahead, every note is pinned in order on the quick executor, so icon
     * drawing and launcher calls stay off the calling thread.
     */
    public static void pinNotes(Activity activity, List<Note> notes) {
        PermissionAdapter manager = PermissionAdapter.getInstance();
        PermissionResult state = manager.check(activity, 16);
        // status 1, or status 2 while the preference flag is set, goes through the guide dialog first
        if (state.getStatus() != 1 && (state.getStatus() != 2 || !NotePreferences.getInstance().isShortcutPermission())) {
            ThreadPools.getQuickExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    for (Note note : notes) {
                        addNoteToHomeScreen(activity, note);
                    }
                }
            });
        } else {
            // The dialog only requests the permission and pins nothing, so the caller has to
            // invoke pinNotes again afterwards.
            showPinConfirmDialog(activity, manager, state);
        }
    }

    public static void pinNote(Activity activity, Note note) {
        // Arrays.asList wraps the single note in a fixed-size list.
        pinNotes(activity, Arrays.asList(note));
    }
    // 创建便签的快捷方式
    private static ShortcutInfoCompat buildNoteShortcut(Context context, Note note, Bitmap bitmap) {
        // The shortcut id is the note id as a string, so pinning or pushing the same note again
        // targets the same shortcut.
        IconCompat icon = IconCompat.createWithBitmap(bitmap);
        Intent shortcutIntent = NoteEditActivity.editNoteIntent(context, note.getId());
        IntentFlagHelper.applyFlags(shortcutIntent, true, true);
        shortcutIntent.putExtra("unlockIfNeed", true);
        //noinspection UnnecessaryLocalVariable
        String shortcutId = String.valueOf(note.getId());
        // The label is the summary cut to 10 characters, e.g. "Shopping list for Monday" becomes
        // "Shopping l"; an empty summary becomes "untitled".
        String label = new NotePreviewText(context, note).getSummaryText().toString();
        if (label.length() > 10) {
            label = label.substring(0, 10);
        }
        if (TextUtils.isEmpty(label)) {
            label = "untitled";
        }
        return new ShortcutInfoCompat.Builder(context, shortcutId)
                .setIcon(icon)
                .setShortLabel(label)
                .setLongLabel(label)
                .setIntent(shortcutIntent)
                .build();
    }

    /**
     * Scales the drawable into a square RGB_565 bitmap over a solid fill; RGB_565 has no alpha, so
     * transparent parts show the fill. If createBitmap throws, the result is null. If a later step
     * throws, the partly drawn bitmap is still returned.
     */
    private static Bitmap drawIconBitmap(Context context, int resId, int size) {
        Bitmap bmp = null;
        try {
            bmp = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
            Drawable drawable = DrawableLoader.getDrawable(context, resId);
            drawable.setBounds(0, 0, size, size);
            Canvas canvas = new Canvas(bmp);
            canvas.drawColor(-14342875);
            drawable.draw(canvas);
        } catch (Exception e) {
            Logger2.log("ShortcutUtil", e);
        }
        return bmp;
    }

    private static Bitmap getIconBitmap(Context context, int resId) {
        Bitmap bitmap = bitmapCache.get(resId);
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                return bitmap;
            }
            bitmapCache.remove(resId);
        }
        // Size is a fifth of the screen width, e.g. 216 px on a 1080 px wide screen.
        bitmap = drawIconBitmap(context, R.mipmap.shortcut_icon, ScreenUtils.getScreenWidth(context) / 5);
        // Nothing is cached on failure, so the next call tries to draw again.
        if (bitmap == null) {
            return null;
        }
        bitmapCache.put(resId, bitmap);
        return bitmap;
    }

    /**
     * The positive button requests the permission with the checked state and clears the shortcut
     * preference flag, so a later status of 2 pins directly. It then closes all dialogs tracked by
     * DialogActions. The negative button only dismisses.
     */
    private static void showPinConfirmDialog(Activity activity, PermissionAdapter manager, PermissionResult state) {
        PermissionGuideDialogFactory dialogFactory = new PermissionGuideDialogFactory(4);
        dialogFactory.createDialog(activity, false, (dialog, which) -> {
            dialog.dismiss();
            manager.request(activity, state);
            NotePreferences.getInstance().setShortcutPermission(false);
            DialogActions.dismissAll();
        }, (dialog, which) -> {
            dialog.dismiss();
        }).show();
    }

    /**
     * updateShortcuts changes only existing pinned or dynamic shortcuts with the same id, so this
     * refreshes a note shortcut's label and icon without creating one. A null bitmap skips the
     * update.
     */
    public static void pushNoteShortcut(Context context, Note note) {
        try {
            Bitmap bitmap = getIconBitmap(context, R.mipmap.shortcut_icon);
            if (bitmap != null) {
                ShortcutInfoCompat shortcut = buildNoteShortcut(context, note, bitmap);
                ArrayList<ShortcutInfoCompat> list = new ArrayList<>();
                list.add(shortcut);
                ShortcutManagerCompat.updateShortcuts(context, list);
            }
        } catch (Exception e) {
            Logger2.log("ShortcutUtil", e);
        }
    }
}
