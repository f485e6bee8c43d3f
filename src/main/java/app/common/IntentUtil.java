/*
 * Builds store-page intents and starts activities from any context. Store URLs, opening them and
 * app sharing are delegated to AppUtil. open is the general launcher, and it reports failure as
 * false instead of throwing.
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.util2.AppUtil;
import app.util2.Logger2;

public class IntentUtil {

    /**
     * Views the package's store page.
     */
    public static Intent forPackage(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri(packageName)));
    }

    public static String marketUri(String packageName) {
        return AppUtil.buildStoreUrl(packageName);
    }

    public static boolean openMarket(Context context, String url) {
        return AppUtil.openStoreUrl(context, url);
    }

    public static boolean openMarket(Context context) {
        // Opens the store page of this app's own package.
        return openMarket(context, marketUri(context.getPackageName()));
    }

    public static boolean open(Context context, Intent intent) {
        if (intent == null) return false;
        try {
            // NEW_TASK lets a non-Activity context, such as the application, start an activity;
            // without it that start would throw. The flag is added to the caller's intent object
            // itself.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger2.log("IntentUtil", e);
            return false;
        }
    }

    public static void shareApp(Context context) {
        AppUtil.shareApp(context);
    }
}
