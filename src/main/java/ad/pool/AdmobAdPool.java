/*
 * Keeps a buffer of Google Mobile Ads preloaded ads for each group (app-open, interstitial and
 * rewarded) and hands them out wrapped in AdWrapper. preloadGroup starts the SDK preloader that
 * matches the group type and passes it a reloadListener callback. Those callbacks and takeAd keep
 * a PoolState for each group name in step with the SDK, and hasAd answers from that cached count
 * without asking the SDK. When an ad finishes preloading and a listener is registered for the
 * group, one ad is taken 100 ms later on the main thread and delivered to it. getAd takes one ad
 * on demand.
 */
package ad.pool;

import adcore.AdvManager;
import adwrapper.AdWrapper;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.appopen.AppOpenAdPreloader;
import com.google.android.gms.ads.interstitial.InterstitialAdPreloader;
import com.google.android.gms.ads.preload.PreloadCallbackV2;
import com.google.android.gms.ads.preload.PreloadConfiguration;
import com.google.android.gms.ads.rewarded.RewardedAdPreloader;
import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util2.Logger2;
import app.common.MainThreadHandler;

public class AdmobAdPool extends BaseAdPool {

    /**
     * State for each group, keyed by AdmobIdGroup.getName() rather than the unit id; getState
     * creates entries lazily and this class never removes them.
     */
    private final Map<String, PoolState> pools = new HashMap<>();

    /**
     * Returns the state for a name, creating and storing a fresh one (not loading, count 0,
     * expireTime 0) on first use, so callers never get null.
     */
    private PoolState getState(String id) {
        PoolState s = pools.get(id);
        if (s == null) {
            s = new PoolState();
            pools.put(id, s);
        }
        return s;
    }

    /**
     * loading marks that a preloader was started, count mirrors the ads the SDK holds, and
     * expireTime is the moment before which a repeat preload is skipped.
     */
    private static class PoolState {
        boolean loading;
        int count;
        long expireTime; // 在此时间之前不重复发起预加载

        /**
         * Moves the skip window 300000 ms (5 minutes) past now; it runs on every start, success,
         * failure, exhaustion and take.
         */
        void refreshExpiry() {
            expireTime = System.currentTimeMillis() + 300000L; // 5 分钟
        }
    }

    /**
     * Builds the callback handed to each preloader start; it captures the group so every update
     * lands in that group's PoolState.
     */
    private PreloadCallbackV2 reloadListener(AdmobIdGroup idGroup) {

        return new PreloadCallbackV2() {

            @Override
            public void onAdPreloaded(String preloadId, ResponseInfo responseInfo) {
                // 预加载成功，更新池中数量
                PoolState state = getState(idGroup.getName());

                // Each preloaded ad adds one here; takeAd later overwrites count with the SDK's
                // own remaining number.
                state.count += 1;
                state.refreshExpiry();
                if (Logger2.debug) {
                    Log.v("AdvManager", "GoogleAdmobAdPool " + idGroup.getName() + "预加载成功 当前数量:" + state.count);
                }

                // 预加载成功后，延迟取出广告并通知监听器
                MainThreadHandler.getInstance().postDelayed(() -> {
                    // 检查是否还有监听器
                    if (hasListener(idGroup.getName())) {
                        // The listener check runs after the 100 ms delay, so if the listener is
                        // gone by then nothing is taken and the ad stays in the SDK buffer.
                        Object ad = takeAd(idGroup);
                        if (ad != null) {
                            AdWrapper adFrame = AdWrapper.create(getContext(), idGroup, ad);
                            AdPoolManager.OnAdLoadedListener listener = getListener(idGroup.getName());
                            if (listener != null) {
                                listener.onAdLoaded(adFrame);
                            }
                        }
                    }
                }, 100L); // 延迟 100ms
            }

            @Override
            public void onAdFailedToPreload(String preloadId, AdError error) {
                super.onAdFailedToPreload(preloadId, error);
                if (Logger2.debug) {
                    Log.v("AdvManager", "GoogleAdmobAdPool " + idGroup.getName() + "预加载失败 :" + error);
                }
                // A failure leaves count unchanged but restarts the 5-minute window.
                getState(idGroup.getName()).refreshExpiry();
            }

            @Override
            public void onAdsExhausted(String preloadId) {
                super.onAdsExhausted(preloadId);
                if (Logger2.debug) {
                    Log.v("AdvManager", "GoogleAdmobAdPool " + idGroup.getName() + "广告源已用尽");
                }
                PoolState state = getState(idGroup.getName());
                // Exhaustion means the SDK holds nothing, so the cached count drops to zero.
                state.count = 0;
                state.refreshExpiry();
            }
        };
    }

    /**
     * Polls one ad from the preloader that matches the group type and resyncs count from the SDK's
     * number. Example: 3 available, one is polled, count becomes 2. With none available, or a type
     * other than 6, 2 or 5, it returns null and count becomes 0.
     */
    private Object takeAd(AdmobIdGroup g) {
        Object ad = null;
        PoolState s = getState(g.getName());
        int remain = 0;
        if (g.getType() == 6) {
            remain = AppOpenAdPreloader.getNumAdsAvailable(g.getId());
            if (remain > 0) {
                ad = AppOpenAdPreloader.pollAd(g.getId());
                remain -= 1;
            }
        } else if (g.getType() == 2) {
            remain = InterstitialAdPreloader.getNumAdsAvailable(g.getId());
            if (remain > 0) {
                ad = InterstitialAdPreloader.pollAd(g.getId());
                remain -= 1;
            }
        } else if (g.getType() == 5) {
            remain = RewardedAdPreloader.getNumAdsAvailable(g.getId());
            if (remain > 0) {
                ad = RewardedAdPreloader.pollAd(g.getId());
                remain -= 1;
            }
        }

        s.count = remain;
        s.refreshExpiry();
        if (Logger2.debug) {
            Log.v("AdvManager", "GoogleAdmobAdPool " + g.getName() + "预加载消耗 当前数量:" + s.count);
        }
        return ad;
    }

    // 实际预加载逻辑
    private void preloadGroup(AdmobIdGroup group, boolean forceUpdate) {
        // Starts or restarts the SDK preloader for one group, then resets its state.
        PoolState s = getState(group.getName());

        // 如果已启动预加载且不强制更新，池中无广告并且没有过期，则忽略
        if (s.loading && !forceUpdate && s.count == 0) {
            // The skip applies only when a preload is running, the call is not forced, count is
            // zero and the refreshExpiry window has not passed; otherwise the code goes on to
            // start the preloader again.
            if (s.expireTime > System.currentTimeMillis()) {
                if (Logger2.debug) {
                    Log.v("AdvManager", "GoogleAdmobAdPool preloadAdmobAd :" + group.getName() + " ignore");
                }
                return;
            }
        }

        if (Logger2.debug) {
            Log.v("AdvManager", "GoogleAdmobAdPool preloadAdmobAd :" + group.getName());
        }

        // 1. AppOpenAd 开屏广告
        if (group.getType() == 6) {
            if (s.loading) {
                // 已启动过预加载，先销毁旧的
                AppOpenAdPreloader.destroy(group.getId());
            }
            // App-open and interstitial buffer sizes come from AdvManager; rewarded ads below use
            // a fixed size.
            AppOpenAdPreloader.start(group.getId(), new PreloadConfiguration.Builder(group.getId()).setAdRequest(AdvManager.createAdRequest()).setBufferSize(AdvManager.getInstance().getBufferSize()).build(), reloadListener(group));
        }
        // 2. InterstitialAd 插屏广告
        else if (group.getType() == 2) {
            if (s.loading) {
                // 已启动过预加载，先销毁旧的
                InterstitialAdPreloader.destroy(group.getId());
            }
            InterstitialAdPreloader.start(group.getId(), new PreloadConfiguration.Builder(group.getId()).setAdRequest(AdvManager.createAdRequest()).setBufferSize(AdvManager.getInstance().getBufferSize()).build(), reloadListener(group));
        }
        // 3. RewardedAd 激励广告
        else if (group.getType() == 5) {
            if (s.loading) {
                // 已启动过预加载，先销毁旧的
                RewardedAdPreloader.destroy(group.getId());
            }
            // Rewarded preloading uses a buffer size of 1.
            RewardedAdPreloader.start(group.getId(), new PreloadConfiguration.Builder(group.getId()).setAdRequest(AdvManager.createAdRequest()).setBufferSize(1).build(), reloadListener(group));
        } else {
            // Unsupported types leave the state untouched, so it is never marked loading.
            return;
        }

        // 标记已启动预加载
        s.loading = true;
        // count starts again at zero, and onAdPreloaded raises it as the new preloader fills.
        s.count = 0;
        s.refreshExpiry();
    }

    @Override
    public boolean hasAd(AdmobIdGroup adIdGroup) {
        PoolState s = getState(adIdGroup.getName());
        // Reads only the cached count; it stays zero until the first onAdPreloaded for the group.
        return s.count > 0;
    }

    @Override
    public void preloadById(String adId) {
        // Ids that RequestBuilder cannot resolve are ignored.
        AdmobIdGroup adIdGroup = RequestBuilder.getAdmobIdGroup(adId);
        if (adIdGroup != null) {
            preloadGroup(adIdGroup, false);
        }
    }

    /**
     * 预加载指定的广告组
     */
    @Override
    public void preloadAll(List<AdmobIdGroup> list, boolean forceUpdate) {
        for (AdmobIdGroup admobIdGroup : list) {
            // forceUpdate is passed through, so true restarts every listed group even inside its
            // skip window.
            preloadGroup(admobIdGroup, forceUpdate);
        }
    }

    @Override
    public AdWrapper getAd(String adId) {
        AdmobIdGroup adIdGroup = RequestBuilder.getAdmobIdGroup(adId);
        if (null != adIdGroup) {
            // Taking resyncs count from the SDK before hasAd checks it.
            Object ad = takeAd(adIdGroup);
            if (ad != null) {
                // 取出后池中已无广告则重新预加载
                if (!hasAd(adIdGroup)) {
                    preloadGroup(adIdGroup, false);
                }
                // Wrapped with the pool's context; a null return means the id is unknown or no ad
                // is buffered.
                return AdWrapper.create(getContext(), adIdGroup, ad);
            }
        }
        return null;
    }

}
