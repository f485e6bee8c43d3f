package app.consent;

import android.app.Activity;

/**
 * Asks for ad consent where a consent service requires it. No consent service answers here, so
 * no form is required and ads may be requested at once.
 */
public class ConsentForm {

    public static void show(Activity activity, ConsentRequestBuilder builder) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (builder.getCallback() != null) {
            builder.getCallback().onResult(0);
        }
    }
}
