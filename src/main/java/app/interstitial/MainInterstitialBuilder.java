package app.interstitial;

import android.app.Activity;

/**
 * A request to show a full-screen ad at one place; the close action runs whether or not an ad
 * shows. The other interstitial requests add their own settings to it.
 */
public class MainInterstitialBuilder {
    private final Activity activity;
    private boolean cancelable;
    private Runnable onClose;

    public MainInterstitialBuilder(Activity activity) {
        this.activity = activity;
    }

    public MainInterstitialBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public MainInterstitialBuilder setOnClose(Runnable onClose) {
        this.onClose = onClose;
        return this;
    }

    public Activity getActivity() {
        return activity;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    /**
     * 0 means no limit.
     */
    public int getMaxCount() {
        return 0;
    }

    /**
     * How many new loads a missing ad starts.
     */
    public int getRetryCount() {
        return 1;
    }

    /**
     * Called when an ad shows, before it is closed.
     */
    public void onShown(Activity activity) {
    }

    public void close() {
        if (onClose != null) {
            onClose.run();
        }
    }
}
