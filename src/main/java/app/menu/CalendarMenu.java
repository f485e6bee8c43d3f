/*
 * Builds the calendar screen's top popup from a fixed layout instead of a generated item list. The
 * layout has a today row showing the current day of month, a week/month toggle row and an
 * add-widget row. Each row dismisses the popup, then hands its view id to the owning
 * CalendarActivity. Theming runs once over the whole content tree through the applyTheme callback
 * below.
 */
package app.menu;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.image.AppConfig;
import app.util2.DrawableUtils;

import net.calrorex.notes.activity.CalendarActivity;

import note.notepad.todo.notebook.R;

import app.popup.PopupItem;

import app.theme.Theme;
import app.theme.ThemeAware;
import app.theme.ThemeManager;

import app.dialog.TopPopupWindow;

public class CalendarMenu extends TopPopupWindow<CalendarActivity> implements View.OnClickListener, ThemeAware {

    public CalendarMenu(CalendarActivity activity, boolean weekView, boolean hasReminder) {
        super(activity, false);

        // contentView is read only after inflateContent(), so the view lookups below depend on
        // this order.
        inflateContent();

        View todayLayout = contentView.findViewById(R.id.menu_today_layout);
        View expandLayout = contentView.findViewById(R.id.menu_expand_layout);
        todayLayout.setOnClickListener(this);
        expandLayout.setOnClickListener(this);

        TextView todayDay = todayLayout.findViewById(R.id.menu_today_count);
        // Calendar.getInstance() uses the device's default time zone, so this is the local day of
        // month, e.g. "7" on the seventh.
        todayDay.setText(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
        todayLayout.setVisibility(View.VISIBLE);

        TextView expandCount = expandLayout.findViewById(R.id.menu_expand_count);
        TextView expandText = expandLayout.findViewById(R.id.menu_expand_text);
        // The row reflects the mode passed in: weekView true gives "W" with the weekly string, and
        // false gives "M" with the monthly string.
        expandCount.setText(weekView ? "W" : "M");
        expandText.setText(weekView ? R.string.calendar_weekly : R.string.calendar_monthly);

        View addWidgetLayout = contentView.findViewById(R.id.menu_add_widget_layout);
        addWidgetLayout.setVisibility(View.VISIBLE);
        addWidgetLayout.setOnClickListener(this);
        AppCompatImageView addWidgetIcon = addWidgetLayout.findViewById(R.id.menu_add_widget_icon);
        addWidgetIcon.setImageResource(R.drawable.vector_menu_add_widget_2);

        // Passes this as the ThemeAware callback, so applyTheme below decides how each themed view
        // is styled.
        ThemeManager.getInstance().apply(contentView, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_calendar_menu_more;
    }

    @Override
    protected List<PopupItem> createItems() {
        // Every row comes from the layout, so no generated items exist and onItemClick has nothing
        // to handle.
        return new ArrayList<>();
    }

    @Override
    protected void onItemClick(PopupItem item) {
    }

    @Override
    public boolean applyTheme(Theme theme, Object themeMode, View view) {
        // The "menuItem" mode styles by view type. An ImageView gets a state tint, a TextView gets
        // an alpha and colour chosen by the dark flag, and any other view gets a transparent
        // ripple background.
        if ("menuItem".equals(themeMode)) {
            if (view instanceof ImageView) {
                AppConfig.applyStateTint((ImageView) view, theme.isDark());
            } else if (view instanceof TextView) {
                view.setAlpha(theme.isDark() ? 1f : 0.7f);
                TextView textView = (TextView) view;
                textView.setTextColor(theme.isDark() ? 0xFF586E7C : 0xFFFFFFFF);
            } else {
                view.setBackground(DrawableUtils.createRippleDrawable(Color.TRANSPARENT, theme.getRippleColor()));
            }
            return true;
        } else if ("menuItemText".equals(themeMode)) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(theme.getTextColor());
            }
            return true;
        }
        // Any other mode is reported as not handled here.
        return false;
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before the activity acts on the clicked row's id.
        dismiss();
        activity.onMenuItemClick(v.getId());
    }
}
