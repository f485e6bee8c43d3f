/*
 * Shows a font size slider with a number label that follows the thumb, mapping seek positions 0 to
 * 21 onto sizes 9 to 30. The editor's current size comes in through applyFontSize, which moves the
 * bar without reporting back. User drags report each new size to the activity and wrap the drag in
 * stopEditor and flushEditor calls. Until setActivity is called, changes only update the label.
 */
package net.calrorex.notes.view.inputstyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import android.widget.SeekBar;
import com.prisario.richeditorlibrary.editor.FontStyle;

import app.event.FontConfig;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.theme.Theme;
import app.theme.ThemeManager;

public class TextSizeLayout extends FrameLayout implements SeekBar.OnSeekBarChangeListener {
    private SeekBar seekBar;
    private TextView progressText;
    private BaseActivity activity;
    private int thumbWidth;
    private int startOffset;

    public TextSizeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextSizeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int padding = DensityUtils.dpToPx(context, 24);
        setPadding(padding, padding, padding, padding);

        inflate(context, R.layout.layout_input_style_text_size, this);
        progressText = findViewById(R.id.progressText);
        seekBar = findViewById(R.id.seekbar);
        // Progress 0..21 plus the offset of 9 used throughout gives sizes 9..30, so the starting
        // progress 7 shows 16.
        seekBar.setMax(21);
        seekBar.setProgress(7);
        seekBar.setOnSeekBarChangeListener(this);

        // 计算 thumb 宽度（根据 SeekBar 样式调整）
		thumbWidth = DensityUtils.dpToPx(context, 12.5f);
		startOffset = DensityUtils.dpToPx(context, 32);
    }

    /**
     * Moves the label's start margin over the thumb. Example with a 500px bar, no padding,
     * thumbWidth 30, startOffset 80, a 40px label and progress 7: 7/21 of 470 is 156, and 156 + 15
     * + 80 - 20 = 231. Widths read 0 before layout.
     */
    private void updateTextPosition(SeekBar seekBar) {
        float progressRatio = (float) seekBar.getProgress() / seekBar.getMax();
        int seekBarWidth = seekBar.getWidth();
        int effectiveWidth = seekBarWidth - thumbWidth - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        int position = (int) (progressRatio * effectiveWidth) + thumbWidth / 2 + startOffset - progressText.getWidth() / 2;
        ViewGroup.LayoutParams layoutParams = progressText.getLayoutParams();
        // The margin only moves when the label's params are this FrameLayout's LayoutParams;
        // otherwise the label stays where it is.
        if (layoutParams instanceof LayoutParams) {
            ((LayoutParams) layoutParams).setMarginStart(position);
            progressText.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is false for setProgress calls, so sizes pushed in by applyFontSize update the
        // label without being sent back to the activity.
        int textSize = progress + 9;
        progressText.setText(textSize + "");
        updateTextPosition(seekBar);
        if (fromUser && activity instanceof NoteEditActivity) {
            ((NoteEditActivity) activity).onFontSizeChanged(this, textSize);
        }
    }

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == VISIBLE) {
			// Deferred through the bar's message queue so the label is placed after the visibility
			// change, when widths are normally known; false keeps it from notifying.
			seekBar.post(() -> {
				onProgressChanged(seekBar, seekBar.getProgress(), false);
			});
		}
	}

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (activity instanceof NoteEditActivity) {
            ((NoteEditActivity) activity).stopEditor();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (activity instanceof NoteEditActivity) {
            ((NoteEditActivity) activity).flushEditor();
        }
    }

    public void applyFontSize(FontStyle fontStyle) {
        // A fontSize of 0 falls back to the configured default text size.
        int fontSize = fontStyle.fontSize;
        if (fontSize == 0) {
            setSizeProgress(FontConfig.getInstance().getTextSize());
        } else {
            setSizeProgress(fontSize);
        }
    }

    /**
     * Takes a font size, not a raw progress: 16 becomes progress 7. SeekBar clamps values outside
     * 0..21.
     */
    public void setSizeProgress(int progress) {
        seekBar.setProgress(progress - 9);
    }

    public void applyTheme(Theme theme) {
        seekBar.setProgressDrawable(DrawableUtils.createRoundRectDrawable(
                theme.isDark() ? 0x33000000 : 0x33ffffff, theme.getAccentColor(), DensityUtils.dpToPx(getContext(), 10)));
        ThemeManager.getInstance().applyToView(this);
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

}
