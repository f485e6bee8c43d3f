/*
 * Wraps Context calls that differ by API level or can throw: starting activities and foreground
 * services, registering receivers, RTL and locale checks, string lookup and intent copying.
 * Failing calls are logged through Logger2 and come back as false, null or an empty string instead
 * of throwing.
 */
package app.util2;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

import androidx.core.text.TextUtilsCompat;

import java.util.Locale;

public class ContextUtil {
    private static final String TAG = "ContextUtil";

    /**
     * Starts an activity, adding FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
     *
     * @param context       the context
     * @param start         the intent to start
     */
    public static void startActivitySafe(Context context, Intent start) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context without NEW_TASK throws on Android;
            // note this adds the flag to the caller's own Intent object.
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(start);
    }

    public static boolean startForegroundCompat(Service service, int id, Notification notification, int type) {
        try {
            // The foreground service type is passed only on API 29 and up; older versions use the
            // two-argument overload, which has no type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                service.startForeground(id, notification, type);
            } else {
                service.startForeground(id, notification);
            }
            return true;
        } catch (Exception e) {
            Logger2.log(TAG, e);
            return false;
        }
    }

    public static void registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter,
                                              boolean exported) {
        // From API 33 the export choice is passed as a flag; on older versions the exported
        // argument has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, exported ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static boolean isRtlLayout(Context context) {
        // True only when the locale's direction is RTL and the app also declares RTL support.
        return isRtl(context.getResources().getConfiguration()) && isRtlSupported(context);
    }

    public static boolean isRtlSupported(Context context) {
        int flags = context.getApplicationInfo().flags;
        // FLAG_SUPPORTS_RTL reflects the supportsRtl attribute in the app's manifest.
        return BitFlags.hasFlag(flags, ApplicationInfo.FLAG_SUPPORTS_RTL);
    }

    @Deprecated
    public static boolean isRtl(Configuration configuration) {
        int direction;
        // The deprecated locale field decides when it is set; otherwise the configuration's own
        // layout direction is used.
        if (configuration.locale != null) {
            direction = TextUtilsCompat.getLayoutDirectionFromLocale(configuration.locale);
        } else {
            direction = configuration.getLayoutDirection();
        }
        return direction == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isChineseLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale != null) {
            String language = locale.getLanguage();
            // Any language code starting with "zh" matches, whatever the country or script.
            if (language != null && language.startsWith("zh")) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns the lower-case ISO3 country code of the configuration's locale,
     * or of the default locale when that is not available.
     **/
    public static String getCountryCode(Context context) {
        String countryCode = null;
        try {
            // getISO3Country throws when no three-letter code exists, and a null locale throws
            // too; both are caught so the default locale is tried next.
            countryCode = context.getResources().getConfiguration().locale.getISO3Country();
        } catch (Exception e) {
            Logger2.log(TAG, e);
        }
        if (countryCode == null) {
            // Try to get the device's default locale country.
            try {
                countryCode = Locale.getDefault().getISO3Country();
            } catch (Exception e) {
                Logger2.log(TAG, e);
            }
        }
        // Example: Locale.US gives "USA", returned as "usa"; null comes back only when both
        // lookups threw.
        return countryCode == null ? null : countryCode.toLowerCase();
    }

    public static String getStringSafe(Context context, int resId, Object... args) {
        try {
            // A missing resource or a format mismatch with args is logged and turns into an empty
            // string.
            return context.getString(resId, args);
        } catch (Exception e) {
            Logger2.log(TAG, e);
        }
        return "";
    }

    public static int getColorCompat(Context context, int color) {
        // The argument is a color resource id, resolved through Resources.getColor without a
        // theme.
        return context.getResources().getColor(color);
    }

    public static Intent copyIntent(Intent source) {
        Intent dest = new Intent();
        if (source != null) {
            dest.setAction(source.getAction());
            // setDataAndType is used because setData and setType each clear the other.
            dest.setDataAndType(source.getData(), source.getType());
            dest.putExtras(source);
            int flags = source.getFlags();
            // Only the two URI grant flags are carried over; other flags, the component, the
            // package and the categories are not copied.
            if (BitFlags.hasFlag(flags, Intent.FLAG_GRANT_READ_URI_PERMISSION)) {
                dest.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            if (BitFlags.hasFlag(flags, Intent.FLAG_GRANT_WRITE_URI_PERMISSION)) {
                dest.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
        // A null source yields a new empty Intent rather than null.
        return dest;
    }
}
