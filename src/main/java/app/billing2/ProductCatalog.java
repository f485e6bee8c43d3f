package app.billing2;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.List;

import app.billing.ProductId;
import app.billing.ProductInfo;

/**
 * The products a BillingTask queries, and where it puts what the store answers.
 */
public interface ProductCatalog {
    /**
     * True once the catalog holds product entries to query.
     */
    boolean hasLoadedDetails();

    List<ProductId> getProductIds();

    ProductInfo getProductInfo(String productId);

    void onProductDetailsLoaded(String productType, List<ProductDetails> productDetailsList);

    /**
     * Products in queriedIds without a purchase in the list count as not bought; a purchase of any
     * other catalog product marks only that product.
     */
    void onPurchasesLoaded(List<String> queriedIds, List<Purchase> purchases);
}
