/*
 * Wraps one lazily built Play Billing client, with this object as its purchase listener. connect
 * runs at most one setup at a time through the connecting flag. A successful setup (response code
 * 0) calls onBillingClientReady, while a failed setup or a disconnect only clears the flag,
 * leaving the next connect call to retry. Purchase updates are passed to the callback unchanged.
 */
package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

import app.common.AppContext;

/**
 * Owns the Play Billing client: connects it, and reports readiness and purchase updates.
 */
public class BillingClientHelper implements BillingConnection, PurchasesUpdatedListener {
    private final Callback callback;
    private BillingClient client;
    private boolean connecting;

    public BillingClientHelper(Callback callback) {
        this.callback = callback;
    }

    @Override
    public BillingClient getClient() {
        // Built on first use with the application context, and later calls reuse the same client.
        if (client == null) {
            client = BillingClient.newBuilder(AppContext.getInstance().getContext())
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
        }
        return client;
    }

    @Override
    public boolean isReady() {
        // Returns false before getClient has built the client, and does not build it.
        return client != null && client.isReady();
    }

    public void startConnection() {
        connect();
    }

    /**
     * Does nothing while connected or while a connection attempt is under way.
     */
    @Override
    public void connect() {
        if (connecting || isReady()) {
            return;
        }
        connecting = true;
        getClient().startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                connecting = false;
                // 0 is BillingResponseCode.OK; any other code leaves the client not ready and
                // sends no callback.
                if (billingResult.getResponseCode() == 0) {
                    callback.onBillingClientReady();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Nothing reconnects here; isReady turns false, and the next connect call starts a
                // new setup.
                connecting = false;
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        callback.onBillingPurchasesUpdated(billingResult, purchases);
    }

    public interface Callback {
        void onBillingPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);

        void onBillingClientReady();
    }
}
