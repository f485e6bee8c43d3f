package app.interstitial;

import android.app.Activity;

/**
 * The interstitial asked for when the user leaves the main screen.
 */
public class ExitInterstitialBuilder extends MainInterstitialBuilder {

    public ExitInterstitialBuilder(Activity activity) {
        super(activity);
    }
}
