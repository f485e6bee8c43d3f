/*
 * Static entry points that route the app's ad work to the RemoteConfig singleton and
 * AppWallManager. initAdSdk runs billing setup first so AppConfig.enabled is known, then
 * configures the app wall and RemoteConfig with placement keys that the show methods later pass to
 * showAd. handleIntent and applyHideAdsExtra turn launch intents into the adsShown and hideEnterAd
 * flags held by RemoteConfig. A process-wide adPending flag is set from outside through
 * setAdPending and cleared whenever a main or exit interstitial is requested. showPendingAd
 * consumes it, so each time the flag is set it yields at most one app-open ad.
 */
package app.core;

import app.util2.Logger2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;

import app.skin.SkinManager;

import com.prisario.guide.activity.FullNativeAdActivity;
import com.prisario.music.activity.ActivityFeedback;
import com.lb.library.AndroidUtil;

import app.image.AppConfig;
import launcher.DoodleLauncher;

import app.advert.AdInitBuilder;
import app.advert.RemoteConfig;

import app.consent.ConsentCallback;
import app.consent.ConsentForm;
import app.consent.ConsentRequestBuilder;

import app.nativead.NativeAdLoader;

import app.adrequest.NativeAdRequestBuilder;

import app.interstitial.ExitInterstitialBuilder;
import app.interstitial.FeatureInterstitialBuilder;
import app.interstitial.MainInterstitialBuilder;
import app.interstitial.NativeFeatureAdBuilder;

import app.appwall.AdConfigBuilder;
import app.appwall.AppWallManager;

public class AdManager {
  /**
   * Set through setAdPending and read and cleared by showPendingAd; both interstitial methods
   * below also clear it.
   */
  private static boolean adPending;

  public static void handleIntent(Intent intent) {
    if (intent == null || intent.getAction() == null) {
      return;
    }
    String action = intent.getAction();
    // For these three actions only adsShown is touched and the hideEnterAd extra is not read. The
    // flag is written only while it is still false, so repeated view or search intents make no
    // further setAdsShown calls.
    if (action.equals(Intent.ACTION_VIEW) || action.equals(Intent.ACTION_SEARCH) || action.equals("android.intent.action.ACTIVITYNOTEEDITOR")) {
      if (!RemoteConfig.getInstance().isAdsShown()) {
        RemoteConfig.getInstance().setAdsShown(true);
      }
    } else if (intent.getBooleanExtra("hideEnterAd", false)) {
      // Only a true extra is written here; a false or absent extra leaves the stored hideEnterAd
      // value as it was.
      RemoteConfig.getInstance().setHideEnterAd(true);
    }
  }

  /**
   * Unlike handleIntent, this always writes the flag, so a null intent or an absent extra
   * resets it to false.
   */
  public static void applyHideAdsExtra(Intent intent) {
    RemoteConfig.getInstance().setHideEnterAd(intent != null && intent.getBooleanExtra("hideEnterAd", false));
  }

  public static void showConsentForm(Activity activity) {
    ConsentForm.show(activity, new ConsentRequestBuilder().setCancelable(true).setCallback(new ConsentCallback() {
      @Override
      public void onResult(int result) {
        // Result 0 accepts consent and 1 leaves the app through DoodleLauncher. Any other result is ignored.
        if (result == 0) {
          RemoteConfig.getInstance().onConsentAccepted();
        } else if (result == 1) {
          new DoodleLauncher().show();
        }
      }
    }));
  }

  /**
   * Called from the billing listener once a product becomes available; it turns off RemoteConfig
   * ads and empties the app wall.
   */
  public static void disableAdsAndGifts() {
    Log.d("TAG", "disableAdsAndGifts: ");
    RemoteConfig.getInstance().disableAds();
    AppWallManager.getInstance().clear();
  }

  public static void showAppOpenAd(Activity activity) {
    // Loads a native ad styled with the current skin; the callback discards both the result and
    // the error.
    NativeAdLoader.load(activity, new NativeAdRequestBuilder().setSkin(SkinManager.getInstance().getStyle()), false, false, (result, error) -> {
    });
  }

  public static void onCreateAds(Context context) {
  }

  public static void initAdSdk(Context context) {
    BillingAdHelper.initBilling();
    AppWallManager.getInstance().init(context, new AdConfigBuilder()
      .setEnabled(AppConfig.enabled)
      .setDebug(false));
    // initBilling runs first because it sets AppConfig.enabled, which both config builders
    // below read.
    RemoteConfig.getInstance().init(context, new AdInitBuilder()
      .withAppOpen(c -> c.setEnabled(AppConfig.enabled).setPreload(false))
      .withTimeout(t -> t.setTimeoutMillis(5000L))
      .withPlacements(p -> {
        // ADMOB_NATIVE_ENTER is registered only when the enter guide has already been shown, and
        // it then sits between the main interstitial and the banner in the placement list.
        p.add("ADMOB_APP_OPEN").add("ADMOB_INTERSTITIAL_MAIN");
        if (NotePreferences.getInstance().isEnterGuideShown()) {
          p.add("ADMOB_NATIVE_ENTER");
        }
        p.add("ADMOB_BANNER").add("ADMOB_INTERSTITIAL_FEATURES").add("ADMOB_NATIVE");
      })
      .withActivities(a -> a.excludeActivity(ActivityFeedback.class))
      .withCounts(c -> c.setRequestCount(5)));
    if (Logger2.debug) {
      RemoteConfig.getInstance().openDebugger();
    }
  }

  public static void dispatchTouch(Activity activity, MotionEvent event) {
    RemoteConfig.getInstance().dispatchTouch(activity, event);
  }

  public static void releaseAds(Context context) {
  }

  public static void setAdPending(boolean pending) {
    adPending = pending;
  }

  public static void showNativeFeatureAd(Activity activity, boolean isRewarded, Runnable action) {
    RemoteConfig.getInstance().showAd("ADMOB_INTERSTITIAL_FEATURES",
      new NativeFeatureAdBuilder(activity)
        .setOnShowAction(isRewarded, a -> {
          // On show, FullNativeAdActivity is started from the activity handed to the callback, and
          // that activity is then ended; the caller's action runs only when the ad closes.
          AndroidUtil.start(a, FullNativeAdActivity.class);
          AndroidUtil.end(a);
        })
        .setOnClose(action));
  }

  public static void showMainInterstitial(Activity activity, Runnable action) {
    // Clearing adPending first means a later showPendingAd call does not add an app-open ad after
    // this interstitial.
    setAdPending(false);
    RemoteConfig.getInstance().showAd("ADMOB_INTERSTITIAL_MAIN",
      new MainInterstitialBuilder(activity).setCancelable(true).setOnClose(action));
  }

  public static void showExitInterstitial(Activity activity, Runnable action) {
    setAdPending(false);
    RemoteConfig.getInstance().showAd("ADMOB_INTERSTITIAL_EXIT",
      new ExitInterstitialBuilder(activity).setOnClose(action));
    // adsShown is reset after the exit ad is requested, so the next view or search intent reaching
    // handleIntent sets it again.
    RemoteConfig.getInstance().setAdsShown(false);
  }

  public static void showFeatureInterstitial(Activity activity, Runnable action) {
    // Uses the same placement key as showNativeFeatureAd, but with a plain interstitial builder,
    // no retries and 3 passed to setMaxCount.
    RemoteConfig.getInstance().showAd("ADMOB_INTERSTITIAL_FEATURES",
      new FeatureInterstitialBuilder(activity, "none")
        .setRetryCount(0)
        .setMaxCount(3)
        .setOnClose(action));
  }

  public static void showPendingAd(Activity activity) {
    if (adPending) {
      // The flag is cleared before the ad is shown, so a repeated call shows nothing until
      // setAdPending(true) runs again.
      adPending = false;
      RemoteConfig.getInstance().showAppOpen(activity, null);
    }
  }
}
