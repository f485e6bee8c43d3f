/*
 * Shows four list and insert buttons in a vertical layout and sets their pressed background and
 * icon tint for the theme. Each click is forwarded to a NoteEditActivity host as the button's view
 * id.
 */
package net.calrorex.notes.view.inputstyle;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.ImageViewCompat;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.theme.Theme;

import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.ViewUtils;

public class ListModeLayout extends LinearLayout implements View.OnClickListener {
    private final ImageView checkButton;
    private final ImageView dividerButton;
    private final ImageView pointButton;
    private final ImageView numberButton;
    private BaseActivity activity;

    public ListModeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListModeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(VERTICAL);
        // Padding is 24 dp at the top and bottom and half that at the sides. At a density of 2,
        // that is 48 px vertically and 24 px horizontally.
        int padding = DensityUtils.dp2px(context, 24);
        int halfPadding = padding / 2;
        setPadding(halfPadding, padding, halfPadding, padding);
        View.inflate(context, R.layout.layout_input_style_list_mode, this);
        checkButton = findViewById(R.id.list_for_check);
        dividerButton = findViewById(R.id.add_divider);
        pointButton = findViewById(R.id.list_for_point);
        numberButton = findViewById(R.id.list_for_number);
        checkButton.setOnClickListener(this);
        dividerButton.setOnClickListener(this);
        pointButton.setOnClickListener(this);
        numberButton.setOnClickListener(this);
    }

    public void applyTheme(Theme theme) {
        // Buttons are transparent at rest. When pressed they show black on a light theme or white
        // on a dark theme at alpha 0x1A, about 10 percent. 100 dp goes in as the third argument of
        // every round selector.
        int normalColor = 0x00000000;
        int pressColor = theme.isLight() ? 0x1A000000 : 0x1AFFFFFF;
        int padding = DensityUtils.dp2px(getContext(), 100);
        ViewUtils.setBackground(checkButton, DrawableUtils.createRoundSelector(normalColor, pressColor, padding));
        ViewUtils.setBackground(dividerButton, DrawableUtils.createRoundSelector(normalColor, pressColor, padding));
        ViewUtils.setBackground(pointButton, DrawableUtils.createRoundSelector(normalColor, pressColor, padding));
        ViewUtils.setBackground(numberButton, DrawableUtils.createRoundSelector(normalColor, pressColor, padding));
        // Icons get one flat tint per theme, with no separate selected or disabled colour, unlike
        // the alignment row.
        int iconColor = theme.isLight() ? 0x8A000000 : 0xFFD2D2D3;
        ImageViewCompat.setImageTintList(checkButton, ColorStateList.valueOf(iconColor));
        ImageViewCompat.setImageTintList(dividerButton, ColorStateList.valueOf(iconColor));
        ImageViewCompat.setImageTintList(pointButton, ColorStateList.valueOf(iconColor));
        ImageViewCompat.setImageTintList(numberButton, ColorStateList.valueOf(iconColor));
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped until setActivity supplies a NoteEditActivity. The host tells the
        // buttons apart by view id.
        if (activity instanceof NoteEditActivity) {
            ((NoteEditActivity) activity).onInsertMenuItem(v.getId(), v);
        }
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }
}
