package app.advert;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ad.pool.AdPool;
import adcore.AdvManager;
import adwrapper.AdWrapper;
import app.ads.AdPrefs;
import app.interstitial.MainInterstitialBuilder;
import app.image.AppConfig;

/**
 * Decides at each place whether a full-screen ad may show, and takes it from the ad pool. A place
 * with no ready ad goes straight on to its close action.
 */
public class RemoteConfig {
    static final String APP_OPEN = "ADMOB_APP_OPEN";
    static final String MAIN = "ADMOB_INTERSTITIAL_MAIN";
    /**
     * Seconds between two full-screen ads unless AdPrefs holds another interval for the place.
     */
    static final int DEFAULT_INTERVAL = 30;
    private static final RemoteConfig instance = new RemoteConfig();
    private final Map<String, Integer> shownCounts = new HashMap<>();
    private final Set<Class<?>> excludedActivities = new HashSet<>();
    private final List<String> placements = new ArrayList<>();
    private boolean initialized;
    private boolean adsShown;
    private boolean hideEnterAd;
    private boolean disabled;
    private boolean consentAccepted;
    private boolean appOpenEnabled = true;
    private boolean appOpenPreload = true;
    private boolean debug;
    private long timeoutMillis;
    private long lastShownTime = -1;

    public static RemoteConfig getInstance() {
        return instance;
    }

    /**
     * Runs once per process, and counts the app's openings.
     */
    public void init(Context context, AdInitBuilder builder) {
        if (initialized) {
            return;
        }
        initialized = true;
        AdPrefs.setAppOpenCount(AdPrefs.getAppOpenCount() + 1);
        appOpenEnabled = builder.appOpen.enabled;
        appOpenPreload = builder.appOpen.preload;
        timeoutMillis = builder.timeout.timeoutMillis;
        excludedActivities.addAll(builder.activities.excluded);
        AdvManager.getInstance().setBufferSize(builder.counts.requestCount);
        for (String name : builder.placements.names) {
            RequestBuilder.register(name);
            placements.add(name);
        }
    }

    public boolean isAdsShown() {
        return adsShown;
    }

    public void setAdsShown(boolean adsShown) {
        this.adsShown = adsShown;
    }

    public void setHideEnterAd(boolean hideEnterAd) {
        this.hideEnterAd = hideEnterAd;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public void onConsentAccepted() {
        consentAccepted = true;
        preload();
    }

    public void disableAds() {
        disabled = true;
        AdvManager.getInstance().getPool().clear();
    }

    public void openDebugger() {
        debug = true;
    }

    /**
     * A touch on any screen restarts the loaders whose ads ran out; the pool skips loaders it
     * started lately.
     */
    public void dispatchTouch(Activity activity, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            preload();
        }
    }

    public boolean isLoaded(String placement) {
        AdmobIdGroup group = RequestBuilder.getAdmobIdGroup(placement);
        return group != null && AdvManager.getInstance().getPool().hasAd(group);
    }

    public void showAppOpen(Activity activity, Runnable onClose) {
        showAd(APP_OPEN, new MainInterstitialBuilder(activity).setOnClose(onClose));
    }

    public void showAd(String placement, MainInterstitialBuilder builder) {
        Activity activity = builder.getActivity();
        if (!canShow(placement, builder)) {
            builder.close();
            return;
        }
        AdPool pool = AdvManager.getInstance().getPool();
        AdWrapper ad = pool.getAd(placement);
        if (ad == null) {
            log(placement + ": no ad ready");
            if (builder.getRetryCount() > 0) {
                pool.preloadById(placement);
            }
            builder.close();
            return;
        }
        Integer count = shownCounts.get(placement);
        shownCounts.put(placement, count == null ? 1 : count + 1);
        lastShownTime = SystemClock.elapsedRealtime();
        if (MAIN.equals(placement)) {
            adsShown = true;
        }
        builder.onShown(activity);
        builder.close();
    }

    /**
     * Ads stop for good once bought or disabled. The enter ad is skipped once the launch hid it
     * or an ad was already shown; every place keeps its interval since the last full-screen ad
     * and its show limit.
     */
    boolean canShow(String placement, MainInterstitialBuilder builder) {
        if (disabled || !AppConfig.enabled) {
            log(placement + ": ads are off");
            return false;
        }
        Activity activity = builder.getActivity();
        if (activity == null || activity.isFinishing() || excludedActivities.contains(activity.getClass())) {
            return false;
        }
        if (APP_OPEN.equals(placement) && !appOpenEnabled) {
            return false;
        }
        if (MAIN.equals(placement) && (hideEnterAd || adsShown)) {
            log(placement + ": enter ad hidden");
            return false;
        }
        if (lastShownTime >= 0) {
            long interval = AdPrefs.getInterval(placement, "main", DEFAULT_INTERVAL) * 1000L;
            if (SystemClock.elapsedRealtime() - lastShownTime < interval) {
                log(placement + ": within the interval");
                return false;
            }
        }
        Integer count = shownCounts.get(placement);
        if (builder.getMaxCount() > 0 && count != null && count >= builder.getMaxCount()) {
            log(placement + ": show limit reached");
            return false;
        }
        return true;
    }

    /**
     * Loads start only after consent, never once ads are off; the app-open ad is preloaded only
     * when its settings ask for it.
     */
    private void preload() {
        if (!consentAccepted || disabled || !AppConfig.enabled) {
            return;
        }
        List<AdmobIdGroup> groups = new ArrayList<>();
        for (String name : placements) {
            if (!APP_OPEN.equals(name) || appOpenPreload) {
                groups.add(RequestBuilder.getAdmobIdGroup(name));
            }
        }
        AdvManager.getInstance().getPool().preloadAll(groups, false);
    }

    private void log(String message) {
        if (debug) {
            Log.d("RemoteConfig", message);
        }
    }
}
