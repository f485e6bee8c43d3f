// Stand-in for the Play Billing client (plain stand-in: there is no Play Store here). It connects,
// lists the products of its catalog below (the store's product setup) with their prices, and
// answers unpaid: no purchase exists and every purchase flow ends cancelled by the user. Only a
// test's own call to setOwnedProductsForTest makes purchases exist.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Posts all its callbacks to the main looper, so they run only once a test idles that looper.
 * onBillingServiceDisconnected is never called, and the connection is ready after the first posted
 * setup.
 */
public class BillingClient {
    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;

        private BillingResponseCode() {
        }
    }

    private static final List<ProductDetails> CATALOG = Arrays.asList(
            new ProductDetails("easynotetab_subs_month", ProductType.SUBS, "Monthly VIP",
                    "easynotetab-subs-month-case1", "P1M", 1_990_000L, "USD"),
            new ProductDetails("easynotetab_lifetime_vip", ProductType.INAPP, "Lifetime VIP",
                    null, null, 9_990_000L, "USD"));
    private static final Set<String> owned = new LinkedHashSet<>();

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the products (ids of the catalog) that count as bought; none resets. */
    public static synchronized void setOwnedProductsForTest(String... productIds) {
        owned.clear();
        owned.addAll(Arrays.asList(productIds));
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Unlike the real Play Billing builder, build does not throw when enablePendingPurchases
         * was never called; that call does nothing here, and newBuilder ignores its context.
         */
        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        mainHandler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        mainHandler.post(() -> {
            List<ProductDetails> found = new ArrayList<>();
            if (!ready) {
                detailsListener.onProductDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED,
                        "Service connection is disconnected."), found);
                return;
            }
            for (QueryProductDetailsParams.Product product : params.products) {
                for (ProductDetails details : CATALOG) {
                    if (details.getProductId().equals(product.productId)
                            && details.getProductType().equals(product.productType)) {
                        found.add(details);
                    }
                }
            }
            detailsListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found);
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        mainHandler.post(() -> {
            List<Purchase> purchases = new ArrayList<>();
            if (!ready) {
                purchasesListener.onQueryPurchasesResponse(result(BillingResponseCode.SERVICE_DISCONNECTED,
                        "Service connection is disconnected."), purchases);
                return;
            }
            for (ProductDetails details : CATALOG) {
                if (details.getProductType().equals(params.productType) && isOwned(details.getProductId())) {
                    purchases.add(purchaseOf(details.getProductId()));
                }
            }
            purchasesListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), purchases);
        });
    }

    private static synchronized boolean isOwned(String productId) {
        return owned.contains(productId);
    }

    private static Purchase purchaseOf(String productId) {
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA.test-" + productId)
                    .put("productIds", new JSONArray().put(productId))
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", "test-token-" + productId)
                    .put("acknowledged", true);
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The params are not read, so any product, known or not, gets the same cancelled result.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service connection is disconnected.");
        }
        mainHandler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED,
                "User canceled the purchase flow."), null));
        return result(BillingResponseCode.OK, "");
    }
}
