/*
 * Drives an in-app preview of a week-calendar widget. The constructor looks up every view under
 * the widget template once, and later calls only repaint those same views. applySkin pushes a
 * WidgetSkin's images and colors onto the backgrounds, arrow buttons, weekday labels, date cells,
 * dots and list adapter. updateData pushes a CalendarWeekData's notes, month title, weekday order
 * and seven day cells. The two touch separate properties of the views, so they can run in either
 * order and be repeated. setBgAlpha and setTextSize adjust background opacity and list text size
 * on their own.
 */
package app.widget2;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.view.recycler.CanScrollLinearLayoutManager;

import app.notelist.WidgetListAdapter;
import app.util2.ColorUtil;
import app.widget.CalendarWidgetUtils;

import java.util.Calendar;
import java.util.Objects;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.CalendarWeekData;
import net.calrorex.notes.entity.WidgetImage;
import net.calrorex.notes.entity.WidgetSkin;

import note.notepad.todo.notebook.R;

// 日历和日程列表的Holder
public class CalendarWidgetHolder {
    /**
     * Used as the context for the list's layout manager and adapter, for resolving the month name
     * and for reading the layout direction in applySkin.
     */
    private final BaseActivity activity;

    private final View bgAllLayout;
    private final ImageView mainBg;
    private final ImageView titleBg;
    private final ImageView frameBg;
    private final ImageView bottomBg;
    private final ImageView bottomUnderOutlineBg;
    private final ImageView bottomRightBg;
    private final ImageView bottomLeftBg;
    private final ImageView bottomRightUnderOutlineBg;
    private final ImageView topBg;
    private final ImageView previousBtn;
    private final ImageView nextBtn;
    private final ImageView addNoteBg;
    private final ImageView settingBg;

    // content
    private final TextView titleText;
    private final View dividerView;

    // content/calendar
    private final TextView[] weekdayLabels = new TextView[7];
    /**
     * Each calendar array holds one view per column of the shown week, indexed 0 to 6 in the same
     * order as weekdayLabels. bindCalendarViews fills them, and the loops in updateDates and
     * applySkin rely on all five arrays having that length and order.
     */
    private final ImageView[] dateBackgrounds = new ImageView[7];
    private final TextView[] dateTexts = new TextView[7];
    private final ImageView[] noteDots = new ImageView[7];
    private final ImageView[] reminderDots = new ImageView[7];

    // content/list
    private final View listLayout;
    private final TextView emptyText;
    private final WidgetListAdapter adapter;
    private final RecyclerView recyclerView;

    /**
     * Every field is final and set here, so the rootView must contain the widget template with all
     * the ids looked up below. The title is emptied so nothing shows before the first updateData
     * call.
     */
    public CalendarWidgetHolder(BaseActivity activity, View rootView) {
        this.activity = activity;

        // bg
        View bgLayout = rootView.findViewById(R.id.layout_widget_template);
        this.bgAllLayout = bgLayout.findViewById(R.id.widget_bg_all_layout);
        this.mainBg = bgLayout.findViewById(R.id.widget_main_bg);
        this.titleBg = bgLayout.findViewById(R.id.widget_title_bg);
        this.frameBg = bgLayout.findViewById(R.id.widget_frame_bg);

        this.bottomBg = bgLayout.findViewById(R.id.widget_bottom_bg);
        this.bottomUnderOutlineBg = bgLayout.findViewById(R.id.widget_bottom_bg_under_outline);
        this.bottomRightBg = bgLayout.findViewById(R.id.widget_bottom_bg_right);
        this.bottomLeftBg = bgLayout.findViewById(R.id.widget_bottom_bg_left);
        this.bottomRightUnderOutlineBg = bgLayout.findViewById(R.id.widget_bottom_bg_right_under_outline);
        this.topBg = bgLayout.findViewById(R.id.widget_top_bg);

        this.previousBtn = bgLayout.findViewById(R.id.widget_previous);
        this.nextBtn = bgLayout.findViewById(R.id.widget_next);
        this.addNoteBg = bgLayout.findViewById(R.id.widget_add_note_bg);
        this.settingBg = bgLayout.findViewById(R.id.widget_setting_bg);

        // content
        this.titleText = bgLayout.findViewById(R.id.widget_title);
        this.titleText.setText("");
        this.dividerView = bgLayout.findViewById(R.id.widget_divider);

        // content/calendar
        bindCalendarViews(bgLayout);

        // content/list
        this.listLayout = bgLayout.findViewById(R.id.widget_list_layout);
        this.emptyText = bgLayout.findViewById(R.id.widget_list_empty);
        this.recyclerView = bgLayout.findViewById(R.id.recyclerView);
        // Scrolling is switched on explicitly so the note list can scroll inside the preview.
        CanScrollLinearLayoutManager layoutManager = new CanScrollLinearLayoutManager(activity);
        layoutManager.setCanScroll(true);
        this.recyclerView.setLayoutManager(layoutManager);
        this.adapter = new WidgetListAdapter(activity);
        this.recyclerView.setAdapter(adapter);
    }

    /**
     * Maps column n of the week row and the date row to array index n-1, so index 0 is always the
     * first column whatever weekday it shows.
     */
    private void bindCalendarViews(View bgLayout) {
        View weekLayout = bgLayout.findViewById(R.id.widget_calendar_week);
        weekdayLabels[0] = weekLayout.findViewById(R.id.widget_calendar_week_1);
        weekdayLabels[1] = weekLayout.findViewById(R.id.widget_calendar_week_2);
        weekdayLabels[2] = weekLayout.findViewById(R.id.widget_calendar_week_3);
        weekdayLabels[3] = weekLayout.findViewById(R.id.widget_calendar_week_4);
        weekdayLabels[4] = weekLayout.findViewById(R.id.widget_calendar_week_5);
        weekdayLabels[5] = weekLayout.findViewById(R.id.widget_calendar_week_6);
        weekdayLabels[6] = weekLayout.findViewById(R.id.widget_calendar_week_7);
        View dateLayout = bgLayout.findViewById(R.id.widget_calendar_date);
        dateBackgrounds[0] = dateLayout.findViewById(R.id.widget_calendar_date_1_bg);
        dateBackgrounds[1] = dateLayout.findViewById(R.id.widget_calendar_date_2_bg);
        dateBackgrounds[2] = dateLayout.findViewById(R.id.widget_calendar_date_3_bg);
        dateBackgrounds[3] = dateLayout.findViewById(R.id.widget_calendar_date_4_bg);
        dateBackgrounds[4] = dateLayout.findViewById(R.id.widget_calendar_date_5_bg);
        dateBackgrounds[5] = dateLayout.findViewById(R.id.widget_calendar_date_6_bg);
        dateBackgrounds[6] = dateLayout.findViewById(R.id.widget_calendar_date_7_bg);
        dateTexts[0] = dateLayout.findViewById(R.id.widget_calendar_date_1_text);
        dateTexts[1] = dateLayout.findViewById(R.id.widget_calendar_date_2_text);
        dateTexts[2] = dateLayout.findViewById(R.id.widget_calendar_date_3_text);
        dateTexts[3] = dateLayout.findViewById(R.id.widget_calendar_date_4_text);
        dateTexts[4] = dateLayout.findViewById(R.id.widget_calendar_date_5_text);
        dateTexts[5] = dateLayout.findViewById(R.id.widget_calendar_date_6_text);
        dateTexts[6] = dateLayout.findViewById(R.id.widget_calendar_date_7_text);
        noteDots[0] = dateLayout.findViewById(R.id.widget_calendar_date_1_dot_note);
        noteDots[1] = dateLayout.findViewById(R.id.widget_calendar_date_2_dot_note);
        noteDots[2] = dateLayout.findViewById(R.id.widget_calendar_date_3_dot_note);
        noteDots[3] = dateLayout.findViewById(R.id.widget_calendar_date_4_dot_note);
        noteDots[4] = dateLayout.findViewById(R.id.widget_calendar_date_5_dot_note);
        noteDots[5] = dateLayout.findViewById(R.id.widget_calendar_date_6_dot_note);
        noteDots[6] = dateLayout.findViewById(R.id.widget_calendar_date_7_dot_note);
        reminderDots[0] = dateLayout.findViewById(R.id.widget_calendar_date_1_dot_reminder);
        reminderDots[1] = dateLayout.findViewById(R.id.widget_calendar_date_2_dot_reminder);
        reminderDots[2] = dateLayout.findViewById(R.id.widget_calendar_date_3_dot_reminder);
        reminderDots[3] = dateLayout.findViewById(R.id.widget_calendar_date_4_dot_reminder);
        reminderDots[4] = dateLayout.findViewById(R.id.widget_calendar_date_5_dot_reminder);
        reminderDots[5] = dateLayout.findViewById(R.id.widget_calendar_date_6_dot_reminder);
        reminderDots[6] = dateLayout.findViewById(R.id.widget_calendar_date_7_dot_reminder);
    }

    /**
     * Shows at most one of the five bottom decoration views. All are hidden first, so switching
     * skins never leaves an earlier variant visible.
     */
    private void applyBottomImage(WidgetImage widgetImage) {
        bottomUnderOutlineBg.setVisibility(View.GONE);
        bottomRightBg.setVisibility(View.GONE);
        bottomLeftBg.setVisibility(View.GONE);
        bottomBg.setVisibility(View.GONE);
        bottomRightUnderOutlineBg.setVisibility(View.GONE);
        // A missing image or a zero resource id leaves every bottom view hidden.
        if (widgetImage == null || widgetImage.getResId() == 0) return;

        ImageView bgView;
        String roundType = widgetImage.getRoundType();
        // The round type picks which view carries the image. For example, "bottomLeft" selects
        // bottomLeftBg, while null or any unlisted value falls through to bottomBg.
        if (Objects.equals(roundType, "bottomUnderUnline")) {
            bgView = bottomUnderOutlineBg;
        } else if (Objects.equals(roundType, "bottomRightUnderUnline")) {
            bgView = bottomRightUnderOutlineBg;
        } else if (Objects.equals(roundType, "bottomRight")) {
            bgView = bottomRightBg;
        } else if (Objects.equals(roundType, "bottomLeft")) {
            bgView = bottomLeftBg;
        } else {
            bgView = bottomBg;
        }

        bgView.setVisibility(View.VISIBLE);
        bgView.setImageResource(widgetImage.getResId());
    }

    /**
     * For each of the seven columns, this writes the day number and turns the today highlight and
     * the note and reminder dots on or off from the per-index queries on data.
     */
    private void updateDates(CalendarWeekData data) {
        int today = data.getCurrentDay();
        for (int i = 0; i < this.dateTexts.length; i++) {
            int day = data.getDay(i);
            this.dateTexts[i].setText(String.valueOf(day));
            // The highlight needs both a matching day number and containInMonth(i). A cell whose
            // number equals the current day but is reported as outside the month stays
            // unhighlighted.
            this.dateBackgrounds[i].setVisibility(today == day && data.containInMonth(i) ? View.VISIBLE : View.GONE);
            this.noteDots[i].setVisibility(data.containNotes(i) ? View.VISIBLE : View.GONE);
            this.reminderDots[i].setVisibility(data.containReminders(i) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Rotates the weekday captions to start at the given first day. MONDAY gives Mon to Sun, and
     * SATURDAY gives Sat, Sun, Mon to Fri. Any other value, Calendar.SUNDAY included, gives Sun to
     * Sat.
     */
    private void updateWeekHeader(int firstDayOfWeek) {
        if (firstDayOfWeek == Calendar.MONDAY) {
            weekdayLabels[0].setText(R.string.week_mon);
            weekdayLabels[1].setText(R.string.week_tue);
            weekdayLabels[2].setText(R.string.week_wed);
            weekdayLabels[3].setText(R.string.week_thu);
            weekdayLabels[4].setText(R.string.week_fri);
            weekdayLabels[5].setText(R.string.week_sat);
            weekdayLabels[6].setText(R.string.week_sun);
        } else if (firstDayOfWeek == Calendar.SATURDAY) {
            weekdayLabels[0].setText(R.string.week_sat);
            weekdayLabels[1].setText(R.string.week_sun);
            weekdayLabels[2].setText(R.string.week_mon);
            weekdayLabels[3].setText(R.string.week_tue);
            weekdayLabels[4].setText(R.string.week_wed);
            weekdayLabels[5].setText(R.string.week_thu);
            weekdayLabels[6].setText(R.string.week_fri);
        } else {
            weekdayLabels[0].setText(R.string.week_sun);
            weekdayLabels[1].setText(R.string.week_mon);
            weekdayLabels[2].setText(R.string.week_tue);
            weekdayLabels[3].setText(R.string.week_wed);
            weekdayLabels[4].setText(R.string.week_thu);
            weekdayLabels[5].setText(R.string.week_fri);
            weekdayLabels[6].setText(R.string.week_sat);
        }
    }

    /**
     * Fades only the background container, so the list and calendar views keep full opacity unless
     * they sit inside it.
     */
    public void setBgAlpha(float alpha) {
        this.bgAllLayout.setAlpha(alpha);
    }

    /**
     * The notes must reach the adapter before its item count is read, because that count decides
     * whether the list or the empty message is shown.
     */
    public void updateData(CalendarWeekData data) {
        // update list
        this.adapter.setNotes(data.getNotes());
        // An empty or fully filtered list hides the RecyclerView and shows the empty text instead,
        // and the reverse when there are items.
        if (this.adapter.getItemCount() == 0) {
            this.recyclerView.setVisibility(View.GONE);
            this.emptyText.setVisibility(View.VISIBLE);
        } else {
            this.recyclerView.setVisibility(View.VISIBLE);
            this.emptyText.setVisibility(View.GONE);
        }
        // update month title
        this.titleText.setText(CalendarWidgetUtils.getMonthName(activity, data.getCurrentMonth()));
        // update week header
        updateWeekHeader(data.getFirstDayOfWeek());
        // update dates
        updateDates(data);
    }

    /**
     * The size is handed to the adapter as its text-size setting.
     */
    public void setTextSize(int textSize) {
        this.adapter.setTextSize(textSize);
    }

    /**
     * Resets every skinnable part on each call. Optional images that are null or have resource id
     * 0 clear the view rather than keeping the old drawable, and the dot images fall back to the
     * built-in drawables.
     */
    public void applySkin(WidgetSkin skin) {
        boolean isTitleColorNearWhite = ColorUtil.isNearWhite(skin.getTitleColor());
        boolean isTextColorNearWhite = ColorUtil.isNearWhite(skin.getTextColor());

        // Only null is checked here, so a dot image with id 0 is passed on to setImageResource
        // unchanged.
        int noteResId = skin.getDotNoteBg() != null ? skin.getDotNoteBg().getResId() : R.drawable.widget_calendar_dot_note;
        int reminderResId = skin.getDotReminderBg() != null ? skin.getDotReminderBg().getResId() : R.drawable.widget_calendar_dot_reminder;

        if (skin.getBackground() != null && skin.getBackground().getResId() != 0) {
            mainBg.setBackgroundResource(skin.getBackground().getResId());
        } else {
            mainBg.setBackground(null);
        }
        if (skin.getTitleBg() != null && skin.getTitleBg().getResId() != 0) {
            titleBg.setBackgroundResource(skin.getTitleBg().getResId());
        } else {
            titleBg.setBackground(null);
        }
        if (skin.getOutLine() != null && skin.getOutLine().getResId() != 0) {
            frameBg.setBackgroundResource(skin.getOutLine().getResId());
        } else {
            frameBg.setBackground(null);
        }
        applyBottomImage(skin.getBottomImage());
        if (skin.getTopImage() != null && skin.getTopImage().getResId() != 0) {
            topBg.setImageResource(skin.getTopImage().getResId());
        } else {
            topBg.setImageDrawable(null);
        }
        titleText.setTextColor(skin.getTitleColor());
        // In a right-to-left layout the two arrow images are swapped between the buttons, so each
        // button's arrow faces the way it moves in that direction.
        if (activity.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            previousBtn.setImageResource(R.drawable.widget_next);
            nextBtn.setImageResource(R.drawable.widget_previous);
        } else {
            previousBtn.setImageResource(R.drawable.widget_previous);
            nextBtn.setImageResource(R.drawable.widget_next);
        }
        // Both arrows are tinted with the title color so they match the title text for any skin.
        ImageViewCompat.setImageTintList(previousBtn, ColorStateList.valueOf(skin.getTitleColor()));
        ImageViewCompat.setImageTintList(nextBtn, ColorStateList.valueOf(skin.getTitleColor()));

        // Both buttons take the skin's setting image, with a shared fallback drawable when it is
        // null.
        addNoteBg.setImageResource(skin.getSettingBg() != null ? skin.getSettingBg().getResId() : R.drawable.ws_setting_bg_white_alpha_15);
        settingBg.setImageResource(skin.getSettingBg() != null ? skin.getSettingBg().getResId() : R.drawable.ws_setting_bg_white_alpha_15);
        emptyText.setTextColor(skin.getTextColor());
        // A nonzero skin divider color wins. Otherwise one of two fixed colors is chosen by
        // whether the text color is near white.
        dividerView.setBackgroundColor(skin.getDividerColor() != 0 ? skin.getDividerColor() : (isTextColorNearWhite ? 0x0DFFFFFF : 0x0D313131));

        int weekTextColor = skin.getTextColor();
        int dateTextColor = skin.getTextColor();
        int dateBgTextColor = skin.getTextBgColor();
        // The 0 to 1 fraction becomes a 0 to 255 image alpha, truncated. For example, 0.5 gives
        // (int) 127.5 = 127, and 1.0 gives 255.
        int dateBgTextColorAlpha = (int) (255 * skin.getTextBgColorAlpha());
        for (TextView v : weekdayLabels) {
            v.setTextColor(weekTextColor);
        }
        for (TextView v : dateTexts) {
            v.setTextColor(dateTextColor);
        }
        // The today highlight is recolored through a color filter and faded through image alpha,
        // so one drawable serves every skin.
        for (ImageView v : dateBackgrounds) {
            v.setColorFilter(dateBgTextColor);
            v.setImageAlpha(dateBgTextColorAlpha);
        }
        for (ImageView v : noteDots) {
            v.setImageResource(noteResId);
        }
        for (ImageView v : reminderDots) {
            v.setImageResource(reminderResId);
        }
        // The adapter receives the raw text color and divider color and derives its own styling
        // from them.
        adapter.setDarkTheme(skin.getTextColor());
        adapter.setDividerColor(skin.getDividerColor());
    }
}
