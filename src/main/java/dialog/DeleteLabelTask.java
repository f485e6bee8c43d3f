/*
 * Runs on the I/O executor after the label delete is confirmed. It removes the label from storage
 * and passes the label to the widget helper. It then posts a label-deleted event followed by a
 * general reset event, schedules a delayed cloud sync and shows a success toast. No result from
 * the delete is examined.
 */
package dialog;

import events.DataResetEvent;
import events.LabelDeletedEvent;

import app.core.WidgetIntents;

import app.util.EventBus;

import app.util2.ToastUtils;

import cloud.dalvetec.CloudSyncManager;

import app.dao.LabelDao;

import note.notepad.todo.notebook.R;

/**
 * Async delete label task
 */
class DeleteLabelTask implements Runnable {

    final DeleteLabelListener listener;

    DeleteLabelTask(DeleteLabelListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        LabelDao.getInstance().deleteLabel(listener.label);

        WidgetIntents.notifyLabelChangedAndRemove(
                listener.activity,
                listener.label,
                true);

        EventBus.getDefault().post(new LabelDeletedEvent(listener.label));
        EventBus.getDefault().post(new DataResetEvent());
        CloudSyncManager.startSyncDelayed();

        ToastUtils.showToast(listener.activity, R.string.delete_success);
    }
}
