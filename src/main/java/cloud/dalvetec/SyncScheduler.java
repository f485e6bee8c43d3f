/*
 * Watches one remote Drive file during a sync by posting a Poller on the shared main handler, and
 * records when the file's description stops matching the expected value. schedule starts a watch
 * and resets the flag, cancel stops it, and throwIfFailed or isFailed let callers check the flag.
 */
package cloud.dalvetec;

import android.os.Handler;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import app.thread2.MainHandler;

public class SyncScheduler {
    final Drive drive;
    final Handler handler;
    File pendingFile;
    String expectedDescription;
    boolean remoteChanged;
    final Runnable pollRunnable = new Poller(this);

    public SyncScheduler(Drive drive) {
        this.drive = drive;
        this.handler = MainHandler.getInstance().getHandler();
    }

    public void throwIfFailed() {
        if (remoteChanged) {
            throw new SyncErrorException(2);
        }
    }

    public boolean isFailed() {
        return remoteChanged;
    }

    public void cancel() {
        this.pendingFile = null;
        this.expectedDescription = null;
        this.handler.removeCallbacks(this.pollRunnable);
    }

    public void schedule(File file, String description) {
        this.pendingFile = file;
        this.expectedDescription = description;
        this.remoteChanged = false;
        // Removing any queued run first keeps a single poll chain when schedule is called again.
        this.handler.removeCallbacks(this.pollRunnable);
        this.handler.post(this.pollRunnable);
    }
}
