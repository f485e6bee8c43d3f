/*
 * Robolectric tests of the rules that decide when an interstitial may show, and of how
 * DelayedRunner times the splash. AppConfig.enabled and the RemoteConfig singleton are static,
 * shared state. setUp returns them to ads-on with nothing shown before each test, and tearDown
 * restores ads-on afterwards, so that no test depends on another's leftovers.
 */
package app.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.AdManager;
import app.core.DelayedRunner;
import app.interstitial.FeatureInterstitialBuilder;
import app.interstitial.MainInterstitialBuilder;
import app.image.AppConfig;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdAndPurchaseRulesTest {
    private Activity activity;

    @Before
    public void setUp() {
        // The second test sets this false to model a purchase, so it has to be reset here.
        AppConfig.enabled = true;
        RemoteConfig.getInstance().setAdsShown(false);
        RemoteConfig.getInstance().setHideEnterAd(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        AppConfig.enabled = true;
    }

    @Test
    public void enterAdIsSkippedAfterAViewLaunchOrWhenHidden() {
        RemoteConfig config = RemoteConfig.getInstance();
        // Baseline: while no enter ad has been marked shown, the main interstitial is allowed.
        assertTrue(config.canShow("ADMOB_INTERSTITIAL_MAIN", new MainInterstitialBuilder(activity)));

        // A view launch marks the enter ad as shown: the main ad is skipped, a feature ad is not.
        AdManager.handleIntent(new Intent(Intent.ACTION_VIEW));
        assertFalse(config.canShow("ADMOB_INTERSTITIAL_MAIN", new MainInterstitialBuilder(activity)));
        assertTrue(config.canShow("ADMOB_INTERSTITIAL_FEATURES", new FeatureInterstitialBuilder(activity, "none")));

        // The exit ad resets the mark; the hideEnterAd extra hides the enter ad again.
        AtomicInteger closed = new AtomicInteger();
        // Closing the exit interstitial should run the callback exactly once; the count is checked
        // at the end.
        AdManager.showExitInterstitial(activity, closed::incrementAndGet);
        assertFalse(config.isAdsShown());
        AdManager.applyHideAdsExtra(new Intent().putExtra("hideEnterAd", true));
        assertFalse(config.canShow("ADMOB_INTERSTITIAL_MAIN", new MainInterstitialBuilder(activity)));
        assertEquals(1, closed.get());
    }

    @Test
    public void splashWaitsItsDelayAndAtMostTheInterval() {
        AtomicInteger runs = new AtomicInteger();
        DelayedRunner runner = new DelayedRunner(activity);
        runner.markStart();
        // The task may run no earlier than 1500 ms after markStart, and with ads on no later than
        // 7000 ms.
        runner.runAfter(runs::incrementAndGet, 1500L, 7000L);
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        // 1400 ms is short of the 1500 ms delay, so nothing has run yet.
        assertEquals(0, runs.get());
        ShadowLooper.idleMainLooper(6800, TimeUnit.MILLISECONDS);
        // The idles add up to 8200 ms, past the 7000 ms cap, so exactly one run is seen whatever
        // the runner waited for in between.
        assertEquals(1, runs.get());

        // Bought: nothing is waited for beyond the delay.
        AppConfig.enabled = false;
        runner.markStart();
        runner.runAfter(runs::incrementAndGet, 1500L, 7000L);
        // With ads off, the plain 1500 ms delay is enough for the second run.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(2, runs.get());

        // A new request drops the pending one.
        runner.markStart();
        runner.runAfter(runs::incrementAndGet, 1500L, 7000L);
        runner.runAfter(runs::incrementAndGet, 1500L, 7000L);
        // 8500 ms is past both the delay and the cap; only one more run is counted, 3 and not 4,
        // so the first request was dropped.
        ShadowLooper.idleMainLooper(8500, TimeUnit.MILLISECONDS);
        assertEquals(3, runs.get());
    }
}
