/*
 * Google Play Billing implementation of the billing callbacks, backed by a shared product catalog
 * and by the client connection held by the app.billing.BillingManager singleton. Catalog ids are
 * split by type into "subs" and "inapp" lists, and each non-empty list becomes one asynchronous
 * details or purchases request. In-flight counters (pendingDetailsQueries, pendingPurchaseQueries)
 * are raised before each request, and a new round does nothing while one is still outstanding.
 * Details replies are reduced to a small result code and fed back into the catalog. A purchase
 * launches only when the connection is ready and details for the target id are loaded.
 */
package app.billing2;

import app.util.CollectionUtils;
import app.util2.Logger2;
import app.util2.ToastUtils;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

import purchase.PurchaseFallback;
import app.billing.BillingResources;
import app.billing.ProductId;
import app.billing.ProductInfo;

/**
 * 直接就是 googlePlay
 */
public class BillingManager extends BillingTask {
    public BillingManager(ProductCatalog catalog) {
        super(catalog);
    }

    /**
     * Every details outcome passes through here. It lowers the in-flight counter and hands the
     * list to the catalog only when both the type and the list are non-null, so codes 1 to 5
     * change nothing in the catalog. For example, an OK reply with an empty list arrives as code 3
     * with a null list and is only logged.
     */
    private void onProductDetailsResult(String productType, int checkResult, List<ProductDetails> productDetailsList) {
        // checkResult :
        // 0 success, 1 ids empty, 2 not supported, 3 empty details, 4 and 5 request errors
        if (Logger2.enabled) {
            switch (checkResult) {
                case 1:
                    Log.e("BillingManager", "Product ids is empty for ProductDetails");
                    break;
                case 2:
                    Log.e("BillingManager", "Client does not support ProductDetails");
                    break;
                case 3:
                    Log.e("BillingManager", "Found null or empty ProductDetails");
                    break;
                case 5:
                    Log.e("BillingManager", "Other error to request ProductDetails");
                    break;
                default:
                    Log.e("BillingManager", "Succeed to get ProductDetails");
             }
        }

        // The guard keeps the counter from going below zero when code 1 is reported, because no
        // request raised the counter in that case.
        if(pendingDetailsQueries.get() > 0){
            pendingDetailsQueries.decrementAndGet();
        }

        if(productType != null && productDetailsList != null) {
            catalog.onProductDetailsLoaded(productType, productDetailsList);
        }
    }

    /**
     * Sends one details request for a single product type, turning every id in idList into a
     * Product entry with that same type. The counter is raised before the call, and the completion
     * path through onProductDetailsResult lowers it again.
     */
    private void queryProductDetailsAsync(final String type, List<String> idList) {
        if (Logger2.enabled) {
            Log.i("BillingManager", "queryProductDetailsAsync type : " + type + " start");
        }
        pendingDetailsQueries.incrementAndGet();

        QueryProductDetailsParams queryParams = QueryProductDetailsParams.
                newBuilder().
                setProductList(CollectionUtils.map(idList, input ->
                        QueryProductDetailsParams.Product.newBuilder().
                                setProductId(input).
                                setProductType(type).
                                build())).
                build();

        // querying product details
        BillingConnection billingConnection = app.billing.BillingManager.getInstance().getBillingClient();
        billingConnection.getClient().queryProductDetailsAsync(queryParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                int responseCode = billingResult.getResponseCode();
                if (Logger2.enabled) {
                    Log.d("BillingManager", "onProductDetailsResponse: " + responseCode + " " + billingResult.getDebugMessage());
                }

                // In the Play Billing library, response code 0 is OK and 5 is a developer error.
                // Code 5 is mapped to result 4 and any other failure to result 5.
                if(responseCode == 0){
                    // An OK reply with no details is treated as result 3, so the catalog is never
                    // given an empty list.
                    if (!productDetailsList.isEmpty()) {
                        onProductDetailsResult(type, 0, productDetailsList);
                    } else {
                        onProductDetailsResult(type, 3, null);
                    }
                } else if (responseCode == 5) {
                    onProductDetailsResult(type, 4, null);
                } else {
                    onProductDetailsResult(type, 5, null);
                }
            }
        });
    }

    /**
     * Queries the owned purchases of one product type. The ids of that type are captured into the
     * callback so onPurchasesResult receives them with the results. The counter raised here is
     * what makes queryPurchases return early while this request is open.
     */
    private void queryPurchasesAsync(final String type, final List<String> skuIds) {
        if (Logger2.enabled) {
            Log.i("BillingManager", "queryPurchasesAsync type:" + type);
        }
        BillingConnection billingConnection = app.billing.BillingManager.getInstance().getBillingClient();
        pendingPurchaseQueries.incrementAndGet();

        QueryPurchasesParams queryParams = QueryPurchasesParams
                .newBuilder()
                .setProductType(type)
                .build();
        billingConnection.getClient().queryPurchasesAsync(queryParams, (billingResult, purchases) -> onPurchasesResult(billingResult, skuIds, purchases));
    }

    @Override
    public void queryProductDetails() {
        if (Logger2.enabled) {
            Log.i("BillingManager", "queryProductDetailsAsync start");
        }

        // While any details request is still in flight, the whole call is dropped rather than
        // queued, and only a log line records it.
        if (pendingDetailsQueries.get() > 0) {
            if (Logger2.enabled) {
                Log.e("BillingManager", "queryProductDetailsAsync interrupt because of task exists");
            }
        }else{
            // When hasLoadedDetails is false, no request is sent and the outcome is reported as
            // code 1 with a null type.
            if (!catalog.hasLoadedDetails()) {
                if (Logger2.enabled) {
                    Log.e("BillingManager", "queryProductDetailsAsync error : empty ids");
                }
                onProductDetailsResult(null, 1, null);
            }else{
                List<String> subs = new ArrayList<>();
                List<String> inapp = new ArrayList<>();
                List<ProductId> productIds = catalog.getProductIds();
                // Ids whose type is neither "subs" nor "inapp" are skipped.
                for (ProductId item : productIds) {
                    if (item.getType().equals("subs")) {
                        subs.add(item.getProductId());
                    } else if (item.getType().equals("inapp")) {
                        inapp.add(item.getProductId());
                    }
                }

                // At most two requests go out, one per non-empty type; with both types present the
                // counter reaches 2 before either reply arrives.
                if (!subs.isEmpty()) {
                    queryProductDetailsAsync("subs", subs);
                }

                if (!inapp.isEmpty()) {
                    queryProductDetailsAsync("inapp", inapp);
                }
            }
        }
    }

    @Override
    public void queryPurchases() {
        // Returns silently while an earlier purchases round is outstanding.
        if (pendingPurchaseQueries.get() > 0) {
            return;
        }

        // Missing catalog data is reported through notifyError with code 1, and no request is
        // sent.
        if (!catalog.hasLoadedDetails()){
            notifyError(1);
            return;
        }

        List<String> subs = new ArrayList<>();
        List<String> inapp = new ArrayList<>();
        List<ProductId> productIds = catalog.getProductIds();
        for (ProductId item : productIds) {
            if (item.getType().equals("subs")) {
                subs.add(item.getProductId());
            } else if (item.getType().equals("inapp")) {
                inapp.add(item.getProductId());
            }
        }

        if(!subs.isEmpty()){
            queryPurchasesAsync("subs", subs);
        }

        if(!inapp.isEmpty()){
            queryPurchasesAsync("inapp", inapp);
        }
    }

    @Override
    public void launchPurchaseFlow(Activity activity, String oldSkuId, String skuId, int prorationMode) {
        BillingConnection billingConnection = app.billing.BillingManager.getInstance().getBillingClient();

        // When the client is not ready, this only starts a connection and returns without
        // launching anything, so the purchase must be requested again once connected.
        if (! billingConnection.isReady()) {
            billingConnection.connect();
            return;
        }

        ProductInfo productInfo = catalog.getProductInfo(skuId);
        ProductDetails productDetails = productInfo.getProductDetails();

        // Without loaded details the Play flow cannot be built, so the fallback for skuId is shown
        // instead.
        if (productDetails == null) {
            PurchaseFallback.showProductInfo(activity, skuId);
            return;
        }

        try {
            BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
            productDetailsParamsBuilder.setProductDetails(productDetails);

            // A "subs" product without an offer token stops here with the billing toast. An
            // "inapp" product without a token continues with no offer token set.
            if(productInfo.getOfferToken() == null) {
                if("subs".equals(productInfo.getProductType())){
                    ToastUtils.show(activity, BillingResources.billingStringId);
                    return;
                }
            }else {
                productDetailsParamsBuilder.setOfferToken(productInfo.getOfferToken());
            }

            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder().setProductDetailsParamsList(CollectionUtils.listOf(productDetailsParamsBuilder.build()));
            String oldPurchaseToken;
            if (oldSkuId != null) {
                oldPurchaseToken = catalog.getProductInfo(oldSkuId).getLocalizedPrice();
            } else {
                oldPurchaseToken = null;
            }

            if (Logger2.enabled) {
                Log.e("BillingManager", "doPurchase oldPurchaseToken:" + oldPurchaseToken);
            }

            // Update params are attached only when an old token exists; they carry prorationMode
            // as the replacement mode. With oldSkuId null, a plain purchase flow is launched.
            if (oldPurchaseToken != null) {
                builder.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldPurchaseToken(oldPurchaseToken).setSubscriptionReplacementMode(prorationMode).build());
            }

            // Launch the billing flow
            billingConnection.getClient().launchBillingFlow(activity, builder.build());
        }catch (Exception e){
            // Any exception while building or launching the flow ends in the same billing toast
            // used when a subscription has no offer token.
            ToastUtils.show(activity, BillingResources.billingStringId);
        }
    }
}
