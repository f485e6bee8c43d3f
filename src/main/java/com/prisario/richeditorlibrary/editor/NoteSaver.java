/*
 * Saves the content of the NoteEditActivity editor into note storage, then refreshes widgets,
 * shortcuts and sync. saveNote wraps a SaveTask in a priority-10 runnable and runs it on a lazily
 * created PriorityThreadPool shared by all savers. The task calls doSave off the UI thread and
 * passes the status back through SaveCallbackTask. Auto-save is scheduled and cancelled on
 * MainHandler under the key "doAutoSaveAction", and autoSave reports progress to the
 * StatusListener as 0, then 1, then 2. setNotes supplies the edited note and the original copy
 * used to detect changes. readWidgetIntent and setPendingFolderId set up a widget binding and a
 * target folder for the first insert.
 */
package com.prisario.richeditorlibrary.editor;

import android.content.Intent;
import android.text.TextUtils;

import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import app.core.CalendarWidgetHelper;
import app.core.CalendarWidgetHelper2;
import app.core.NotePreferences;
import app.core.NoteUtils;
import app.core.WidgetIntents;
import app.core.WidgetUpdater;
import dao.NoteDao;
import dao.NoteWidgetDao;
import app.util.EventBus;
import app.event.ShortcutUtils;
import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteWidget;
import app.widget.skin.WidgetSkinRegistry;
import cloud.dalvetec.CloudSyncManager;
import app.thread2.PriorityThreadPool;
import app.util2.Logger2;
import app.thread2.MainHandler;

public class NoteSaver {
    /**
     * Volatile so that the double-checked locking in getExecutor publishes a fully built pool to
     * other threads.
     */
    private static volatile PriorityThreadPool executor;
    final NoteEditActivity activity;
    private final RichTextEditor dataSource;
    /**
     * Placeholder objects keep the null checks in scheduleAutoSaveAfter and saveNote passing until
     * setNotes is called. doSave parses this note's data to decide whether to bump the modified
     * date.
     */
    private Note originalNote = NoteUtils.createPlaceholderNote();
    private Note note = NoteUtils.createPlaceholderNote();
    private int widgetType;
    private int widgetId;
    private StatusListener listener;
    /**
     * Long.MIN_VALUE means "no folder". Only a positive id is used on insert, and doSave resets
     * the field afterwards.
     */
    private long pendingFolderId = Long.MIN_VALUE;
    /**
     * Blocks autoSave only. An explicit saveNote call still runs.
     */
    private boolean suspended = false;
    /**
     * Reports status 1, then schedules the status-2 report one second later.
     */
    private final Runnable savingStatusRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onStatus(1);
            }
            MainHandler.getInstance().postDelayed(savedStatusRunnable, 1000);
        }
    };
    private final Runnable savedStatusRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onStatus(2);
            }
        }
    };

    /**
     * 执行数据保存
     */
    final int doSave(boolean isStopTask) {
        // Runs on the executor thread. isStopTask is the flag passed to saveNote. When it is true,
        // this method also strips spans from empty text rows, really deletes an emptied note, and
        // posts events and a cloud sync. It returns 0, 1, 2 or 3.
        List<DataEntity> entities = dataSource.getMediaEntities();
        // 文本框的内容为空时，清除其样式
        if (isStopTask) {
            for (DataEntity entity : entities) {
                if (entity.isText() && TextUtils.isEmpty(entity.getText())) {
                    entity.setSpan(null);
                }
            }
        }

        int status = 0; // 0 : 不保存 , 1 : 插入 2 ：更新 3 : 删除
        boolean needUpdateTime = false;
        if (!note.isValid()) { // 当前查看的是新笔记
            if (activity.isUnsavedNew()) {
                // 保留未保存的新笔记
                activity.saveDraftNote();
                Logger2.log("myout",".doSave-hold-unsaved-note");
            } else if (!EditorDataUtils.isEmpty(entities)) {
                status = 1;
                note.setTitle(dataSource.getTitle());
                note.setData(NoteRawJsonUtil.toJson(entities));
                // The label list holds the note's label only when its id is positive; otherwise it
                // is empty.
                ArrayList<Long> labelIds = new ArrayList<>();
                if (note.getLabelId() > 0) {
                    labelIds.add(note.getLabelId());
                }
                // The folder id is cleared once used, so later inserts from this saver go through
                // createNote.
                if (pendingFolderId != Long.MIN_VALUE && pendingFolderId > 0) {
                    // 便签在指定文件夹中保存
                    NoteDao.getInstance().createNoteWithId(note, labelIds, pendingFolderId);
                    ShortcutUtils.pushNoteShortcut(activity, note);
                    pendingFolderId = Long.MIN_VALUE;
                } else {
                    // 普通保存
                    NoteDao.getInstance().createNote(note, labelIds);
                }
                // 绑定到桌面挂件
                bindNoteToWidget();
                WidgetIntents.updateAllListWidgets(activity);
                CalendarWidgetHelper2.sendCalendarWidgetUpdate(activity);
                CalendarWidgetHelper.updateWidgets(activity);
                NotePreferences.getInstance().setAdShowFirstInstall(false);
                Logger2.log("myout",".doSave-insert-id = " + note.getId());
            } else { // 没有内容，不需要保存
                Logger2.log("myout", ".doSave-noting");
            }
        } else if (!EditorDataUtils.isEmpty(entities)) {
            // 本笔记不为空，保存笔记信息
            status = 2;
            // The current rows are compared with the parsed data of originalNote. originalNote is
            // not replaced here, so every save after a change bumps the date again until setNotes
            // runs.
            needUpdateTime = EditorDataUtils.isChanged(NoteRawJsonUtil.parse(originalNote.getData()), entities);
            if (needUpdateTime) {
                note.setModifiedDate(System.currentTimeMillis());
            }
            note.setTitle(dataSource.getTitle());
            note.setData(NoteRawJsonUtil.toJson(entities));
            NoteDao.getInstance().updateNote(note);
            // bindNoteToWidget returns true only when it has already refreshed the note's widgets.
            // So this refresh runs only when no new binding was made.
            if (!bindNoteToWidget()) { // 普通笔记查看，更新桌面挂件
                WidgetUpdater.refreshNoteWidgets(activity, note);
            }
            WidgetIntents.updateAllListWidgets(activity);
            CalendarWidgetHelper2.sendCalendarWidgetUpdate(activity);
            CalendarWidgetHelper.updateWidgets(activity);
            ShortcutUtils.pushNoteShortcut(activity, note);
            Logger2.log("myout",".doSave-update--id  == " + note.getId() + ", noteChanged = " + needUpdateTime);
        } else {
            // 笔记内容为空，删除笔记数据
            status = 3;
            if (isStopTask) { // 真正删除笔记数据
                NoteDao.getInstance().deleteNote(note);
            } else {
                // A non-stop save keeps the stored row but blanks its title and data.
                note.setTitle("");
                note.setData("");
                NoteDao.getInstance().updateNote(note);
            }
            // Passes isStopTask through, so the widgets are handled according to whether the note
            // was deleted or only blanked.
            WidgetUpdater.refreshNoteWidgetsAndClear(activity, note, isStopTask);
            WidgetIntents.updateAllListWidgets(activity);
            CalendarWidgetHelper2.sendCalendarWidgetUpdate(activity);
            CalendarWidgetHelper.updateWidgets(activity);
            Logger2.log("myout",".doSave-delete");
        }
        // Only stop saves that changed something post events and start a sync. An insert, or an
        // update with changed content, posts a note event with 1 and the id. An unchanged update
        // or a deletion (status 3) posts postEvent(0).
        if (isStopTask && status != 0) {
            boolean hasUpdate = status == 1 || (status == 2 && needUpdateTime);
            if (hasUpdate) {
                EventBus.getInstance().postNoteEvent(hasUpdate ? 1 : 0, note.getId());
            } else {
                EventBus.getInstance().postEvent(hasUpdate ? 1 : 0);
            }
            CloudSyncManager.startSyncDelayed();
        }
        return status;
    }


    public interface SaveCallback {
        void onSaved(int status);
    }

    /**
     * Double-checked locking makes the first caller create the single shared pool; later callers
     * reuse it.
     */
    private static Executor getExecutor() {
        if (executor == null) {
            synchronized (NoteSaver.class) {
                if (executor == null) {
                    executor = new PriorityThreadPool();
                }
            }
        }
        return executor;
    }

    /**
     * Skipped when the activity is destroyed or the saver is suspended.
     */
    private void autoSave() {
        if (activity.isDestroyed() || suspended) {
            return;
        }
        final long startTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onStatus(0);
        }
        // Removes status runnables still pending from a previous cycle, so a stale "saved" report
        // cannot arrive during this save.
        MainHandler.getInstance().removeCallbacks(savingStatusRunnable);
        MainHandler.getInstance().removeCallbacks(savedStatusRunnable);
        saveNote(false, new SaveCallback() {
            @Override
            public void onSaved(int status) {
                final long endTime = System.currentTimeMillis();
                // Keeps the saving state visible for at least 1500 ms. A save that takes 400 ms
                // posts after 1100 ms; one that takes 2000 ms posts at once (clamped to 0). This
                // callback runs only if the activity survives, as checked in SaveCallbackTask.
                MainHandler.getInstance().postDelayed(savingStatusRunnable, Math.max(0, 1500 - (endTime - startTime)));
            }
        });
    }

    //绑定note到桌面挂件上
    private boolean bindNoteToWidget() {
        // widgetId -1 means no widget. If no widget row exists, one is inserted using the skin for
        // widgetType. If a row exists with noteId 0, the note is attached to it. After a
        // successful bind, widgetId is reset to -1 so that binding happens once. It returns false
        // when nothing was bound.
        if (widgetId != -1) {
            NoteWidget widget = NoteWidgetDao.getInstance().getWidget(widgetId);
            if (widget == null) {
                NoteWidgetDao.getInstance().insert(note.getId(), widgetId, widgetType, WidgetSkinRegistry.getSkinByType(widgetType).getId(), 1.0f, 14);
                WidgetUpdater.refreshNoteWidgets(activity, note);
                widgetId = -1;
                return true;
            } else if (widget.getNoteId() == 0) {
                if (NoteWidgetDao.getInstance().saveWidgetNote(widgetId, note.getId())) {
                    WidgetUpdater.refreshNoteWidgets(activity, note);
                    widgetId = -1;
                    return true;
                }
            }
        }
        return false;
    }

    public void cancelAutoSave() {
        MainHandler.cancel("doAutoSaveAction");
    }

    public void scheduleAutoSaveDelayed() {
        scheduleAutoSaveAfter(2000);
    }

    /**
     * Does nothing when setNotes has left either note null.
     */
    public void scheduleAutoSaveAfter(int delayMillis) {
        if (note != null && originalNote != null) {
            MainHandler.post("doAutoSaveAction", new Runnable() {
                @Override
                public void run() {
                    autoSave();
                }
            }, delayMillis);
        }
    }

    public void saveNote(boolean isStopTask, final SaveCallback callback) {
        // A stop save cancels any pending auto-save first, so that no scheduled save runs after
        // it.
        if (isStopTask) {
            cancelAutoSave();
        }
        if (note == null && originalNote == null) {
            // With no notes, the callback gets 0 at once on the caller's thread, and nothing is
            // queued.
            if (callback != null) {
                callback.onSaved(0);
            }
            return;
        }
        PriorityThreadPool.PriorityRunnable runnable =
                new PriorityThreadPool.PriorityRunnable(10, new SaveTask(this, isStopTask, callback));
        getExecutor().execute(runnable);
    }

    public boolean isContentEmpty() {
        return EditorDataUtils.isEmpty(dataSource.getMediaEntities());
    }

    /**
     * True for a note that has never been stored and whose editor content is empty.
     */
    public boolean isInvalidEmpty() {
        return note != null && !note.isValid() && isContentEmpty();
    }

    public boolean isSuspended() {
        return suspended;
    }

    public NoteSaver(NoteEditActivity activity, RichTextEditor dataSource, StatusListener listener) {
        this.activity = activity;
        this.dataSource = dataSource;
        this.listener = listener;
    }

    public void readWidgetIntent(Intent intent) {
        if (intent != null) {
            // 获取通过widget进入该笔记
            widgetId = intent.getIntExtra("widgetId", -1);
            widgetType = intent.getIntExtra("widgetType", -1);
        } else {
            widgetId = -1;
            widgetType = -1;
        }
    }

    public void setPendingFolderId(long id) {
        pendingFolderId = id;
    }

    public void setNotes(Note note, Note originalNote) {
        this.note = note;
        this.originalNote = originalNote;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public interface StatusListener {
        void onStatus(int status);
    }

    public boolean canExit() {
        // Exit is allowed when the trash time preference is 0, or when the content is empty,
        // whether the note is stored or new.
        return (NotePreferences.getInstance().getTrashTime() == 0) || (isValidAndEmpty()) || (isInvalidEmpty());
    }

    public boolean isValidAndEmpty() {
        return note.isValid() && isContentEmpty();
    }
}
