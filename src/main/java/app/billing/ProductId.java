/*
 * Identifies a purchasable item by type ("inapp" or "subs"), product id, plan id and offer id, and
 * is built only through its two factories. Equality and hashing use only the type and product id.
 */
package app.billing;

public class ProductId {
    private final String productId;
    private final String offerId;
    private final String type;
    private final boolean consumed = false;
    private String planId;

    private ProductId(String type, String productId, String planId, String offerId) {
        this.type = type;
        this.productId = productId;
        this.planId = planId;
        this.offerId = offerId;
    }

    public static ProductId inAppProduct(String productId) {
        // One-time products get this fixed plan id, so ProductInfo must store their offer under
        // this same key for its price getters to find it.
        return new ProductId("inapp", productId, "unique_plan_id_inapp", "unique_plan_id_inapp");
    }

    public static ProductId subscription(String productId, String basePlanId, String offerId) {
        return new ProductId("subs", productId, basePlanId, offerId);
    }

    public String getPlanId() {
        return planId;
    }

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return type;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ProductId productId = (ProductId) o;
        // Plan and offer ids are ignored: subscription("p", "monthly", x) equals subscription("p",
        // "yearly", y), but not inAppProduct("p").
        return type.equals(productId.type) &&
                this.productId.equals(productId.productId);
    }

    public boolean isConsumed() {
        return consumed;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, keeping equal ids in the same hash
        // bucket.
        return 31 * type.hashCode() + productId.hashCode();
    }
}
