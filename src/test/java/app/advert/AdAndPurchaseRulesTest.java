package app.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.billing.BillingManager;
import app.billing.ProductInfo;
import app.core.AdManager;
import app.core.BillingAdHelper;
import app.core.DelayedRunner;
import app.interstitial.FeatureInterstitialBuilder;
import app.interstitial.MainInterstitialBuilder;
import app.image.AppConfig;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
// A bought product turns ads off for the whole process, so the purchase test runs after the ad rules.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdAndPurchaseRulesTest {
    private Activity activity;

    @Before
    public void setUp() {
        AppConfig.enabled = true;
        RemoteConfig.getInstance().setAdsShown(false);
        RemoteConfig.getInstance().setHideEnterAd(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        BillingClient.setOwnedProductsForTest();
        AppConfig.enabled = true;
    }

    @Test
    public void purchaseStateFollowsTheStore() {
        BillingAdHelper.initBilling();
        ShadowLooper.idleMainLooper();
        BillingManager billing = BillingManager.getInstance();
        ProductInfo lifetime = billing.getProductInfo("easynotetab_lifetime_vip");
        ProductInfo monthly = billing.getProductInfo("easynotetab_subs_month");
        assertNotNull(lifetime.getFormattedPrice());
        assertNotNull(monthly.getOfferToken());
        assertFalse(billing.hasAnyPurchase());
        assertTrue(AppConfig.enabled);

        // Buying ends cancelled and restoring finds nothing: still unpaid, ads stay on.
        billing.launchPurchase(activity, "easynotetab_lifetime_vip");
        billing.refreshPurchases();
        ShadowLooper.idleMainLooper();
        assertFalse(billing.isPurchased("easynotetab_lifetime_vip"));
        assertTrue(AppConfig.enabled);

        BillingClient.setOwnedProductsForTest("easynotetab_lifetime_vip");
        billing.refreshPurchases();
        ShadowLooper.idleMainLooper();
        assertTrue(billing.isPurchased("easynotetab_lifetime_vip"));
        assertFalse(billing.isPurchased("easynotetab_subs_month"));
        assertFalse(AppConfig.enabled);
        assertFalse(RemoteConfig.getInstance().canShow("ADMOB_INTERSTITIAL_FEATURES",
                new FeatureInterstitialBuilder(activity, "none")));
    }

    @Test
    public void enterAdRulesAndPlacesGoOnWithoutAnAd() {
        RemoteConfig config = RemoteConfig.getInstance();
        assertTrue(config.canShow("ADMOB_INTERSTITIAL_MAIN", new MainInterstitialBuilder(activity)));

        // A view launch marks the enter ad as shown: the main ad is skipped, a feature ad is not.
        AdManager.handleIntent(new Intent(Intent.ACTION_VIEW));
        assertFalse(config.canShow("ADMOB_INTERSTITIAL_MAIN", new MainInterstitialBuilder(activity)));
        assertTrue(config.canShow("ADMOB_INTERSTITIAL_FEATURES", new FeatureInterstitialBuilder(activity, "none")));

        // The exit ad resets the mark; the hideEnterAd extra hides the enter ad again.
        AtomicInteger closed = new AtomicInteger();
        AdManager.showExitInterstitial(activity, closed::incrementAndGet);
        assertFalse(config.isAdsShown());
        AdManager.applyHideAdsExtra(new Intent().putExtra("hideEnterAd", true));
        assertFalse(config.canShow("ADMOB_INTERSTITIAL_MAIN", new MainInterstitialBuilder(activity)));

        // No ad loads from the stand-in, so every place runs its action at once.
        AdManager.showMainInterstitial(activity, closed::incrementAndGet);
        AdManager.showFeatureInterstitial(activity, closed::incrementAndGet);
        assertEquals(3, closed.get());
    }

    @Test
    public void splashWaitsItsDelayAndAtMostTheInterval() {
        AtomicInteger runs = new AtomicInteger();
        DelayedRunner runner = new DelayedRunner(activity);
        runner.markStart();
        runner.runAfter(runs::incrementAndGet, 1500L, 7000L);
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        assertEquals(0, runs.get());
        ShadowLooper.idleMainLooper(6800, TimeUnit.MILLISECONDS);
        assertEquals(1, runs.get());

        // Bought: nothing is waited for beyond the delay.
        AppConfig.enabled = false;
        runner.markStart();
        runner.runAfter(runs::incrementAndGet, 1500L, 7000L);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(2, runs.get());

        // A new request drops the pending one.
        runner.markStart();
        runner.runAfter(runs::incrementAndGet, 1500L, 7000L);
        runner.runAfter(runs::incrementAndGet, 1500L, 7000L);
        ShadowLooper.idleMainLooper(8500, TimeUnit.MILLISECONDS);
        assertEquals(3, runs.get());
    }
}
