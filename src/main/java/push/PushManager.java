package push;

import android.content.Context;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.lb.library.AppContextHolder;
import com.prisario.push.work.PushInitWorker;

import app.util2.Logger2;
import prefs.PushPreferences;

/**
 * Holds the push parameters and preferences, and starts the init worker that schedules config
 * loads and notifications.
 */
public class PushManager {
    private static volatile PushManager instance;

    private PushParams pushParams;
    private PushPreferences preferences;

    public interface WorkManagerTask {
        void run(WorkManager workManager);
    }

    private PushManager() {
    }

    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    public void init(PushParams params) {
        this.pushParams = params;
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null) {
            return;
        }
        runWithWorkManager(context, workManager -> workManager.enqueueUniqueWork("prisario_push_worker_init",
                ExistingWorkPolicy.REPLACE,
                new OneTimeWorkRequest.Builder(PushInitWorker.class)
                        .setInputData(PushInitWorker.buildInputData(3, 0))
                        .addTag("prisario_push_worker_init")
                        .build()));
    }

    public PushParams getPushParams() {
        return pushParams;
    }

    public synchronized PushPreferences getPreferences() {
        if (preferences == null) {
            preferences = new PushPreferences("push_preferences");
        }
        return preferences;
    }

    /**
     * Runs the task on the app's WorkManager. A WorkManager that can't be had is logged, not
     * thrown, so a push task never breaks its caller.
     */
    public void runWithWorkManager(Context context, WorkManagerTask task) {
        try {
            task.run(WorkManager.getInstance(context.getApplicationContext()));
        } catch (Exception e) {
            Logger2.logThrowable("PushManager", e);
        }
    }
}
