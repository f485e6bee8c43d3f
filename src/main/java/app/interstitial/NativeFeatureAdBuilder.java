package app.interstitial;

import android.app.Activity;

/**
 * A full-screen native ad before a feature: when one is ready, the show action opens the page
 * that displays it.
 */
public class NativeFeatureAdBuilder extends MainInterstitialBuilder {
    private boolean rewarded;
    private ShowAction showAction;

    public NativeFeatureAdBuilder(Activity activity) {
        super(activity);
    }

    public NativeFeatureAdBuilder setOnShowAction(boolean rewarded, ShowAction showAction) {
        this.rewarded = rewarded;
        this.showAction = showAction;
        return this;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    @Override
    public void onShown(Activity activity) {
        if (showAction != null) {
            showAction.run(activity);
        }
    }

    public interface ShowAction {
        void run(Activity activity);
    }
}
