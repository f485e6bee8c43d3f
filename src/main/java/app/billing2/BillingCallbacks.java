/*
 * Declares the four billing operations a store backend provides: loading product details, querying
 * purchases, handling purchase results and launching a purchase flow.
 */
package app.billing2;

import android.app.Activity;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface BillingCallbacks {
    void queryProductDetails();
    void handlePurchases(List<Purchase> purchases);
    void queryPurchases();
    void launchPurchaseFlow(Activity activity, String oldSkuId, String skuId, int prorationMode);
}
