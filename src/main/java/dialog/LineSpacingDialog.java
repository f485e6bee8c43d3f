/*
 * Lets the user choose the line spacing stored in RichTextPrefs with a seek bar ranging from 0 to
 * 140, and previews it on sample text. Progress p maps to spacing p/10 + 1 and is shown as p + 50
 * percent: 0 gives 1.0 and "50%", 50 gives 6.0 and "100%", and 140 gives 15.0 and "190%". In RTL
 * layouts the bar is mirrored, and adjustForRtl converts between raw and logical progress in both
 * directions. OK saves the spacing and asks a hosting SettingsActivity to refresh; cancel just
 * dismisses.
 */
package dialog;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.dialog.ThemedDialogFragment;
import app.event.RichTextPrefs;
import app.theme.Theme;
import app.theme.ThemeManager;
import app.util2.ContextUtil;
import app.util2.DensityUtils;

import net.calrorex.notes.activity.SettingsActivity;

import note.notepad.todo.notebook.R;

public class LineSpacingDialog extends ThemedDialogFragment
    implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
  private TextView percentText;
  private TextView previewText;

  private SeekBar seekBar;
  private boolean isRtl;

  /**
   * Inverse of progressToSpacing, with rounding. A stored 3.0 gives round(20.0) = 20.
   */
  public static int spacingToProgress(float spacing) {
    return Math.round((spacing - 1.0f) / 10.0f * 100f);
  }

  public static float progressToSpacing(int progress) {
    return (progress / 100f) * 10.0f + 1.0f;
  }

  /**
   * Example: a stored 6.0 gives progress 50 and "100%".
   */
  public static String currentPercentText() {
    int progress = spacingToProgress(RichTextPrefs.getInstance().getTextSpace());

    return formatPercent(progress);
  }

  public static String formatPercent(int v) {
    // Example: progress 20 gives "70%".
    return (int) (v + 50f) + "%";
  }

  /**
   * The mapping is its own inverse (raw 100 becomes 40, and 40 becomes 100), so the same call
   * converts in both directions.
   */
  private int adjustForRtl(int raw) {
    // The seek bar is mirrored in RTL layouts, so its progress runs backwards.
    return isRtl ? (140 - raw) : raw;
  }

  @Override
  public boolean applyTheme(Theme config, Object data, View root) {
    if ("message".equals(data)) {
      if (root instanceof TextView) {
        ((TextView) root).setTextColor(config.isLightTheme() ? 0xff6e6e6e : 0x8affffff);
      }
      // Returns true for this tag even when the view has another type, so the base class does not
      // theme it.
      return true;
    }
    if ("fontProgress".equals(data)) {
      if (root instanceof SeekBar) {
        ((SeekBar) root).setProgressDrawable(root.getContext().getDrawable(config.isLightTheme() ? R.drawable.layer_seekbar_progress : R.drawable.layer_seekbar_progress_night));
      }
      return true;
    }
    return super.applyTheme(config, data, root);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id != R.id.dialog_button_cancel) {
      if (id == R.id.dialog_button_ok) {

        int progress = seekBar.getProgress();
        // The raw bar position is converted back to logical progress before it becomes a spacing
        // value.
        progress = adjustForRtl(progress);

        float f = progressToSpacing(progress);
        RichTextPrefs.getInstance().setTextSpace(f);
        if (activity instanceof SettingsActivity) {
          ((SettingsActivity) activity).refreshContent();
        }
        dismiss();
      }
    } else {
      dismiss();
    }
  }

  @Override
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
    View inflate = layoutInflater.inflate(R.layout.dialog_set_font_divider, viewGroup, false);
    inflate.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
    inflate.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
    String tip = activity.getResources().getString(R.string.adjust_item_height_tip_tab);

    previewText = inflate.findViewById(R.id.font_text);
    previewText.setText(tip);
    previewText.setMovementMethod(ScrollingMovementMethod.getInstance());
    percentText = inflate.findViewById(R.id.font_percent);


    seekBar = inflate.findViewById(R.id.font_progress);
    // The listener is attached before setProgress below, so the preview and percentText, both
    // found above, already exist when the first change callback arrives.
    seekBar.setOnSeekBarChangeListener(this);
    seekBar.setMax(140);

    isRtl = ContextUtil.isRtlLayout(activity);
    if (isRtl) {
      // Mirror the seek bar in RTL layouts
      seekBar.setScaleX(-1f);
    }

    int progress = spacingToProgress(RichTextPrefs.getInstance().getTextSpace());
    seekBar.setProgress(adjustForRtl(progress));
    // Written directly as well, so the label is correct even when setting the progress produces no
    // change callback.
    percentText.setText(formatPercent(progress));
    return inflate;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    progress = adjustForRtl(progress);

    percentText.setText(formatPercent(progress));

    float f = progressToSpacing(progress);

    // The spacing value is used as dp of extra space, converted to pixels, with the multiplier
    // left at 1.0.
    previewText.setLineSpacing(DensityUtils.dpToPxFloat(activity, f), 1.0f);
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {

  }

  @Override
  protected float getDimAmount() {
    Theme theme = ThemeManager.getInstance().getCurrentTheme();
    return theme.isLightTheme() ? 0.35f : 0.6f;
  }
}
