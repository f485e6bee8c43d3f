/*
 * Shows the in-app review through the Play review API. When that is not ready or ends too quickly,
 * it falls back to the app's rate dialog. In every case it then opens the market page.
 * preloadReview creates the ReviewManager once and fills reviewInfo asynchronously when the
 * request succeeds, and launchReview uses that info and then clears it. Because preloading only
 * runs while no manager exists, a later launch on the same instance takes the fallback path.
 */
package app.ads;

import app.common.IntentUtil;
import app.util2.Logger2;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import adv.RateDialogs;

public class RateHelper {
    private ReviewManager reviewManager;
    private ReviewInfo reviewInfo;

    public void launchReview(final Activity activity, final boolean isClick) {
        // Also taken when the preload request has not finished or has failed. A click sets the
        // rate flag and always shows the dialog, and an automatic call shows it only when the flag
        // is already set.
        if (reviewManager == null || reviewInfo == null) {
            if (isClick) {
                AdPrefs.setAdvRate(true);
                RateDialogs.showRateDialog();
            } else if (AdPrefs.isAdvRate()) {
                RateDialogs.showRateDialog();
            }
            IntentUtil.openMarket(activity);
            return;
        }
        // Clears the rate flag before the review flow starts. The completion listener may set it
        // again.
        AdPrefs.setAdvRate(false);
        // The elapsed-time clock is used to time how long the review flow took before it
        // completed.
        final long clickTime = SystemClock.elapsedRealtime();
        Task<Void> task = reviewManager.launchReviewFlow(activity, reviewInfo);
        if (Logger2.debug) {
            Log.e("GoogleRateHelper", "preloadReviewInfo launchReviewFlow:");
        }
        task.addOnCompleteListener(task1 -> {
            if (Logger2.debug) {
                Log.e("GoogleRateHelper", "preloadReviewInfo launchReviewFlow succeed:" + task1.isSuccessful());
            }
            // Fall back when the review flow returned almost immediately
            if (SystemClock.elapsedRealtime() - clickTime < 1500) {
                if (isClick) {
                    AdPrefs.setAdvRate(true);
                    RateDialogs.showRateDialog();
                } else if (AdPrefs.isAdvRate()) {
                    RateDialogs.showRateDialog();
                }
            }
            // The market page opens after the flow whether it succeeded or not.
            IntentUtil.openMarket(activity);
        });
        // The info is spent after one launch and is not requested again by this instance.
        reviewInfo = null;
    }

    public void preloadReview(Context context) {
        // Only the first call creates a manager and requests the review flow. Later calls do
        // nothing.
        if (reviewManager == null) {
            reviewInfo = null;
            reviewManager = ReviewManagerFactory.create(context);
            Task<ReviewInfo> task = reviewManager.requestReviewFlow();
            task.addOnCompleteListener(task1 -> {
                if (Logger2.debug) {
                    Log.e("GoogleRateHelper", "preloadReviewInfo onComplete succeed:" + task1.isSuccessful());
                }
                if (task1.isSuccessful()) {
                    // We can get the ReviewInfo object
                    reviewInfo = task1.getResult();
                }
            });
        }
    }
}
