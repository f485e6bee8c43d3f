/*
 * Central billing entry point: a lazily created singleton that owns a product-details fetcher, a
 * billing client helper and a copy of the configured product list, and receives callbacks from
 * both helpers. init copies the product list once, starts the client connection and, if the
 * fetcher accepts the products and the client is already ready, runs the ready path at once. The
 * ready path creates the BillingCallbacks delegate on first use and asks it to query product
 * details and purchases. Purchase updates, detail timeouts and purchase launches go to that
 * delegate and do nothing while it is still null; purchase-state questions go to the fetcher.
 */
package app.billing;

import app.util2.Logger2;
import app.util2.CallbackList;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

import app.billing2.BillingCallbacks;
import app.billing2.BillingClientHelper;
import app.billing2.ProductDetailsFetcher;

public class BillingManager implements BillingClientHelper.Callback, ProductDetailsFetcher.Callback {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile BillingManager instance;
    private final CallbackList<ProductStateListener> callbacks = new CallbackList<>();
    private final ProductDetailsFetcher detailsFetcher;
    private final BillingClientHelper billingClient;
    private final ProductList productList;
    /**
     * Stays null until onBillingClientReady first runs, which is why every forwarding method
     * checks it.
     */
    private BillingCallbacks listener;
    /**
     * Makes init run once; later calls keep the first product list and do not reconnect.
     */
    private boolean initialized;

    private BillingManager() {
        // The fetcher shares the listener list returned by getProductStateListeners and reports
        // detail timeouts back to this object.
        detailsFetcher = new ProductDetailsFetcher(callbacks, this);
        billingClient = new BillingClientHelper(this);
        productList = ProductList.create();
    }

    public static BillingManager getInstance() {
        // The first check avoids locking once the instance exists; the second stops two threads
        // that both saw null from each creating one.
        if (instance == null) {
            synchronized (BillingManager.class) {
                if (instance == null) {
                    instance = new BillingManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onBillingPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (Logger2.DEBUG) {
            Log.i("BillingManager", "onBillingPurchasesUpdated billingResult:" + billingResult
                    + " list:" + purchases);
        }
        // A null purchase list is ignored, and so is any update that arrives before the delegate
        // exists.
        if (purchases != null && listener != null) {
            listener.handlePurchases(purchases);
        }
    }

    @Override
    public void onDetailsTimeout() {
        if (Logger2.DEBUG) {
            Log.i("BillingManager", "onDetailsTimeout");
        }
        // Details are queried again after a timeout only while the client is connected.
        if (listener != null && billingClient.isReady()) {
            listener.queryProductDetails();
        }
    }

    @Override
    public void onBillingClientReady() {
        // Created once, so later ready calls, including those from refreshPurchases, reuse the
        // same delegate and fetcher.
        if (listener == null) {
            listener = new app.billing2.BillingManager(detailsFetcher);
        }

        if (Logger2.DEBUG) {
            Log.i("BillingManager", "onBillingClientReady: " + listener.getClass().getSimpleName());
        }
        listener.queryProductDetails();
        listener.queryPurchases();
    }

    public void launchPurchase(Activity activity, String productId) {
        launchPurchase(activity, null, productId);
    }

    public void launchPurchase(Activity activity, String baseId, String planId) {
        // Proration mode defaults to 1 when the caller gives none.
        launchPurchase(activity, baseId, planId, 1);
    }

    public void launchPurchase(Activity activity, String productId, String planId,
                  int replaceProrationMode) {
        // The purchased check uses planId; through the single-id overload, planId is the product
        // id and productId is null.
        if (!isPurchased(planId) && listener != null) {
            listener.launchPurchaseFlow(activity, productId, planId, replaceProrationMode);
        }
    }

    public BillingClientHelper getBillingClient() {
        return billingClient;
    }

    public ProductList getProductList() {
        return productList;
    }

    public ProductInfo getProductInfo(String productId) {
        return detailsFetcher.getProductInfo(productId);
    }

    public void init(ProductList list) {
        if (!initialized) {
            initialized = true;
            // Copies the caller's items and label into the list made in the constructor, so later
            // edits to the caller's list are not seen here.
            productList.copyFrom(list);
            billingClient.startConnection();
            // The ready path runs here only if setProducts reports true and the client is already
            // connected; otherwise nothing is queried at this point.
            if (detailsFetcher.setProducts(productList.getItems()) && billingClient.isReady()) {
                onBillingClientReady();
            }
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * 判断是否购买
     */
    public boolean isPurchased(String productId) {
        return detailsFetcher.isPurchased(productId);
    }

    public boolean hasAnyPurchase() {
        return detailsFetcher.hasAnyPurchase();
    }

    public CallbackList<ProductStateListener> getProductStateListeners() {
        return callbacks;
    }

    /**
     * 刷新购买
     */
    public void refreshPurchases() {
        // Reruns the whole ready path, so both product details and purchases are queried again;
        // does nothing while the client is not ready.
        if (billingClient.isReady()) {
            onBillingClientReady();
        }
    }
}
