package purchase;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import app.billing.BillingResources;
import app.util2.ToastUtils;

/**
 * Used when a product's store details are missing: opens the product's page in the store instead
 * of the purchase flow.
 */
public class PurchaseFallback {

    public static void showProductInfo(Activity activity, String productId) {
        Uri uri = Uri.parse("https://play.google.com/store/account/subscriptions?sku=" + productId
                + "&package=" + activity.getPackageName());
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(activity, BillingResources.billingStringId);
        }
    }
}
