/*
 * Requests and shows a full-screen ad for one activity. It either hands the activity to a
 * native-ad callback or delegates to the base request and shows the presenter it gets. canShow
 * checks the request flag and the shared flags in AdShowingState, and also AdManager suppression
 * on the non-native route. present raises those flags and the close listener lowers them before
 * running the after-ad action. requestShow, present and the close listener read fields that only
 * setNativeOptions and setAfterAdAction assign, so those setters have to run first.
 */
package app.ads.fullscreen;

import android.app.Activity;

import com.prisario.adv.request.RequestBuilder;

import app.util2.CallbackList;
import app.util2.Logger2;
import app.util2.ToastUtils;

import app.ads.config.FeatureConfig;

import app.ads.display.AdListener;
import app.ads.display.AdListenerAdapter;
import app.ads.display.AdPresenter;

import app.ads.request.BaseAdRequest;

import app.ads.slot.AdSlot;

import app.ads.manager.AdManager;

public class FullScreenAdRequest extends BaseAdRequest {

    private final Activity activity;
    private Runnable afterAdAction;

    private boolean preferNative;
    private CallbackList.Callback<Activity> adCallback;

    public FullScreenAdRequest(Activity activity, String adUnitId) {
        this.activity = activity;
        // adUnitId is an inherited field; canShow checks it together with the load key.
        this.adUnitId = adUnitId;
    }

    @Override
    public void requestShow(AdSlot adSlot, String loadKey) {

        // The native route needs preferNative plus both the request-level switch and the
        // FeatureConfig flag for the same pair of keys; otherwise the base request path runs.
        if (preferNative
                && RequestBuilder.isEnabled("ADMOB_NATIVE_ENTER", "enter_full_native_ad")
                && FeatureConfig.getInstance().getBoolean("ADMOB_NATIVE_ENTER",
                "enter_full_native_ad")) {

            adCallback.accept(activity);
            // Marking the native ad as showing makes canShow refuse further requests on both
            // routes.
            AdShowingState.setNativeAdShowing(true);
        } else {
            super.requestShow(adSlot, loadKey);
        }
    }

    @Override
    public boolean canShow(String loadKey) {
        boolean b = RequestBuilder.isEnabled(loadKey, adUnitId);
        if(!b)
            return b;

        // Native requests ignore AdManager suppression, so only another ad already on screen
        // blocks them.
        if (preferNative) {
            return !AdShowingState.isAdShowing() && !AdShowingState.isNativeAdShowing();
        } else {
            return !AdManager.isSuppressed() && !AdShowingState.isAdShowing()
                    && !AdShowingState.isNativeAdShowing();
        }
    }

    @Override
    public void present(AdPresenter presenter, boolean isToModal) {
        if (Logger2.debugEnabled) {
            String content = "L.isDebug=true,日志打印未关闭";
            ToastUtils.showToastText(activity, content);
        }
        // With no presenter the flow goes straight on to the after-ad action without touching any
        // flags.
        if (presenter == null) {
            afterAdAction.run();
            return;
        }

        AdShowingState.setAdShowing(true);
        // Only the non-native route suppresses AdManager, matching the release in onAdClosed.
        if (!preferNative) {
            AdManager.setSuppressed(true);
        }
        presenter.setListener(closeListener);
        presenter.show(activity);
    }

    public FullScreenAdRequest setAfterAdAction(Runnable afterAdAction) {
        this.afterAdAction = afterAdAction;
        return this;
    }

    public FullScreenAdRequest setNativeOptions(boolean preferNative, CallbackList.Callback<Activity> adCallback) {
        this.preferNative = preferNative;
        this.adCallback = adCallback;
        return this;
    }

    private final AdListener closeListener = new AdListenerAdapter() {
        @Override
        public void onAdClosed() {
            AdShowingState.setAdShowing(false);
            if (!preferNative) {
                AdManager.setSuppressed(false);
            }
            if (afterAdAction != null) {
                afterAdAction.run();
            }
        }
    };

}
