/*
 * Ties billing state to the global AppConfig.enabled ad switch and decides when the app-open ad or
 * the remove-ads screen appears. initBilling must run before the ad setup reads AppConfig.enabled;
 * after that, products reported by the listener can switch ads off during the process.
 * onActivityStarting arms a one-shot flag when an ad-eligible activity is launched, and
 * showAdIfNeeded consumes it using the stored app-open count.
 */
package app.core;

import app.common.ClassUtils;
import app.util2.Logger2;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import app.ads.AdPrefs;
import app.billing.BillingManager;
import app.billing.ProductId;
import app.billing.ProductList;
import app.billing.ProductStateListener;
import app.util.EventBus;

import app.image.AppConfig;

import app.advert.RemoteConfig;

import app.event.SyncStateEvent;

import net.calrorex.notes.activity.RemoveAdsActivity;
import net.calrorex.notes.activity.base.BaseActivity;

public class BillingAdHelper {
  /**
   * While ads are enabled, the first product reported available turns ads off for good in this
   * process. Every change posts a SyncStateEvent.
   */
  private static final ProductStateListener billingListener = (type, info) -> {
    if (Logger2.debug) {
      Logger2.log("BillingHelper", "onProductInfoChanged: change=" + type + " productInfo=" + info);
    }
    if (AppConfig.enabled && info.isAvailable()) {
      AppConfig.enabled = false;
      AdManager.disableAdsAndGifts();
    }
    EventBus.getInstance().postEvent(new SyncStateEvent());
  };
  /**
   * Set by onActivityStarting and cleared by showAdIfNeeded, so each arming leads to at most one
   * check.
   */
  private static boolean showAdsPending = false;

  /**
   * Runs once per process. The ad flag is the negation of hasAnyPurchase at init time.
   */
  public static void initBilling() {
    if (!BillingManager.getInstance().isInitialized()) {
      BillingManager.getInstance().init(ProductList.create()
        .addItem(ProductId.subscription("easynotetab_subs_month", "easynotetab-subs-month-case1", "easynotetab-subs-month-case1"))
        .addItem(ProductId.inAppProduct("easynotetab_lifetime_vip")));
      AppConfig.enabled = !BillingManager.getInstance().hasAnyPurchase();
      BillingManager.getInstance().getProductStateListeners().add(billingListener);
    }
  }

  public static void onActivityStarting(Intent intent, int flags, Bundle options) {
    if (AppConfig.enabled) {
      ComponentName component = intent.getComponent();
      if (component != null) {
        // RemoveAdsActivity is excluded, so opening the purchase screen does not arm an ad.
        if (ClassUtils.matchesClass(component.getClassName(), BaseActivity.class) && !ClassUtils.matchesClass(component.getClassName(), RemoveAdsActivity.class)) {
          showAdsPending = true;
        }
      }
    }
  }

  public static void showAdIfNeeded(BaseActivity activity) {
    if (AppConfig.enabled && showAdsPending) {
      showAdsPending = false;
      int openCount = AdPrefs.getAppOpenCount();
      // Worked counts: 1, 4 and 7 show the app-open ad, and 2 and 5 show nothing. 0 also shows
      // nothing because (0 - 1) % 3 is -1 in Java. 3, 6 and 9 take the else branch.
      if (openCount < 3 || openCount % 3 != 0) {
        if ((openCount - 1) % 3 == 0) {
          RemoteConfig.getInstance().showAppOpen(activity, null);
        }
      } else if (NotePreferences.getInstance().getInt("billing_open_count", 0) == 0) {
        // The stored billing_open_count marks the remove-ads screen as offered, so the screen
        // opens on the first multiple of 3 and later multiples do nothing.
        NotePreferences.getInstance().putInt("billing_open_count", 1);
        RemoveAdsActivity.start(activity);
      }
    }
  }
}
