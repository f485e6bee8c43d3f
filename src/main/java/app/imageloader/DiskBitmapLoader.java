/*
 * Decodes image files off the main thread, merging requests for the same URL and path into one
 * task. A task decodes on the IO executor, posts the outcome to the main thread, and hands it to
 * every callback gathered so far. The static task list is shared with callers and is locked for
 * each lookup, add and remove.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.thread2.ThreadPools;
import app.thread2.MainHandler;
import app.util2.StringUtils;
import wallutils.DebugConfig;

public class DiskBitmapLoader {

	/**
	 * Tasks in flight; a task is removed right after it posts its result.
	 */
	private static final List<DiskLoadTask> tasks = new ArrayList<DiskLoadTask>();

	private static DiskLoadTask findTask(String url,String path){
		synchronized (tasks) {
			for (DiskLoadTask task:tasks){
				if (StringUtils.isEqual(path,task.path) && StringUtils.isEqual(url,task.url)){
					return task;
				}
			}
		}
		return null;
	}
	/**
	 * A request matching a task in flight only adds its callback, so the file is decoded once. A
	 * null callback still starts a new decode, whose bitmap is then only cached.
	 */
	public static void load(BitmapCallback callback, String url, String path) {
		DiskLoadTask task = findTask(url,path);
		if (task == null) {
			task = new DiskLoadTask(url, path);
			if (callback != null){
				task.addCallback(callback);
			}
			synchronized (tasks) {
				tasks.add(task);
			}
			ThreadPools.getIoExecutor().execute(task);
		} else if (callback != null){
			task.addCallback(callback);
		}
	}

	/**
	 * Used after a network download; every given callback is added to a new or matching task.
	 */
	public static void loadAll(List<BitmapCallback> callbacks,String url, String path) {
		DiskLoadTask task = findTask(url,path);
		if (task == null) {
			task = new DiskLoadTask(url, path);
			task.addCallbacks(callbacks);
			synchronized (tasks) {
				tasks.add(task);
			}
			ThreadPools.getIoExecutor().execute(task);
		} else {
			task.addCallbacks(callbacks);
		}
	}

	/**
	 * JPEG URLs decode as RGB_565, two bytes per pixel instead of four, e.g. a 100x100 image needs
	 * 20000 bytes instead of 40000. Decode errors and OutOfMemoryError return null. The URL must
	 * not be null.
	 */
	public static Bitmap decodeFile(String url,String path){
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		opts.inDither = false;
		opts.inPreferredConfig = url.endsWith(".jpg") ? Bitmap.Config.RGB_565
				: Bitmap.Config.ARGB_8888;
		opts.inMutable = false;
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(path, opts);
		} catch (Exception e) {
			if (DebugConfig.isDebug()) {
				Log.e("AppWallDiskLoader", e.getMessage());
			}
		} catch (OutOfMemoryError e) {
			if (DebugConfig.isDebug()) {
				Log.e("AppWallDiskLoader", e.getMessage());
			}
			System.gc();
		}
		return bitmap;
	}


	private static void removeTask(DiskLoadTask task){
		synchronized (tasks) {
			tasks.remove(task);
		}
	}

private static class DiskLoadTask implements Runnable {
	private final String url;
	private final String path;
	private final List<BitmapCallback> callbacks;
	public DiskLoadTask(String url,String path){
		this.url = url;
		this.path = path;
		this.callbacks = new ArrayList<>();
	}

	private void notifyFailed(){
		// The callbacks are copied and cleared under the lock, then called outside it, so each
		// callback is notified at most once.
		List<BitmapCallback> callbacks;
		synchronized (this.callbacks) {
			callbacks = new ArrayList<BitmapCallback>(this.callbacks);
			this.callbacks.clear();
		}
		for (BitmapCallback callback:callbacks){
			callback.onFailed(url);
		}
	}

	private void notifySuccess(Bitmap bitmap){
		List<BitmapCallback> callbacks;
		synchronized (this.callbacks) {
			callbacks = new ArrayList<BitmapCallback>(this.callbacks);
			this.callbacks.clear();
		}
		for (BitmapCallback callback:callbacks){
			callback.onLoaded(url, bitmap);
		}
		// The bitmap is cached after the callbacks have run.
		BitmapCache.put(url, bitmap);
	}

	public void addCallback(BitmapCallback callback){
		synchronized (callbacks) {
			callbacks.add(callback);
		}
	}

	public void addCallbacks(List<BitmapCallback> callbacks){
		synchronized (this.callbacks) {
			this.callbacks.addAll(callbacks);
		}
	}

	@Override
	public void run() {
		// Decoding happens on the executor thread; the callbacks only run in the posted runnables
		// on the main thread.
		final Bitmap bitmap = DiskBitmapLoader.decodeFile(url,path);
		if (bitmap != null) {
			MainHandler.getInstance().post(new Runnable() {
				@Override
				public void run() {
					notifySuccess(bitmap);
				}
			});
		} else {
			MainHandler.getInstance().post(new Runnable() {
				@Override
				public void run() {
					notifyFailed();
				}
			});
		}
		removeTask(this);
	}
}
}
