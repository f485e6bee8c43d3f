/*
 * Runs the app's one-time startup work on a background thread, launched by the welcome screen the
 * first time the process initializes. It loads fonts and text metrics, clears the share cache,
 * purges expired trash, reschedules reminders and countdowns, creates note shortcuts and
 * initializes image loading, in that order.
 */
package net.calrorex.notes.activity;

import android.os.SystemClock;

import app.image.ImageLoader;

import com.prisario.richeditorlibrary.editor.TextMetrics;

import app.event.FontConfig;
import app.event.ShareUtils;
import app.event.ShortcutUtils;
import app.event.TickTimer;

import dao.NoteDao;

import reminder.ReminderScheduler;

class InitThread extends Thread {

    final WelcomeActivity activity;

    InitThread(WelcomeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        SystemClock.elapsedRealtime();
        FontConfig.getInstance().loadFont(activity.getApplicationContext());
        TextMetrics.getInstance().init(activity.getApplicationContext());
        ShareUtils.clearShareCache();
        NoteDao.getInstance().deleteExpiredTrash();
        ReminderScheduler.startAllReminders(activity);
        TickTimer.getInstance().restoreCountdown();
        ShortcutUtils.createNoteShortcuts(activity.getApplicationContext());
        ImageLoader.init();
        // Hands control back through the splash timer's handler, so proceedAfterData runs on that
        // handler's thread and only after every step above has finished.
        activity.splashTimer.getHandler().post(() -> activity.proceedAfterData());
    }
}
