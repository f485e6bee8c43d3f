/*
 * Counts seconds down on the main thread and reports each value to the registered listeners,
 * always with canModify true. Each value is saved with a timestamp in NotePreferences so a later
 * process can resume. The singleton is a Handler on the main Looper that posts itself as the
 * Runnable. startCountdown cancels any queued tick and posts one, and run posts the next tick a
 * second later until the count reaches 0.
 */
package app.util;

import app.util2.Logger2;

import app.core.NotePreferences;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 单例计时器，负责维护倒计时并通知监听器。
 */
public class CountdownTicker extends Handler implements Runnable {

	private static volatile CountdownTicker instance;
	private final List<TickListener> listeners = new ArrayList<>();
	private int remainingSeconds;
	private boolean resetPending;

	private CountdownTicker() {
		super(Looper.getMainLooper());
	}

	public static CountdownTicker getInstance() {
		if (instance == null) {
			synchronized (CountdownTicker.class) {
				if (instance == null) {
					instance = new CountdownTicker();
				}
			}
		}
		return instance;
	}

	private void notifyTick(int remaining) {
		// Saved as "remaining:millis", the form restoreCountdown parses.
		NotePreferences.getInstance().setTickData(remaining + ":" + System.currentTimeMillis());
		for (TickListener listener : listeners) {
			listener.onTick(remaining, true);
		}
	}

	private void startCountdown(int seconds) {
		// The flag makes the first run report the start value without decrementing, so a 30-second
		// count reports 30, then 29 a second later.
		resetPending = true;
		remainingSeconds = seconds;
		// Drops any tick still queued so two chains never run at once.
		removeCallbacks(this);
		post(this);
	}

	public void addListener(TickListener tickListener) {
		if (!listeners.contains(tickListener)) {
			listeners.add(tickListener);
		}
	}

	public void restoreCountdown() {
		String rawData = NotePreferences.getInstance().getTickData();
		if (!TextUtils.isEmpty(rawData) && rawData.contains(":")) {
			try {
				String[] values = rawData.split(":");
				if (values.length != 2) {
					throw new IllegalStateException("invalid tickData");
				}
				int lastValue = Integer.parseInt(values[0]);
				long lastTimestamp = Long.parseLong(values[1]);
				long now = System.currentTimeMillis();
				if (now <= lastTimestamp) {
					throw new IllegalStateException("invalid tickData");
				}
				// Subtracts whole elapsed seconds: a saved "20:t" read 7.5 s after t gives 20 - 7
				// = 13. A saved 0, written by the final tick, always ends at the throw below.
				int remaining = lastValue - (int) ((now - lastTimestamp) / 1000);
				if (remaining <= 0) {
					throw new IllegalStateException("over date tickDate");
				}
				startCountdown(remaining);
				return;
			} catch (Exception e) {
				Logger2.logMessage("myout", e.toString());
				// Bad, future-dated or expired data is erased so it is not parsed again.
				NotePreferences.getInstance().setTickData("");
			}
		}
	}

	public int getRemainingSeconds() {
		return remainingSeconds;
	}

	public void removeListener(TickListener tickListener) {
		listeners.remove(tickListener);
	}

	public void startDefaultCountdown() {
		// 默认倒计时 30 秒
		startCountdown(30);
	}

	@Override
	public void run() {
		if (resetPending) {
			resetPending = false;
		} else {
			remainingSeconds--;
		}
		notifyTick(remainingSeconds);
		// At 0 no further tick is posted, after listeners have already seen 0.
		if (remainingSeconds > 0) {
			postDelayed(this, 1000);
		}
	}

	public interface TickListener {
		/**
		 * 计时回调
		 *
		 * @param secondsRemaining 剩余秒数
		 */
		void onTick(int secondsRemaining, boolean canModify);
	}
}
