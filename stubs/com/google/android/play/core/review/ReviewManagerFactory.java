// Stand-in for Play in-app review (plain stand-in): there is no Play Store here, so a review
// request fails and the app's own rate dialog runs instead.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return Tasks.forException(new ApiException(-1, "Play Store app is not installed."));
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                // As in Play, the flow completes without telling whether a review was shown.
                return Tasks.forResult(null);
            }
        };
    }
}
