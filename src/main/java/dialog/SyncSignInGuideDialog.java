/*
 * Shows a sign-in prompt for backup and sync without a title bar. The close button only dismisses;
 * the OK button dismisses and then opens BackupAndSyncActivity with true. Width comes from a
 * dimension chosen by orientation, and text and background colours follow the theme through tagged
 * views. The window behind is dimmed by a fixed 0.5.
 */
package dialog;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dialog.ThemedDialogFragment;
import app.theme.Theme;

import net.calrorex.notes.activity.BackupAndSyncActivity;

import note.notepad.todo.notebook.R;

public class SyncSignInGuideDialog extends ThemedDialogFragment implements View.OnClickListener {

  public static SyncSignInGuideDialog newInstance(){
    SyncSignInGuideDialog alertDialog = new SyncSignInGuideDialog();
    return  alertDialog;
  }

  @Override
  protected int getDialogWidth(Configuration configuration) {
    // Landscape and portrait each read their own width dimension.
    return (int) getResources().getDimension(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? R.dimen.dialog_sync_sign_in_width_land : R.dimen.dialog_sync_sign_in_width);
  }

  @Override
  protected boolean isTitleBarVisible() {
    return false;
  }

  @Override
  public boolean applyTheme(Theme skinConfig, Object tag, View view) {
    // Each handled tag returns true even when the view type does not match, so the base class is
    // not asked.
    if ("titleContent".equals(tag)) {
      if (view instanceof TextView) {
        ((TextView) view).setTextColor(skinConfig.isLightTheme() ? Color.BLACK : Color.WHITE);
      }
      return true;
    }

    if ("TextContent".equals(tag)) {
      if (view instanceof TextView) {
        ((TextView) view).setTextColor(skinConfig.isLightTheme() ? 0x99000000 : 0x8affffff);
      }
      return true;
    }

    if ("dialogBg".equals(tag)) {
      view.setBackgroundColor(skinConfig.isLightTheme() ? Color.WHITE : 0xff1f1f21);
      return true;
    }
    return super.applyTheme(skinConfig, tag, view);
  }

  @Override
  public void onClick(View v) {
    // Only the close and OK buttons are given this listener, so the else branch is the OK button.
    if (v.getId() == R.id.dialog_button_close) {
      dismiss();
    } else {
      dismiss();
      BackupAndSyncActivity.start(activity,true);
    }
  }

  @Override
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
    View inflate = layoutInflater.inflate(R.layout.dialog_sync_sign_in_guide, viewGroup, false);
    inflate.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
    inflate.findViewById(R.id.dialog_button_close).setOnClickListener(this);
    return inflate;
  }

  @Override
  protected Drawable getBackgroundDrawable() {
    // The window stays transparent; the view tagged "dialogBg" gets its themed colour in
    // applyTheme.
    return new ColorDrawable(Color.TRANSPARENT);
  }

  @Override
  protected float getDimAmount() {
    return 0.5f;
  }
}
