/*
 * Builds launcher intents and wraps intents in PendingIntents for activities, broadcasts and
 * services, with every factory taking its flags from PendingIntentFlags.getDefault(); the service
 * variant picks a foreground-service PendingIntent on newer API levels.
 */
package app.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.common.PendingIntentFlags;

import net.calrorex.notes.activity.WelcomeActivity;

public class LauncherIntents {

	public static void configureIntent(Intent intent, boolean isNewTask, boolean hideAd) {
		if (isNewTask) {
			// setFlags replaces any flags already on the intent, so flags added before this call
			// are lost when isNewTask is true.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		}
		if (hideAd) {
			// The extra is only ever added here; passing false does not remove one set earlier.
			intent.putExtra("hideEnterAd", true);
		}
	}

	public static PendingIntent getActivityPendingIntent(Context context, int requestCode, Intent intent, int flags) {
		int pendingFlags = PendingIntentFlags.getDefault();
		return PendingIntent.getActivity(context, requestCode, intent, pendingFlags);
	}

	public static PendingIntent getBroadcastPendingIntent(Context context, int requestCode, Intent intent, int flags) {
		int pendingFlags = PendingIntentFlags.getDefault();
		return PendingIntent.getBroadcast(context, requestCode, intent, pendingFlags);
	}

	public static Intent createLauncherIntent(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(context, WelcomeActivity.class);
		// Launcher intents always get the new-task flag, so they can be started from a
		// non-activity Context, and always carry the hideEnterAd extra.
		configureIntent(intent, true, true);
		return intent;
	}

	public static PendingIntent getServicePendingIntent(Context context, int requestCode, Intent intent, int flags) {
		int pendingFlags = PendingIntentFlags.getDefault();
		// From API 26 on, getForegroundService is used, and the target service is then expected to
		// call startForeground promptly.
		if (Build.VERSION.SDK_INT >= 26) {
			return PendingIntent.getForegroundService(context, requestCode, intent, pendingFlags);
		} else {
			return PendingIntent.getService(context, requestCode, intent, pendingFlags);
		}
	}

}
