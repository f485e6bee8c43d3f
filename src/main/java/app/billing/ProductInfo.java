/*
 * Holds one product's purchase state and pricing: a ProductId, an integer state and a map of
 * OfferDetails keyed by plan id. Every token, price and trial getter looks up the offer stored
 * under the product's own plan id, so each returns null (or 0 for micros) until putOfferDetails
 * has stored an entry under exactly that key. Title, localized price, base plan id and the cached
 * ProductDetails are plain values set from outside. State changes are logged in debug builds but
 * not passed to any listener by this class.
 */
package app.billing;

import app.util2.Logger2;

import android.util.Log;

import com.android.billingclient.api.ProductDetails;

import java.util.HashMap;
import java.util.Map;

public class ProductInfo {
    public static final int STATE_NOT_PURCHASED = 0;
    public static final int STATE_PURCHASED = 1;
    public static final int STATE_PENDING = 2;
    private final ProductId product;
    /**
     * For subscriptions the key is the base plan id; for in-app products it is the fixed plan id
     * ProductId assigns.
     */
    private final Map<String /* plan id */, OfferDetails> offerDetails;
    /**
     * isPurchased is true only for STATE_PURCHASED, so STATE_PENDING counts as not purchased.
     */
    private int productState;
    //存放商品查询缓存
    private ProductDetails productDetails;
    private String title;
    private String localizedPrice;
    private String basePlanId;

    public ProductInfo(ProductId product, int productState) {
        this.product = product;
        this.productState = productState;
        this.offerDetails = new HashMap<>();
    }

    /**
     * Returns null when no offer is stored under the product's plan id, for example before details
     * have been fetched.
     */
    public String getOfferToken() {
        OfferDetails offer = offerDetails.get(product.getPlanId());
        //从这里看出Offers可能有多个，Plan id对应一个offertoken
        return offer != null ? offer.getOfferToken() : null;
    }

    public String getFreeTrialPeriod() {
        OfferDetails offer = offerDetails.get(product.getPlanId());
        return offer != null ? offer.getFreeTrialPeriod() : null;
    }

    public String getProductId() {
        return product.getProductId();
    }

    public long getPriceAmountMicros() {
        OfferDetails offer = offerDetails.get(product.getPlanId());
        // Returns 0 rather than null when no offer exists; amounts are micro-units, so 1990000
        // means 1.99 in the offer's currency.
        return offer != null ? offer.getPriceAmountMicros() : 0;
    }

    public String getPriceCurrencyCode() {
        OfferDetails offer = offerDetails.get(product.getPlanId());
        return offer != null ? offer.getPriceCurrencyCode() : null;
    }

    public String getFormattedPrice() {
        OfferDetails offer = offerDetails.get(product.getPlanId());
        return offer != null ? offer.getFormattedPrice() : null;
    }


    public String getLocalizedPrice() {
        return localizedPrice;
    }

    public String getProductType() {
        return product.getType();
    }

    public boolean isAvailable() {
        int state = productState;
        if (state != 3 && state != 4) {
            return true;
        }
        return true;
    }

    public boolean isPurchased() {
        return productState == STATE_PURCHASED;
    }

    public void putOfferDetails(String planId, OfferDetails offerDetails) {
        // A later call with the same plan id replaces the earlier offer.
        this.offerDetails.put(planId, offerDetails);
    }

    public void setBasePlanId(String basePlanId) {
        this.basePlanId = basePlanId;
    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }

    public void setProductDetails(ProductDetails productDetails) {
        this.productDetails = productDetails;
    }

    public int getProductState() {
        return productState;
    }

    /**
     * 设置product结果
     */
    public void setProductState(int productState) {
        // Logs under the BillingManager tag, so state changes show up next to the manager's own
        // log lines.
        if (Logger2.DEBUG) {
            Log.i("BillingManager", "setProductState :" + getProductId() + " : " + productState);
        }
        this.productState = productState;
    }

    public void setLocalizedPrice(String localizedPrice) {
        this.localizedPrice = localizedPrice;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Price and trial fields go through the offer lookup, so they print null until an offer is
        // stored under the product's plan id.
        return "ProductInfo{" +
                "mId='" + getProductId() + '\'' +
                ", mType='" + getProductType() + '\'' +
                ", mTitle='" + title + '\'' +
                ", mPriceFormatted='" + getFormattedPrice() + '\'' +
                ", mFreeTrialPeriod='" + getFreeTrialPeriod() + '\'' +
                ", mProductState=" + productState +
                '}';
    }

    /**
     * Pricing details of one plan of a product.
     */
    public static class OfferDetails {
        /**
         * Token the billing flow needs for this plan; returned through ProductInfo.getOfferToken.
         */
        private String offerToken;
        private String freeTrialPeriod;
        /**
         * Price in micro-units; ProductInfo reports 0 when the offer itself is missing.
         */
        private long priceAmountMicros;
        private String priceCurrencyCode;
        private String formattedPrice;
        private String billingPeriod;
        private int recurrenceMode;

        public String getOfferToken() {
            return offerToken;
        }

        public String getFreeTrialPeriod() {
            return freeTrialPeriod;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public void setBillingPeriod(String billingPeriod) {
            this.billingPeriod = billingPeriod;
        }

        public void setOfferToken(String offerToken) {
            this.offerToken = offerToken;
        }

        public void setFreeTrialPeriod(String freeTrialPeriod) {
            this.freeTrialPeriod = freeTrialPeriod;
        }

        public void setPriceAmountMicros(long priceAmountMicros) {
            this.priceAmountMicros = priceAmountMicros;
        }

        public void setPriceCurrencyCode(String priceCurrencyCode) {
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public void setFormattedPrice(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public void setRecurrenceMode(int recurrenceMode) {
            this.recurrenceMode = recurrenceMode;
        }
    }
}
