/*
 * Keeps one ProductInfo per configured product, keyed by product id, and fills it as Play Billing
 * answers arrive. setProducts resets both maps and arms a ten-second check on the main looper.
 * onProductDetailsLoaded copies titles and offer prices into the matching entries.
 * onPurchasesLoaded works out each product's state and notifies listeners only for products whose
 * state changed. When the check fires, it calls onDetailsTimeout if any product still lacks
 * details.
 */
package app.billing2;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.billing.ProductId;
import app.billing.ProductInfo;
import app.billing.ProductStateListener;
import app.util2.CallbackList;

/**
 * Holds one ProductInfo per product of the list, fills it from the store's details and purchases,
 * and tells the listeners when a product's purchase state changes.
 */
public class ProductDetailsFetcher implements ProductCatalog {
    /**
     * Ten seconds counted from the last setProducts call, because each call removes the pending
     * check before posting a new one.
     */
    private static final long DETAILS_TIMEOUT = 10000L;
    private final CallbackList<ProductStateListener> listeners;
    private final Callback callback;
    /**
     * A LinkedHashMap, so getProductIds returns products in the order given to setProducts. A
     * repeated id keeps its first position but holds the later ProductId.
     */
    private final Map<String, ProductId> productIds = new LinkedHashMap<>();
    private final Map<String, ProductInfo> productInfos = new HashMap<>();
    /**
     * Bound to the main looper, so the timeout check reads productInfos on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutCheck = new Runnable() {
        @Override
        public void run() {
            // The first product without details triggers the callback and the loop stops, so one
            // run reports at most once.
            for (ProductInfo info : productInfos.values()) {
                if (info.getProductDetails() == null) {
                    callback.onDetailsTimeout();
                    return;
                }
            }
        }
    };

    public ProductDetailsFetcher(CallbackList<ProductStateListener> listeners, Callback callback) {
        this.listeners = listeners;
        this.callback = callback;
    }

    /**
     * Returns true when there is anything to query. Details missing after the timeout are
     * reported to the callback once.
     */
    public boolean setProducts(List<ProductId> items) {
        // Clearing resets every product to not purchased, so earlier purchase states are lost
        // until the next purchases query.
        productIds.clear();
        productInfos.clear();
        for (ProductId item : items) {
            productIds.put(item.getProductId(), item);
            productInfos.put(item.getProductId(), new ProductInfo(item, ProductInfo.STATE_NOT_PURCHASED));
        }
        // Cancels a check still pending from an earlier call, so an empty list leaves no timeout
        // armed.
        handler.removeCallbacks(timeoutCheck);
        if (productIds.isEmpty()) {
            return false;
        }
        handler.postDelayed(timeoutCheck, DETAILS_TIMEOUT);
        return true;
    }

    @Override
    public boolean hasLoadedDetails() {
        // Does not look at getProductDetails, so this is already true right after setProducts.
        return !productInfos.isEmpty();
    }

    @Override
    public List<ProductId> getProductIds() {
        // Returns a copy, so callers can change the list without touching the map.
        return new ArrayList<>(productIds.values());
    }

    @Override
    public ProductInfo getProductInfo(String productId) {
        return productInfos.get(productId);
    }

    public boolean isPurchased(String productId) {
        ProductInfo info = productInfos.get(productId);
        // Ids not in the catalog count as not purchased.
        return info != null && info.isPurchased();
    }

    public boolean hasAnyPurchase() {
        for (ProductInfo info : productInfos.values()) {
            if (info.isPurchased()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onProductDetailsLoaded(String productType, List<ProductDetails> productDetailsList) {
        for (ProductDetails details : productDetailsList) {
            ProductId id = productIds.get(details.getProductId());
            ProductInfo info = productInfos.get(details.getProductId());
            // Skips details for products not in the list, and details whose product type differs
            // from the type configured for that id.
            if (id == null || info == null || !productType.equals(id.getType())) {
                continue;
            }
            info.setProductDetails(details);
            info.setTitle(details.getTitle());
            if (details.getOneTimePurchaseOfferDetails() != null) {
                ProductDetails.OneTimePurchaseOfferDetails oneTime = details.getOneTimePurchaseOfferDetails();
                ProductInfo.OfferDetails offer = new ProductInfo.OfferDetails();
                offer.setFormattedPrice(oneTime.getFormattedPrice());
                offer.setPriceAmountMicros(oneTime.getPriceAmountMicros());
                offer.setPriceCurrencyCode(oneTime.getPriceCurrencyCode());
                // A one-time offer is stored under the ProductId's plan id.
                info.putOfferDetails(id.getPlanId(), offer);
            }
            if (details.getSubscriptionOfferDetails() != null) {
                for (ProductDetails.SubscriptionOfferDetails sub : details.getSubscriptionOfferDetails()) {
                    // Each subscription offer is stored under its offer id, or under its base plan
                    // id when it has none, so a base plan with several offers gets several
                    // entries.
                    info.putOfferDetails(sub.getOfferId() != null ? sub.getOfferId() : sub.getBasePlanId(), toOffer(sub));
                    // Overwritten on each pass, so the base plan id that remains is the one of the
                    // last offer in the list.
                    info.setBasePlanId(sub.getBasePlanId());
                }
            }
        }
    }

    /**
     * The last pricing phase is the recurring price; a free phase before it is the trial.
     */
    private static ProductInfo.OfferDetails toOffer(ProductDetails.SubscriptionOfferDetails sub) {
        ProductInfo.OfferDetails offer = new ProductInfo.OfferDetails();
        offer.setOfferToken(sub.getOfferToken());
        List<ProductDetails.PricingPhase> phases = sub.getPricingPhases().getPricingPhaseList();
        for (ProductDetails.PricingPhase phase : phases) {
            // Any zero-price phase sets the trial period; if several phases are free, the last one
            // wins.
            if (phase.getPriceAmountMicros() == 0) {
                offer.setFreeTrialPeriod(phase.getBillingPeriod());
            }
        }
        // An offer with no phases keeps only its token, with no price fields set.
        if (!phases.isEmpty()) {
            // For the phases free P1W then 4990000 micros P1M, the trial is P1W and the price is
            // 4990000 micros every P1M.
            ProductDetails.PricingPhase last = phases.get(phases.size() - 1);
            offer.setFormattedPrice(last.getFormattedPrice());
            offer.setPriceAmountMicros(last.getPriceAmountMicros());
            offer.setPriceCurrencyCode(last.getPriceCurrencyCode());
            offer.setBillingPeriod(last.getBillingPeriod());
            offer.setRecurrenceMode(last.getRecurrenceMode());
        }
        return offer;
    }

    @Override
    public void onPurchasesLoaded(List<String> queriedIds, List<Purchase> purchases) {
        // Every queried id starts as not purchased, so a product missing from the purchases is
        // reset; ids that appear only in the purchases are added.
        Map<String, Integer> states = new HashMap<>();
        for (String id : queriedIds) {
            states.put(id, ProductInfo.STATE_NOT_PURCHASED);
        }
        for (Purchase purchase : purchases) {
            // Play's purchase states: 1 purchased, 2 pending.
            int state = purchase.getPurchaseState() == 1 ? ProductInfo.STATE_PURCHASED
                    : purchase.getPurchaseState() == 2 ? ProductInfo.STATE_PENDING : ProductInfo.STATE_NOT_PURCHASED;
            // One purchase can cover several products and all of them get its state; a later
            // purchase of the same product overrides an earlier one.
            for (String id : purchase.getProducts()) {
                states.put(id, state);
            }
        }
        for (Map.Entry<String, Integer> entry : states.entrySet()) {
            ProductInfo info = productInfos.get(entry.getKey());
            // Ids outside the catalog are ignored, and an unchanged state sends no callback, so
            // repeating the same query notifies nobody.
            if (info != null && info.getProductState() != entry.getValue()) {
                info.setProductState(entry.getValue());
                // Listeners receive the new state together with the updated ProductInfo.
                listeners.dispatch(listener -> listener.onProductStateChanged(entry.getValue(), info));
            }
        }
    }

    public interface Callback {
        void onDetailsTimeout();
    }
}
