/*
 * Manages launcher shortcuts. createShortcuts installs four dynamic new-note shortcuts on API 25+,
 * unless the existing dynamic shortcuts already open NoteEditActivity. addNotesToHomeScreen checks
 * a permission through PermissionAdapter and then either shows a guide dialog or pins each note on
 * a work thread. Pinned shortcuts share one icon bitmap cached in a static map. pinNoteShortcut
 * rebuilds a note's shortcut the same way and updates it.
 */
package app.util;

import app.util2.ScreenUtils;
import app.common.SdkUtils;
import app.util2.ToastUtils;
import app.util2.Logger2;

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

import app.permission.PermissionGuideDialogFactory;
import app.permission.PermissionGuideDialogs;
import app.core.NoteTextBuilder;
import app.core.NotePreferences;

import app.res.DrawableLoader;

import popup.DialogHelper;

import app.thread.ThreadPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

import vendor.permission.PermissionAdapter;
import vendor.permission.PermissionResult;

public class SyncScheduler {
    /**
     * Static, so a cached icon lives as long as the process. A recycled entry is dropped and
     * rebuilt on the next lookup.
     */
    private static Map<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();


    public static void createShortcuts(Context context) {
        // N_MR1 is API 25, the first level with dynamic shortcuts. Below it nothing is done.
        if (!SdkUtils.isAtLeast(Build.VERSION_CODES.N_MR1)) {
            return;
        }
        try {
            List<ShortcutInfoCompat> shortcuts = ShortcutManagerCompat.getDynamicShortcuts(context);
            if (!shortcuts.isEmpty()) {
                // Keep the existing shortcuts when they already open the note editor
                ComponentName shortcutActivity = shortcuts.get(0).getActivity();
                // Compared by class name. A null component counts as a mismatch, which leads to
                // the removeAllDynamicShortcuts call before rebuilding.
                if (shortcutActivity != null && NoteEditActivity.class.getName().equals(shortcutActivity.getClassName())) {
                    return;
                } else {
                    ShortcutManagerCompat.removeAllDynamicShortcuts(context);
                }
            }
            // The ids are fixed strings, so a rebuild replaces the same four shortcuts instead of
            // adding more. The record shortcut reuses the first shortcut's note type and adds
            // openRecordOnCreate.
            shortcuts = new ArrayList<>(4);
            shortcuts.add(new ShortcutInfoCompat.Builder(context, "shortcut_create_note")
                    .setIcon(androidx.core.graphics.drawable.IconCompat.createWithResource(context, R.drawable.shortcut_create_note))
                    .setShortLabel(context.getString(R.string.shortcut_create_note))
                    .setLongLabel(context.getString(R.string.shortcut_create_note))
                    .setIntent(NoteEditActivity.createNoteIntent(context, null, 1).putExtra("hideEnterAd", true))
                    .build());
            shortcuts.add(new ShortcutInfoCompat.Builder(context, "shortcut_create_note_list")
                    .setIcon(androidx.core.graphics.drawable.IconCompat.createWithResource(context, R.drawable.shortcut_create_note_list))
                    .setShortLabel(context.getString(R.string.shortcut_create_note_list))
                    .setLongLabel(context.getString(R.string.shortcut_create_note_list))
                    .setIntent(NoteEditActivity.createNoteIntent(context, null, 2).putExtra("hideEnterAd", true))
                    .build());
            shortcuts.add(new ShortcutInfoCompat.Builder(context, "shortcut_create_note_attachment")
                    .setIcon(androidx.core.graphics.drawable.IconCompat.createWithResource(context, R.drawable.shortcut_create_note_attachment))
                    .setShortLabel(context.getString(R.string.shortcut_create_note_attachment))
                    .setLongLabel(context.getString(R.string.shortcut_create_note_attachment))
                    .setIntent(NoteEditActivity.createNoteIntent(context, null, 3).putExtra("hideEnterAd", true).putExtra("fromShortcut", true))
                    .build());
            shortcuts.add(new ShortcutInfoCompat.Builder(context, "shortcut_create_note_record")
                    .setIcon(androidx.core.graphics.drawable.IconCompat.createWithResource(context, R.drawable.shortcut_create_note_record))
                    .setShortLabel(context.getString(R.string.shortcut_create_note_record))
                    .setLongLabel(context.getString(R.string.shortcut_create_note_record))
                    .setIntent(NoteEditActivity.createNoteIntent(context, null, 1).putExtra("hideEnterAd", true).putExtra("openRecordOnCreate", true))
                    .build());
            ShortcutManagerCompat.addDynamicShortcuts(context, shortcuts);
        } catch (Exception e) {
            Logger2.logError("ShortcutUtil", e);
        }
    }

    private static void sendNoteToHomeScreen(Context context, Note note) {
        try {
            Bitmap bitmap = getCachedIcon(context, R.mipmap.shortcut_icon);
            if (bitmap != null) {
                ShortcutInfoCompat shortcutInfo = buildNoteShortcut(context, note, bitmap);
                // requestPinShortcut returns false when the launcher cannot pin, and the user then
                // sees the failure toast.
                if (!ShortcutManagerCompat.requestPinShortcut(context, shortcutInfo, null)) {
                    ToastUtils.showToast(context, R.string.send_home_screen_failed);
                }
            } else {
                ToastUtils.showToast(context, R.string.send_home_screen_failed);
            }
        } catch (Exception e) {
            Logger2.logError("ShortcutUtil", e);
        }
    }

    public static void addNotesToHomeScreen(final Activity activity, final List<Note> notes) {
        PermissionAdapter adapter = PermissionAdapter.getInstance();
        PermissionResult result = adapter.check(activity, 16);
        // && binds tighter than ||, so the dialog shows for status 1, or for status 2 while the
        // shortcut preference is still true.
        if (result.getStatus() == 1 || result.getStatus() == 2 && NotePreferences.getInstance().isShortcutPermission()) {
            showPinConfirmDialog(activity, adapter, result);
        } else {
            // Notes are pinned one after another off the calling thread, in list order.
            ThreadPool.getWorkExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    for (Note note : notes) {
                        sendNoteToHomeScreen(activity, note);
                    }
                }
            });
        }
    }

    public static void addNoteToHomeScreen(Activity activity, Note note) {
        addNotesToHomeScreen(activity, Arrays.asList(note));
    }

    private static ShortcutInfoCompat buildNoteShortcut(Context context, Note note, Bitmap bitmap) {
        IconCompat icon = androidx.core.graphics.drawable.IconCompat.createWithBitmap(bitmap);
        final Intent shortcutIntent = NoteEditActivity.editNoteIntent(context, note.getId());
        LauncherIntents.configureIntent(shortcutIntent, true, true);
        shortcutIntent.putExtra("unlockIfNeed", true);
        NoteTextBuilder builder = new NoteTextBuilder(context, note);
        String title = builder.getPreview().toString();
        // The label is the first 10 characters of the preview: "Shopping list" becomes "Shopping
        // l". An empty preview becomes "untitled".
        if (title.length() > 10) {
            title = title.substring(0, 10);
        }
        if (TextUtils.isEmpty(title)) {
            title = "untitled";
        }
        // The shortcut id is the note id, so pinning the same note reuses one id, and
        // pinNoteShortcut can update it.
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, String.valueOf(note.getId())).setIcon(icon)
                .setShortLabel(title).setLongLabel(title).setIntent(shortcutIntent).build();
        return shortcut;
    }

    private static Bitmap createIconBitmap(Context context, int icon, int iconSize) {
        Bitmap bitmap = null;
        try {
            // RGB_565 has no alpha, so the dark color painted below fills the square behind the
            // drawable.
            bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.RGB_565);
            Drawable drawable = DrawableLoader.getDrawable(context, icon);
            drawable.setBounds(0, 0, iconSize, iconSize);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(0xff252525);
            drawable.draw(canvas);
        } catch (Exception e) {
            Logger2.logError("ShortcutUtil", e);
        }
        return bitmap;
    }

    private static Bitmap getCachedIcon(Context context, int icon) {
        Bitmap bitmap = bitmapCache.get(icon);
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                return bitmap;
            } else {
                bitmapCache.remove(icon);
            }
        }
        // The icon is a square one fifth of the screen width: a 1080 px wide screen gives 216 px.
        bitmap = createIconBitmap(context, R.mipmap.shortcut_icon, ScreenUtils.getScreenWidth(context) / 5);
        if (bitmap == null) {
            return null;
        }
        bitmapCache.put(icon, bitmap);
        return bitmap;
    }

    private static void showPinConfirmDialog(final Activity activity, final PermissionAdapter adapter, final PermissionResult result) {
        // Confirming requests the permission, clears the preference so later status-2 checks skip
        // this dialog, and closes all DialogHelper dialogs. Neither button pins any note.
        new PermissionGuideDialogs(PermissionGuideDialogFactory.GUIDE_SHORT_CUT).createDialog(activity, false, (dialog, which) -> {
            dialog.dismiss();
            adapter.request(activity, result);
            NotePreferences.getInstance().setShortcutPermission(false);
            DialogHelper.dismissAll();
        }, (dialog, which) -> {
            dialog.dismiss();
        }).show();
    }

    /**
     * Builds the same shortcut as pinning and passes it to updateShortcuts as a one-element list. A null icon
     * does nothing, with no toast.
     */
    public static void pinNoteShortcut(Context context, Note note) {
        try {
            Bitmap bitmap = getCachedIcon(context, R.mipmap.shortcut_icon);
            if (bitmap != null) {
                ShortcutInfoCompat shortcut = buildNoteShortcut(context, note, bitmap);
                List<ShortcutInfoCompat> shortcutList = new ArrayList<ShortcutInfoCompat>();
                shortcutList.add(shortcut);
                // The shortcut matches by the note id set as its id in buildNoteShortcut.
                ShortcutManagerCompat.updateShortcuts(context, shortcutList);
            }
        } catch (Exception e) {
            Logger2.logError("ShortcutUtil", e);
        }
    }
}
