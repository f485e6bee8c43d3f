package app.nativead;

import android.app.Activity;

import adv.RateDialogs;
import app.adrequest.NativeAdRequestBuilder;
import app.ads.RateHelper;

/**
 * The rate-us request: asks Play for the in-app review and falls back to the app's rate dialog
 * when Play has none to give.
 */
public class NativeAdLoader {
    private static final RateHelper rateHelper = new RateHelper();

    /**
     * isClick shows the rate dialog even after the user left it once; preloadOnly only asks Play
     * for a review to have ready.
     */
    public static void load(Activity activity, NativeAdRequestBuilder request, boolean isClick, boolean preloadOnly,
                            Callback callback) {
        RateDialogs.setSkin(request.getSkin());
        rateHelper.preloadReview(activity.getApplicationContext());
        if (!preloadOnly) {
            rateHelper.launchReview(activity, isClick);
        }
        if (callback != null) {
            callback.onResult(!preloadOnly, null);
        }
    }

    public interface Callback {
        void onResult(boolean launched, Exception error);
    }
}
