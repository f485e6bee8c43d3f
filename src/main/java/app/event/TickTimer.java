/*
 * Runs a once-per-second countdown on the main looper and reports the remaining seconds to
 * registered listeners. Each tick saves "remaining:timestamp" to NotePreferences, and
 * restoreCountdown uses that to rebuild the countdown after a restart by subtracting the whole
 * seconds that have passed. The singleton is both the Handler and the Runnable it posts to itself.
 */
package app.event;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.core.NotePreferences;
import app.util2.Logger2;

public class TickTimer extends Handler implements Runnable {
    
    /**
     * Kept in registration order; addListener skips a listener already present by equals.
     */
    private final List<TickListener> listeners = new ArrayList<>();
    public interface TickListener {
        void onTick(int remainingSeconds, boolean canRetry);
    }
    
    public void addListener(TickListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
    public void removeListener(TickListener l) {
        listeners.remove(l);
    }
    
    private boolean firstTick;
    private int remainingTicks;
    
    /**
     * Removing pending callbacks first stops a restart from running two tick chains at once. The
     * firstTick flag makes the first run report the starting value without decrementing it.
     */
    private void startCountdown(int seconds) {
        firstTick = true;
        remainingTicks = seconds;
        removeCallbacks(this);
        post(this);
    }
    
    public void restoreCountdown() {
        String tickData = NotePreferences.getInstance().getTickData();
        // Only data holding a colon is parsed; null or colon-free data is left in the preference
        // as it is.
        if (!TextUtils.isEmpty(tickData) && tickData.contains(":")) {
            try {
                String[] parts = tickData.split(":");
                if (parts.length != 2) {
                    throw new IllegalStateException("invalid tickData");
                }
                int remain = Integer.parseInt(parts[0]);
                long tickTime = Long.parseLong(parts[1]);
                long now = System.currentTimeMillis();
                // A saved time equal to or later than now is rejected, and so is a count that has
                // already run out. Every failure clears the stored data.
                if (now <= tickTime) {
                    throw new IllegalStateException("invalid tickData");
                }
                // Whole elapsed seconds are subtracted, e.g. 30 saved and 12500 ms passed restarts
                // the countdown at 30 - 12 = 18.
                remain = remain - (int) ((now - tickTime) / 1000L);
                if (remain <= 0) {
                    throw new IllegalStateException("over date tickDate");
                }
                startCountdown(remain);
            } catch (Exception e) {
                Logger2.log("myout", e.toString());
                NotePreferences.getInstance().setTickData("");
            }
        }
    }
    
    public void startDefaultCountdown() {
        startCountdown(30);
    }
    
    @Override
    public void run() {
        if (firstTick) {
            firstTick = false;
        } else {
            remainingTicks -= 1;
        }
        notifyTick(remainingTicks);
        // Stops after reporting 0, so a 30-second countdown makes 31 reports, from 30 down to 0.
        if (remainingTicks > 0) {
            postDelayed(this, 1000L);
        }
    }
    
    private void notifyTick(int seconds) {
        // Saved on every tick, so a restore measures elapsed time from the latest tick and not
        // from the start.
        NotePreferences.getInstance().setTickData(seconds + ":" + System.currentTimeMillis());
        for (TickListener listener : listeners) {
            listener.onTick(seconds, true);
        }
    }
    
    public int getRemaining() {
        return remainingTicks;
    }
    
    private TickTimer() {
        // Bound to the main looper, so ticks and listener callbacks run on the UI thread.
        super(Looper.getMainLooper());
    }
    
    private static volatile TickTimer instance;
    
    public static TickTimer getInstance() {
        if (instance == null) {
            synchronized (TickTimer.class) {
                if (instance == null) {
                    instance = new TickTimer();
                }
            }
        }
        return instance;
    }
}
