/*
 * Opens the app's own store page, shares a link to it, and checks whether a package is installed.
 * Store links prefer the Play Store app when it is present and otherwise go to whatever handles
 * the URL. Each method catches its exceptions, so a failure ends as false or a log entry rather
 * than a crash.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Utility methods for application.
 *
 */
public class AppUtil {

    /**
     * Check if the specified package installed.
     *
     * @param context     context
     * @param packageName package name
     * @return installed
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo info = null;
        try {
            // An absent package makes getPackageInfo throw; the exception is caught and logged, so
            // info stays null and the result is false.
            info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            Logger2.log("AppUtil", e);
        }
        return info != null;
    }

    /**
     * Opens the store page for this app's own package name and shows the AppStrings.rateHint
     * toast, with 3000 as its duration, only when the activity actually started.
     */
    public static boolean launchStoreRating(Context context) {
        String value = buildStoreUrl(context.getPackageName());
        boolean launched = openStoreUrl(context, value);
        if (launched) {
            ToastUtils.show(context, AppStrings.rateHint, 3000);
        }
        return launched;
    }

    /**
     * Open the specified url, preferring the Play Store app when it is installed.
     *
     * @param context context
     * @param url     url
     * @return is open successfully
     */
    public static boolean openStoreUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // When the store app is missing, the intent has no package set, so the system may
            // resolve the URL to another handler such as a browser.
            if (AppUtil.isPackageInstalled(context, "com.android.vending")) {
                intent.setPackage("com.android.vending");
            }
            intent.setData(Uri.parse(url));
            // NEW_TASK lets this start from a non-Activity context such as the application
            // context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // Reached only if startActivity did not throw; with no handler for the intent, the
            // exception is caught and false is returned.
            return true;
        } catch (Exception e) {
            Logger2.log("AppUtil", e);
        }
        return false;
    }

    public static String buildStoreUrl(String query) {
        // The query is appended unencoded, so a package name "a.b" ends the URL with "id=a.b".
        return "https://play.google.com/store/apps/details?id=" + query;
    }

    public static void shareApp(Context context) {
        try {
            String shareSubject = context.getResources().getString(AppStrings.shareSubject);
            // Builds the same link form as buildStoreUrl inline, appended directly after the
            // shareText string.
            String shareBody = context.getResources().getString(AppStrings.shareText)
                    + "https://play.google.com/store/apps/details?id=" + context.getPackageName();
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The chooser reuses the subject as its title; failures are only printed, and the
            // caller gets no result.
            context.startActivity(Intent.createChooser(shareIntent, shareSubject));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
