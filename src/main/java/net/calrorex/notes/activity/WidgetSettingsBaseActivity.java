/*
 * Base for widget settings screens: it colors tagged views, asks the launcher to pin a widget, and
 * reacts when pinning succeeds. requestPinWidget sends a pin request carrying a broadcast
 * PendingIntent for ACTION_ADD_SUCCESS. AddSuccessReceiver, registered by
 * toggleAddSuccessReceiver(true), answers that broadcast with a toast, a back press and a return
 * home. onDestroy unregisters the receiver. onBackPressed sends a screen opened from a widget to
 * MainActivity unless MainActivity is the previous activity.
 */
package net.calrorex.notes.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.music.view.SeekBar;

import dialog.WidgetTipsDialog;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.view.MyAudioSeekBar;

import note.notepad.todo.notebook.R;

import app.theme.Theme;

import app.event.AppUtils;
import app.event.IntentFlagHelper;

import app.widget.skin.PinWidgetManager;

import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;

public abstract class WidgetSettingsBaseActivity extends BaseActivity {

	/**
	 * The same action string is used by the pin callback intent and by the receiver's filter, so
	 * the two must match.
	 */
	private static final String ACTION_ADD_SUCCESS = "action_widget_add_success";
	/**
	 * Null whenever no receiver is registered, which lets toggleAddSuccessReceiver skip repeated
	 * registers and unregisters.
	 */
	private AddSuccessReceiver addSuccessReceiver;

	/**
	 * Every tag listed here returns true even when the view is not of the expected type, so the
	 * base handling is skipped for it.
	 */
	@Override
	public boolean applyTheme(Theme theme, Object tag, View view) {
		if ("topBackground".equals(tag)) {
			view.setBackgroundColor(theme.isLight() ? 0xfffaf9f7 : 0xff121214);
			return true;
		}
		if ("shadowRound".equals(tag)) {
			view.setBackgroundResource(theme.isLight() ? R.drawable.widget_settings_shadow_round : R.drawable.widget_settings_shadow_round_b);
			return true;
		}
		if ("shadow".equals(tag)) {
			view.setBackgroundResource(theme.isLight() ? R.drawable.widget_settings_shadow : R.drawable.widget_settings_shadow_b);
			return true;
		}
		if ("save".equals(tag)) {
			if (view instanceof TextView) {
				((TextView) view).setTextColor(theme.getAccentColor());
				// Builds a state background from transparent and the theme button color, with 4dp
				// corners.
				ViewUtils.setBackground(view, DrawableUtils.createStateDrawable(Color.TRANSPARENT, theme.getButtonColor(), DensityUtils.dp2px(this, 4)));
			}
			return true;
		}
		if ("seekbar".equals(tag)) {
			if (view instanceof SeekBar) {
				Drawable drawable = DrawableUtils.createProgressDrawable(theme.isLight() ? 0x1a000000 : 0x1affffff, theme.getAccentColor(), DensityUtils.dp2px(this, 10));
				((SeekBar) view).setProgressDrawable(drawable);
				((SeekBar) view).setThumbColor(theme.getAccentColor());
			}
			// Checked on its own rather than as an else branch, so a view matching both types gets
			// both treatments.
			if (view instanceof MyAudioSeekBar) {
				((MyAudioSeekBar) view).setColors(theme.isLight() ? 0x1a000000 : 0x1affffff, theme.isLight() ? 0xffd2d5d7 : 0xff4b4d4f);
			}
			return true;
		}
		if ("alphaIcon".equals(tag)) {
			if (view instanceof ImageView) {
				ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.isLight() ? Color.BLACK : Color.WHITE));
			}
			return true;
		}
		if ("alphaText".equals(tag)) {
			if (view instanceof TextView) {
				((TextView) view).setTextColor(theme.isLight() ? Color.BLACK : Color.WHITE);
			}
			return true;
		}
		return super.applyTheme(theme, tag, view);
	}

	protected boolean requestPinWidget(Context context, Class<? extends AppWidgetProvider> providerClass) {
		// A null provider class returns false without contacting the widget manager.
		if (providerClass == null) {
			return false;
		}
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// Pinning needs API 26 and a launcher that supports it; otherwise the method returns
		// false.
		if (Build.VERSION.SDK_INT >= 26 && appWidgetManager.isRequestPinAppWidgetSupported()) {
			Intent pinnedWidgetCallbackIntent = new Intent(ACTION_ADD_SUCCESS);
			// The request code comes from elapsedRealtime truncated to int, so each request
			// normally gets its own PendingIntent instead of updating an earlier one.
			PendingIntent successCallback = IntentFlagHelper.getBroadcast(context, (int) SystemClock.elapsedRealtime(),
				pinnedWidgetCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			ComponentName myProvider = new ComponentName(context, providerClass);
			// Returns the widget manager's answer to the request. The success callback is only
			// handled if the receiver was registered first.
			return appWidgetManager.requestPinAppWidget(myProvider, null, successCallback);
		}
		return false;
	}

	protected boolean checkAndPromptPermission() {
		if (PinWidgetManager.isPinWidgetSupported(this)) {
			return true;
		}
		// When pinning is unsupported, a tips dialog is shown and false is returned.
		new WidgetTipsDialog().show(getSupportFragmentManager(), null);
		return false;
	}

	@Override
	public void onBackPressed() {
		Intent intent = getIntent();
		boolean launchHome = intent.getBooleanExtra("key_from_widget", false);
		Activity resumeActivity = AppUtils.getPreviousActivity();
		if (launchHome) {
			// Opened from a widget with MainActivity right behind: a plain back is enough.
			if (resumeActivity instanceof MainActivity) {
				super.onBackPressed();
				return;
			}
			Intent mainActivity = new Intent(this, MainActivity.class);
			// NEW_TASK with CLEAR_TASK clears the current task, leaving MainActivity as its root.
			mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(mainActivity);
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Unregisters before the base teardown so the receiver does not outlive the activity.
		toggleAddSuccessReceiver(false);
		super.onDestroy();
	}

	protected void toggleAddSuccessReceiver(boolean enable) {
		if (enable) {
			if (addSuccessReceiver != null) {
				return;
			}
			addSuccessReceiver = new AddSuccessReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ACTION_ADD_SUCCESS);
			// From API 34 a runtime-registered receiver must state whether it is exported; this
			// one is registered as exported.
			if (Build.VERSION.SDK_INT >= 34) {
				registerReceiver(addSuccessReceiver, intentFilter, Context.RECEIVER_EXPORTED);
			} else {
				registerReceiver(addSuccessReceiver, intentFilter);
			}
		} else if (addSuccessReceiver != null) {
			unregisterReceiver(addSuccessReceiver);
			addSuccessReceiver = null;
		}
	}

	private class AddSuccessReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A null intent yields a null action and is ignored.
			if (ACTION_ADD_SUCCESS.equals(intent != null ? intent.getAction() : null)) {
				ToastUtils.show(context, R.string.dlg_add_widget_success);
				// Leaves the settings screen and returns home once the widget has been added.
				onBackPressed();
				AppUtils.goHome(WidgetSettingsBaseActivity.this);
			}
		}
	}

}
