/*
 * Coordinates downloads keyed by tag. A shared set of running tags stops a tag from starting
 * twice, and a map from tag to weakly held listeners lets screens follow a download they did not
 * start. start runs each request on its executor, splitting a list request into item requests run
 * one after another. It posts start, progress and finish events to the main thread, and it removes
 * the tag from the running set before posting the finish event.
 */
package app.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.util2.SetOnceFlag;

/**
 * Runs downloads by tag and reports them on the main thread to the request's listener and to
 * every listener added under the tag. States: 0 not downloaded, 2 downloading, 3 on disk.
 */
public class DownloadManager {
    /**
     * Listeners are held weakly so that a screen which has gone is not kept reachable; cleared
     * entries are pruned whenever listenersOf walks the list.
     */
    private static final Map<String, List<WeakReference<DownloadListener>>> listeners = new HashMap<>();
    /**
     * The set of tags being downloaded, guarded by its own monitor, just as the listener map is
     * guarded by its own.
     */
    private static final Set<String> running = new HashSet<>();
    private static final DownloadTaskFactory2 factory = new DownloadTaskFactory();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Running takes priority: a tag in progress reports 2 even if its file already exists.
     * Otherwise the file counts only when it is a regular file with a nonzero length, so an empty
     * file gives 0.
     */
    public static int getState(String tag, String resName, KeyBuilder keyBuilder) {
        synchronized (running) {
            if (running.contains(tag)) return 2;
        }
        File file = new File(keyBuilder.buildKey(resName));
        return file.isFile() && file.length() > 0 ? 3 : 0;
    }

    /** One file: 2 downloading, 3 on disk, 1 not there. */
    public static int getDownloadState(String url, PathResolver savePath) {
        // The url serves as both tag and resource name, with the resolver as key builder. A
        // missing file therefore gives 0 from getState, which becomes 1 here.
        int state = getState(url, url, savePath::resolve);
        return state == 0 ? 1 : state;
    }

    /**
     * A group: 3 when every file is on disk, 2 while it downloads or when only some files are
     * there (so it is resumed), 1 when none is.
     */
    public static int getListDownloadState(String tag, List<String> items, PathResolver savePath) {
        synchronized (running) {
            if (running.contains(tag)) return 2;
        }
        int present = 0;
        for (String item : items) {
            File file = new File(savePath.resolve(item));
            if (file.isFile() && file.length() > 0) present++;
        }
        // Example: with 3 items, 2 present gives 2 and 0 present gives 1. An empty list counts as
        // complete, because 0 present equals size 0 and the result is 3.
        if (present == items.size()) return 3;
        return present > 0 ? 2 : 1;
    }

    public static void addListener(String tag, DownloadListener listener) {
        if (tag == null || listener == null) return;
        synchronized (listeners) {
            List<WeakReference<DownloadListener>> list = listeners.get(tag);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(tag, list);
            }
            for (WeakReference<DownloadListener> ref : list) {
                // The check compares the live referent by identity, so the same listener is never
                // added twice; a cleared reference matches nothing.
                if (ref.get() == listener) return;
            }
            list.add(new WeakReference<>(listener));
        }
    }

    private static List<DownloadListener> listenersOf(DownloadRequest request) {
        List<DownloadListener> result = new ArrayList<>();
        // The request's own listener comes first, followed by those registered under its tag.
        if (request.getListener() != null) result.add(request.getListener());
        synchronized (listeners) {
            List<WeakReference<DownloadListener>> list = listeners.get(request.getTag());
            if (list != null) {
                // Walking backwards keeps removals from shifting indices not yet visited. As a
                // result, tag listeners are returned newest first, and the request's listener is
                // not repeated if it also registered under the tag.
                for (int i = list.size() - 1; i >= 0; i--) {
                    DownloadListener l = list.get(i).get();
                    if (l == null) list.remove(i);
                    else if (!result.contains(l)) result.add(l);
                }
            }
        }
        return result;
    }

    /**
     * A request whose tag is already downloading only adds its listener.
     */
    public static void start(DownloadRequest request) {
        synchronized (running) {
            // add returns false when the tag is already running. In that case this request only
            // attaches its listener to the running download, and addListener ignores a null
            // listener.
            if (!running.add(request.getTag())) {
                addListener(request.getTag(), request.getListener());
                return;
            }
        }
        String tag = request.getTag();
        // Every part runs one after another on this single executor task; only the callbacks hop
        // to the main thread.
        request.getExecutor().execute(() -> {
            mainHandler.post(() -> {
                for (DownloadListener l : listenersOf(request)) l.onStart(tag);
            });
            List<DownloadRequest> parts = request instanceof ListDownloadRequest
                    ? ((ListDownloadRequest) request).itemRequests() : java.util.Collections.singletonList(request);
            int result = 0;
            // The loop stops at the first part whose result is not 0, so after a failure or cancel
            // the remaining items are not attempted and that result is reported.
            for (int i = 0; i < parts.size() && result == 0; i++) {
                DownloadRequest part = parts.get(i);
                DownloadTask task = factory.createTask();
                if (part.isServerCheck()) {
                    // When the part asks for a server check, its task is wrapped in a
                    // GuardedDownloadTask built with the part's check type and URL.
                    task = new GuardedDownloadTask(task, part.getCheckType(), part.getCheckUrl());
                }
                final int index = i;
                result = task.execute(part, new SetOnceFlag(), new DownloadListener() {
                    // -1 means no progress has arrived yet. Each part gets its own listener, so
                    // the running count restarts for every item.
                    private long downloaded = -1;

                    @Override
                    public void onProgress(String url, long value, long total) {
                        // The first report is the absolute offset, later ones are chunk lengths.
                        downloaded = downloaded < 0 ? value : downloaded + value;
                        long done = downloaded;
                        long count = parts.size();
                        // A group reports in thousandths of the whole group.
                        long shownDone = count == 1 ? done : index * 1000L + (total > 0 ? done * 1000 / total : 0);
                        // Example: on the second of 4 items (index 1) with 500 of 2000 bytes done,
                        // shownDone is 1000 + 250 = 1250 of 4000. An unknown total of 0 counts
                        // only the finished items, and a single request passes bytes through
                        // unchanged.
                        long shownTotal = count == 1 ? total : count * 1000L;
                        mainHandler.post(() -> {
                            // Listeners are looked up when the post runs, so ones added
                            // mid-download receive later events too.
                            for (DownloadListener l : listenersOf(request)) l.onProgress(tag, shownDone, shownTotal);
                        });
                    }
                });
            }
            final int finalResult = result;
            synchronized (running) {
                running.remove(tag);
            }
            mainHandler.post(() -> {
                // onFinished's default forwards result 1 to onDownloadFailed, then passes every
                // result to onDownloadFinished and onComplete.
                for (DownloadListener l : listenersOf(request)) l.onFinished(tag, finalResult);
            });
        });
    }
}
