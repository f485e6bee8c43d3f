/*
 * Exposes one integer resource id constant, assigned once in a static initializer.
 */
package app.billing;

public final class BillingResources {
    public static final int billingStringId;

    static {
        billingStringId = 2131887007;
    }
}
