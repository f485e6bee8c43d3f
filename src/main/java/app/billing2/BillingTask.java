package app.billing2;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.util2.Logger2;

/**
 * Shared state of the billing queries: the catalog they fill and the counts of queries in flight.
 */
public abstract class BillingTask implements BillingCallbacks {
    protected final ProductCatalog catalog;
    protected final AtomicInteger pendingDetailsQueries = new AtomicInteger();
    protected final AtomicInteger pendingPurchaseQueries = new AtomicInteger();

    protected BillingTask(ProductCatalog catalog) {
        this.catalog = catalog;
    }

    /**
     * 1: no product ids, 5: the store refused the purchases query.
     */
    protected void notifyError(int code) {
        if (Logger2.enabled) {
            Log.e("BillingManager", "billing error: " + code);
        }
    }

    protected void onPurchasesResult(BillingResult billingResult, List<String> skuIds, List<Purchase> purchases) {
        if (pendingPurchaseQueries.get() > 0) {
            pendingPurchaseQueries.decrementAndGet();
        }
        // A failed query keeps the states the catalog already has.
        if (billingResult.getResponseCode() != 0 || purchases == null) {
            notifyError(5);
            return;
        }
        catalog.onPurchasesLoaded(skuIds, purchases);
    }

    /**
     * Results of a purchase flow only add purchases; they never clear one.
     */
    @Override
    public void handlePurchases(List<Purchase> purchases) {
        catalog.onPurchasesLoaded(Collections.emptyList(), purchases);
    }
}
