/*
 * Shows a dialog where the user adjusts the line spacing of a sample text with a seek bar, then
 * saves the choice as the text-space preference. The seek bar works in progress steps, and the
 * static helpers convert between progress, the stored size and the percent label. Moving the bar
 * only previews the value on the sample text. Only OK writes the preference and asks a
 * SettingsActivity host to reload, while Cancel just dismisses.
 */
package app.dialog;

import app.util2.DensityUtils;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.skin.Style;
import app.util.RichTextPreference;

import dialog3.ThemedDialogFragment;

import net.calrorex.notes.activity.SettingsActivity;

import note.notepad.todo.notebook.R;

public class FontDividerDialog extends ThemedDialogFragment implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    private SeekBar seekBar;
    private TextView fontText;
    private TextView percentText;

    /**
     * Inverse of progressToSize: removes the base of 1, scales each size unit to 10 steps and
     * rounds, so size 3.5 gives round(25.0) = 25; a size below 1 yields negative progress.
     */
    public static int sizeToProgress(float size) {
        return Math.round(((size - 1f) / 10f) * 100f);
    }

    /**
     * Linear mapping where progress 0 gives 1, 50 gives 1 + 0.5 * 10 = 6, and the seek bar maximum
     * of 140 gives 15.
     */
    public static float progressToSize(int progress) {
        return 1f + (progress / 100f) * 10f;
    }

    public static String currentPercentText() {
        return formatPercent(sizeToProgress(RichTextPreference.getInstance().getTextSpace()));
    }

    /**
     * The label is offset by 50, so progress 0 reads "50%" and 140 reads "190%".
     */
    public static String formatPercent(int progress) {
        return (50 + progress) + "%";
    }

    @Override
    public boolean apply(Style skin, Object tag, View view) {
        // Views tagged "message" get grey text on light skins and translucent white otherwise;
        // returning true marks the tag as handled even when the view is not a TextView, so the
        // base class never sees it.
        if ("message".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(skin.isLightSkin() ? (int) 0xFF6E6E6E : (int) 0x8AFFFFFF);
            }
            return true;
        }
        return super.apply(skin, tag, view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_cancel) {
            dismiss();
        } else if (id == R.id.dialog_button_ok) {
            // Converts the bar position back to a size before saving, so the stored value is
            // always one of the 141 sizes the bar can reach.
            final int progress = seekBar.getProgress();
            final float size = progressToSize(progress);
            RichTextPreference.getInstance().setTextSpace(size);
            if (activity instanceof SettingsActivity) {
                ((SettingsActivity) activity).refreshFromPreferences();
            }
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.dialog_set_font_divider, container, false);
        v.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        v.findViewById(R.id.dialog_button_ok).setOnClickListener(this);

        String testText = activity.getResources().getString(R.string.adjust_item_height_tip);

        fontText = (TextView) v.findViewById(R.id.font_text);
        StringBuilder sb = new StringBuilder();
        // Six copies of the tip make the sample long enough for spacing changes to show and for it
        // to scroll.
        for (int i = 0; i < 6; i++) {
            sb.append(testText);
        }
        fontText.setText(sb.toString());
        fontText.setMovementMethod(ScrollingMovementMethod.getInstance());

        percentText = (TextView) v.findViewById(R.id.font_percent);

        seekBar = (SeekBar) v.findViewById(R.id.font_progress);
        // The listener is attached before setProgress, and fontText and percentText are bound
        // earlier, so an initial progress change can already update both views.
        seekBar.setOnSeekBarChangeListener(this);
        // The maximum must be raised before the stored progress is applied, since SeekBar clamps
        // progress to its current maximum, which defaults to 100.
        seekBar.setMax(140);
        seekBar.setProgress(sizeToProgress(RichTextPreference.getInstance().getTextSpace()));
        // Set explicitly because setProgress does not call back when the value is unchanged, such
        // as a stored size of 1 giving progress 0.
        percentText.setText(formatPercent(seekBar.getProgress()));

        return v;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        percentText.setText(formatPercent(progress));
        float size = progressToSize(progress);
        // The size is treated as dp, converted to pixels and used as extra line spacing with a
        // multiplier of 1.
        fontText.setLineSpacing(DensityUtils.dpToPxFloat(activity, size), 1.0f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
