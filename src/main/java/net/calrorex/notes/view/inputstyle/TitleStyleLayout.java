/*
 * Shows four mutually exclusive heading choices, levels 0 to 3, for the note editor. A click
 * selects one level and reports it to the activity when it is a NoteEditActivity, while
 * applyEditorStyle mirrors the editor's level without reporting.
 */
package net.calrorex.notes.view.inputstyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.richeditorlibrary.editor.FontStyle;

import app.util.ColorUtils;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.theme.Theme;

public class TitleStyleLayout extends LinearLayout implements View.OnClickListener {
    private TextView titleView;
    private TextView headlineView;
    private TextView subtitleView;
    private TextView subtitle1View;
    private BaseActivity activity;

    public TitleStyleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleStyleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        inflate(context, R.layout.layout_input_style_title_style, this);
        // The title id comes from com.haibin.calendarview.R, and onClick compares against that
        // same constant, so both places must change together.
        titleView = findViewById(com.haibin.calendarview.R.id.title);
        titleView.setOnClickListener(this);
        headlineView = findViewById(R.id.headline);
        headlineView.setOnClickListener(this);
        subtitleView = findViewById(R.id.subtitle);
        subtitleView.setOnClickListener(this);
        subtitle1View = findViewById(R.id.subtitle_1);
        subtitle1View.setOnClickListener(this);
    }

    /**
     * Selects exactly the view matching type and clears the rest; a level outside 0..3, say 5,
     * leaves none selected. shouldNotify separates user clicks from updates coming from the
     * editor.
     */
    private void setTitleStyle(int type, boolean shouldNotify) {
        titleView.setSelected(type == 0);
        headlineView.setSelected(type == 1);
        subtitleView.setSelected(type == 2);
        subtitle1View.setSelected(type == 3);
        if (shouldNotify && activity instanceof NoteEditActivity) {
            ((NoteEditActivity) activity).onHeadlineChanged(this, type);
        }
    }

    public void applyEditorStyle(FontStyle fontStyle) {
        setTitleStyle(fontStyle.headlineLevel, false);
    }

    public void applyTheme(Theme theme) {
        // Opaque black for dark themes and white otherwise, paired with the accent color in each
        // text color state list.
        int color = theme.isDark() ? 0xff000000 : 0xffffffff;
        int accentColor = theme.getAccentColor();
        titleView.setTextColor(ColorUtils.createColorStateList(color, accentColor));
        headlineView.setTextColor(ColorUtils.createColorStateList(color, accentColor));
        subtitleView.setTextColor(ColorUtils.createColorStateList(color, accentColor));
        subtitle1View.setTextColor(ColorUtils.createColorStateList(color, accentColor));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case com.haibin.calendarview.R.id.title:
            setTitleStyle(0, true);
            break;
        case R.id.headline:
            setTitleStyle(1, true);
            break;
        case R.id.subtitle:
            setTitleStyle(2, true);
            break;
        case R.id.subtitle_1:
            setTitleStyle(3, true);
            break;
        }
    }

    /**
     * Until this is set, clicks only change the selection.
     */
    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }
}
