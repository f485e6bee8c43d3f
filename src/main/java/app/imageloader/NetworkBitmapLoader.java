/*
 * Downloads images to their local path on a separate network executor, merging requests for the
 * same URL and path into one task. On success the main thread passes the waiting callbacks to the
 * disk loader for decoding and updates the gift whose icon URL matches. On failure every callback
 * hears onFailed.
 */
package app.imageloader;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import app.thread2.ThreadPools;
import app.thread2.MainHandler;
import app.util2.StringUtils;
import giftdata.GiftDataManager;
import giftfilter.IconUrlFilter;
import simpledownload.DownloadParams;
import simpledownload.SimpleDownloader;
import wall.AppWallManager;

public class NetworkBitmapLoader {

	private static final List<NetworkLoadTask> tasks = new ArrayList<NetworkLoadTask>();
	/**
	 * Downloads run on this executor, kept apart from the IO executor used for decoding.
	 */
	private final static Executor executor = ThreadPools.getNetImageExecutor();
	private static NetworkLoadTask findTask(String url,String path){
		synchronized (tasks) {
			for (NetworkLoadTask task:tasks){
				if (StringUtils.isEqual(path,task.path) && StringUtils.isEqual(url,task.url)){
					return task;
				}
			}
		}
		return null;
	}
	/**
	 * A null callback still starts a download, as preload relies on, but is never added to the
	 * list.
	 */
	public static void load(BitmapCallback callback, String url, String path) {
		NetworkLoadTask task = findTask(url,path);
		if (task == null) {
			task = new NetworkLoadTask(url, path);
			if (callback != null){
				task.addCallback(callback);
			}
			synchronized (tasks) {
				tasks.add(task);
			}
			executor.execute(task);
		} else if (callback != null){
			task.addCallback(callback);
		}
	}

	private static void removeTask(NetworkLoadTask task){
		synchronized (tasks) {
			tasks.remove(task);
		}
	}

	private static class NetworkLoadTask implements Runnable {
		private final String url;
		private final String path;
		private final List<BitmapCallback> callbacks;
		public NetworkLoadTask(String url,String path){
			this.url = url;
			this.path = path;
			this.callbacks = new ArrayList<>();
		}

		public void addCallback(BitmapCallback callback){
			synchronized (callbacks) {
				callbacks.add(callback);
			}
		}

		private void notifyFailed(){
			for (BitmapCallback callback:callbacks){
				callback.onFailed(url);
			}
			callbacks.clear();
		}

		// the file is on disk now: decode it and update the gift that uses this icon
		private void notifyLoaded(){
			// The disk task copies the callbacks into its own list, so this list is not cleared
			// here. The gift lookup is by icon URL, and only a found gift is updated.
			DiskBitmapLoader.loadAll(callbacks, url, path);
			GiftDataManager giftCenter = AppWallManager.getInstance().getGiftDataManager();
			GiftEntity entity = giftCenter.findGift(new IconUrlFilter(url));
			if (entity != null) {
				giftCenter.getGiftUpdater().update(entity);
			}
		}
		@Override
		public void run() {
			// The download blocks this executor thread; the outcome is handled on the main thread,
			// and the task leaves the list right after posting.
			if (SimpleDownloader.download(new DownloadParams(url, path)) ) {
				MainHandler.getInstance().post(new Runnable() {
					@Override
					public void run() {
						notifyLoaded();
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
