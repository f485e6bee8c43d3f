package loader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import config.ConfigEntry;

/**
 * Runs config requests on a worker thread. A request first hands on the copy it has (the one on
 * the device, or the bundled asset; only the asset under a keep-assets limit). When no limit holds
 * and the version's interval has passed, it asks the server for the version file, and when that
 * is newer, or the device has no copy, it fetches the config too and hands that on as well.
 */
public class TaskManager {
    /** The debug server address of the loaders is never used. */
    private static final boolean TEST_SERVER = false;
    private static final TaskManager instance = new TaskManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> cancelled = new HashSet<>();

    public static TaskManager getInstance() {
        return instance;
    }

    public <T> void submit(final RequestBuilder2<T> request) {
        synchronized (cancelled) {
            cancelled.remove(request.tag);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                load(request);
            }
        });
    }

    public void cancel(String tag) {
        synchronized (cancelled) {
            cancelled.add(tag);
        }
    }

    private boolean isCancelled(String tag) {
        synchronized (cancelled) {
            return cancelled.contains(tag);
        }
    }

    <T> void load(RequestBuilder2<T> request) {
        String key = request.configLoader.getConfigPath();
        ConfigEntry localVersion = request.versionLoader.loadLocalOrAsset(TEST_SERVER);
        int limit = localVersion == null ? 0 : request.limitCache.resolve(key, localVersion, true);
        T local = limit == 1 ? request.configLoader.loadAsset() : request.configLoader.loadLocalOrAsset(TEST_SERVER);
        if (local != null) {
            deliver(request, local);
        }
        if (limit != 0 || (localVersion != null && local != null && !request.limitCache.isExpired(key, localVersion))) {
            return;
        }
        ConfigEntry remoteVersion = request.versionLoader.fetchRemote(TEST_SERVER);
        if (remoteVersion == null) {
            return;
        }
        request.limitCache.saveTime(key, System.currentTimeMillis());
        if (local != null && localVersion != null && request.limitCache.compare(remoteVersion, localVersion) <= 0) {
            return;
        }
        T remote = request.configLoader.fetchRemote(TEST_SERVER);
        if (remote != null) {
            deliver(request, remote);
        } else {
            // Without the new config, the new version file must not stand for it.
            new File(request.versionLoader.getFallbackUrl(TEST_SERVER)).delete();
        }
    }

    private <T> void deliver(final RequestBuilder2<T> request, final T data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (request.callback != null && !isCancelled(request.tag)) {
                    request.callback.onResult(new ApiResult<>(data));
                }
            }
        });
    }
}
