/*
 * Runnable posted by SyncScheduler that checks, off the handler's thread, whether a remote Drive
 * file still carries the description the scheduler expects. It reads and writes the scheduler's
 * fields directly and reposts itself through the scheduler's handler.
 */
package cloud.dalvetec;

import com.google.api.services.drive.model.File;

import app.thread2.ThreadPools;

class Poller implements Runnable {
    final SyncScheduler scheduler;

    Poller(SyncScheduler syncScheduler) {
        this.scheduler = syncScheduler;
    }

    // Re-checks the remote file about every 5 seconds while it still carries the expected
    // description; otherwise marks the remote side as changed.
    @Override
    public void run() {
        // The lookup through DriveFiles.getSyncFolder runs on the IO executor rather than on the
        // handler's thread.
        ThreadPools.getIoExecutor().execute(() -> {
            // A null pendingFile means cancel ran, so the check stops and no further poll is
            // posted.
            if (this.scheduler.pendingFile == null) {
                return;
            }
            long now = System.currentTimeMillis();
            File sync = DriveFiles.getSyncFolder(this.scheduler.drive, this.scheduler.pendingFile);
            if (sync != null && this.scheduler.expectedDescription != null && this.scheduler.expectedDescription.equals(sync.getDescription())) {
                this.scheduler.handler.removeCallbacks(this.scheduler.pollRunnable);
                // The delay subtracts the time since now was taken: a lookup that took 1.5 s puts
                // the next run 3.5 s later, and a lookup longer than 5 s posts with no delay.
                this.scheduler.handler.postDelayed(this.scheduler.pollRunnable, Math.max(0, 5000L - (System.currentTimeMillis() - now)));
                return;
            }
            // A missing file or a changed description sets remoteChanged, and polling stops
            // because nothing reposts the runnable.
            this.scheduler.remoteChanged = true;
        });
    }
}
