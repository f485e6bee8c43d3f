package app.billing2;

import com.android.billingclient.api.BillingClient;

/**
 * The connected Play Billing client that the billing tasks send their requests through.
 */
public interface BillingConnection {
    BillingClient getClient();

    boolean isReady();

    void connect();
}
