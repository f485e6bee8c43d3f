/*
 * Renders a preview of the calendar widget inside an activity: a six-row month grid with week
 * headers, per-day note and reminder dots, a month/year title, skin artwork and a scrolling note
 * list. The constructor looks up every view once, and setMonthData and applySkin later restyle
 * them in place. Both of those methods write the date text colours, so either may be called first.
 * setMonthData colours dates from the stored skin, or black if none is stored yet, and applySkin
 * recolours them using the stored month data when there is any. Grid cells are addressed by one
 * flat index, 0 to 41, shared by the four per-cell arrays.
 */
package app.widget2;

import android.content.res.ColorStateList;
import android.graphics.Color;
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
import net.calrorex.notes.entity.CalendarMonthData;
import net.calrorex.notes.entity.WidgetImage;
import net.calrorex.notes.entity.WidgetSkin;

import note.notepad.todo.notebook.R;

/**
 * Holds no state beyond the last skin and month data it was given, and every view reference it
 * touches comes from the content view passed to the constructor.
 */
public class CalendarWidgetView {
    /**
     * Used only in applySkin to read the configuration's layout direction; the constructor also
     * hands it to the layout manager and the adapter.
     */
    private final BaseActivity activity;

    private final View bgAllLayout, divider, listLayout;
    private final ImageView mainBg, titleBg, frameBg, bottomBgUnderOutline, bottomBgRight, bottomBgLeft, bottomBg, bottomBgRightUnderOutline, topBg, previousBtn, nextBtn, addNoteBg, settingBg;
    private final TextView titleText,listEmptyText;

    /**
     * Each per-cell array has 42 slots, 6 week rows times 7 columns, filled row by row, so the
     * cell in row r and column c sits at (r - 1) * 7 + (c - 1); row 3, column 5 gives 14 + 4 = 18.
     */
    private final ImageView[] dateBgs = new ImageView[42];
    private final TextView[] dateTexts = new TextView[42];
    private final ImageView[] noteDots = new ImageView[42];
    private final ImageView[] reminderDots = new ImageView[42];
    /**
     * Column labels for the grid. fillWeekHeaders rewrites their text and applySkin rewrites their
     * colour.
     */
    private final TextView[] weekLabels = new TextView[7];

    /**
     * Null until applySkin runs. renderDays falls back to black text while it is null.
     */
    private WidgetSkin skin;
    /**
     * Kept so that a later applySkin can tell in-month cells from padding cells when it recolours
     * dates; null until setMonthData runs.
     */
    private CalendarMonthData monthData;
    private final RecyclerView recyclerView;
    private final WidgetListAdapter adapter;

    /**
     * All lookups go through the layout_widget_template child, so contentView must contain that
     * layout or the first findViewById on it fails.
     */
    public CalendarWidgetView(BaseActivity activity, View contentView) {
        this.activity = activity;
        View llTemplate = contentView.findViewById(R.id.layout_widget_template);
        bgAllLayout = llTemplate.findViewById(R.id.widget_bg_all_layout);
        mainBg = llTemplate.findViewById(R.id.widget_main_bg);
        titleBg = llTemplate.findViewById(R.id.widget_title_bg);
        frameBg = llTemplate.findViewById(R.id.widget_frame_bg);
        bottomBg = llTemplate.findViewById(R.id.widget_bottom_bg);
        bottomBgUnderOutline = llTemplate.findViewById(R.id.widget_bottom_bg_under_outline);
        bottomBgRight = llTemplate.findViewById(R.id.widget_bottom_bg_right);
        bottomBgLeft = llTemplate.findViewById(R.id.widget_bottom_bg_left);
        bottomBgRightUnderOutline = llTemplate.findViewById(R.id.widget_bottom_bg_right_under_outline);
        topBg = llTemplate.findViewById(R.id.widget_top_bg);
        previousBtn = llTemplate.findViewById(R.id.widget_previous);
        nextBtn = llTemplate.findViewById(R.id.widget_next);
        addNoteBg = llTemplate.findViewById(R.id.widget_add_note_bg);
        settingBg = llTemplate.findViewById(R.id.widget_setting_bg);
        titleText = llTemplate.findViewById(R.id.widget_title);
        // The title stays blank until setMonthData supplies a month and year.
        titleText.setText("");
        divider = llTemplate.findViewById(R.id.widget_divider);
        // Fills the four per-cell arrays and the week labels before any render method can index
        // them.
        bindCalendarViews(llTemplate);

        listLayout = llTemplate.findViewById(R.id.widget_list_layout);
        listEmptyText = llTemplate.findViewById(R.id.widget_list_empty);
        recyclerView = llTemplate.findViewById(R.id.recyclerView);
        CanScrollLinearLayoutManager layoutManager = new CanScrollLinearLayoutManager(activity);
        // The list is made scrollable here and keeps that setting; no other method changes it.
        layoutManager.setCanScroll(true);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is created once and reused. setMonthData, setTextSize and applySkin only
        // push new values into it.
        adapter = new WidgetListAdapter(activity);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Binds the 7 week labels, then for each of the six row containers the 7 background, text,
     * note-dot and reminder-dot views, using the flat index described on the arrays. Each id is
     * looked up inside its row view, so every row layout must hold ids with its own row number.
     */
    private void bindCalendarViews(View root) {
        // The week labels live under their own row container, separate from the six date rows.
        View weekRow = root.findViewById(R.id.widget_calendar_week);
        weekLabels[0] = weekRow.findViewById(R.id.widget_calendar_week_1);
        weekLabels[1] = weekRow.findViewById(R.id.widget_calendar_week_2);
        weekLabels[2] = weekRow.findViewById(R.id.widget_calendar_week_3);
        weekLabels[3] = weekRow.findViewById(R.id.widget_calendar_week_4);
        weekLabels[4] = weekRow.findViewById(R.id.widget_calendar_week_5);
        weekLabels[5] = weekRow.findViewById(R.id.widget_calendar_week_6);
        weekLabels[6] = weekRow.findViewById(R.id.widget_calendar_week_7);

        // Row 1 fills indices 0 to 6. Each later row starts 7 higher: 7, 14, 21, 28 and 35.
        View row1 = root.findViewById(R.id.widget_calendar_date_1);
        dateBgs[0] = row1.findViewById(R.id.widget_calendar_date_1_1_bg);
        dateBgs[1] = row1.findViewById(R.id.widget_calendar_date_1_2_bg);
        dateBgs[2] = row1.findViewById(R.id.widget_calendar_date_1_3_bg);
        dateBgs[3] = row1.findViewById(R.id.widget_calendar_date_1_4_bg);
        dateBgs[4] = row1.findViewById(R.id.widget_calendar_date_1_5_bg);
        dateBgs[5] = row1.findViewById(R.id.widget_calendar_date_1_6_bg);
        dateBgs[6] = row1.findViewById(R.id.widget_calendar_date_1_7_bg);
        dateTexts[0] = row1.findViewById(R.id.widget_calendar_date_1_1_text);
        dateTexts[1] = row1.findViewById(R.id.widget_calendar_date_1_2_text);
        dateTexts[2] = row1.findViewById(R.id.widget_calendar_date_1_3_text);
        dateTexts[3] = row1.findViewById(R.id.widget_calendar_date_1_4_text);
        dateTexts[4] = row1.findViewById(R.id.widget_calendar_date_1_5_text);
        dateTexts[5] = row1.findViewById(R.id.widget_calendar_date_1_6_text);
        dateTexts[6] = row1.findViewById(R.id.widget_calendar_date_1_7_text);
        noteDots[0] = row1.findViewById(R.id.widget_calendar_date_1_1_dot_note);
        noteDots[1] = row1.findViewById(R.id.widget_calendar_date_1_2_dot_note);
        noteDots[2] = row1.findViewById(R.id.widget_calendar_date_1_3_dot_note);
        noteDots[3] = row1.findViewById(R.id.widget_calendar_date_1_4_dot_note);
        noteDots[4] = row1.findViewById(R.id.widget_calendar_date_1_5_dot_note);
        noteDots[5] = row1.findViewById(R.id.widget_calendar_date_1_6_dot_note);
        noteDots[6] = row1.findViewById(R.id.widget_calendar_date_1_7_dot_note);
        reminderDots[0] = row1.findViewById(R.id.widget_calendar_date_1_1_dot_reminder);
        reminderDots[1] = row1.findViewById(R.id.widget_calendar_date_1_2_dot_reminder);
        reminderDots[2] = row1.findViewById(R.id.widget_calendar_date_1_3_dot_reminder);
        reminderDots[3] = row1.findViewById(R.id.widget_calendar_date_1_4_dot_reminder);
        reminderDots[4] = row1.findViewById(R.id.widget_calendar_date_1_5_dot_reminder);
        reminderDots[5] = row1.findViewById(R.id.widget_calendar_date_1_6_dot_reminder);
        reminderDots[6] = row1.findViewById(R.id.widget_calendar_date_1_7_dot_reminder);

        View row2 = root.findViewById(R.id.widget_calendar_date_2);
        dateBgs[7] = row2.findViewById(R.id.widget_calendar_date_2_1_bg);
        dateBgs[8] = row2.findViewById(R.id.widget_calendar_date_2_2_bg);
        dateBgs[9] = row2.findViewById(R.id.widget_calendar_date_2_3_bg);
        dateBgs[10] = row2.findViewById(R.id.widget_calendar_date_2_4_bg);
        dateBgs[11] = row2.findViewById(R.id.widget_calendar_date_2_5_bg);
        dateBgs[12] = row2.findViewById(R.id.widget_calendar_date_2_6_bg);
        dateBgs[13] = row2.findViewById(R.id.widget_calendar_date_2_7_bg);
        dateTexts[7] = row2.findViewById(R.id.widget_calendar_date_2_1_text);
        dateTexts[8] = row2.findViewById(R.id.widget_calendar_date_2_2_text);
        dateTexts[9] = row2.findViewById(R.id.widget_calendar_date_2_3_text);
        dateTexts[10] = row2.findViewById(R.id.widget_calendar_date_2_4_text);
        dateTexts[11] = row2.findViewById(R.id.widget_calendar_date_2_5_text);
        dateTexts[12] = row2.findViewById(R.id.widget_calendar_date_2_6_text);
        dateTexts[13] = row2.findViewById(R.id.widget_calendar_date_2_7_text);
        noteDots[7] = row2.findViewById(R.id.widget_calendar_date_2_1_dot_note);
        noteDots[8] = row2.findViewById(R.id.widget_calendar_date_2_2_dot_note);
        noteDots[9] = row2.findViewById(R.id.widget_calendar_date_2_3_dot_note);
        noteDots[10] = row2.findViewById(R.id.widget_calendar_date_2_4_dot_note);
        noteDots[11] = row2.findViewById(R.id.widget_calendar_date_2_5_dot_note);
        noteDots[12] = row2.findViewById(R.id.widget_calendar_date_2_6_dot_note);
        noteDots[13] = row2.findViewById(R.id.widget_calendar_date_2_7_dot_note);
        reminderDots[7] = row2.findViewById(R.id.widget_calendar_date_2_1_dot_reminder);
        reminderDots[8] = row2.findViewById(R.id.widget_calendar_date_2_2_dot_reminder);
        reminderDots[9] = row2.findViewById(R.id.widget_calendar_date_2_3_dot_reminder);
        reminderDots[10] = row2.findViewById(R.id.widget_calendar_date_2_4_dot_reminder);
        reminderDots[11] = row2.findViewById(R.id.widget_calendar_date_2_5_dot_reminder);
        reminderDots[12] = row2.findViewById(R.id.widget_calendar_date_2_6_dot_reminder);
        reminderDots[13] = row2.findViewById(R.id.widget_calendar_date_2_7_dot_reminder);

        View row3 = root.findViewById(R.id.widget_calendar_date_3);
        dateBgs[14] = row3.findViewById(R.id.widget_calendar_date_3_1_bg);
        dateBgs[15] = row3.findViewById(R.id.widget_calendar_date_3_2_bg);
        dateBgs[16] = row3.findViewById(R.id.widget_calendar_date_3_3_bg);
        dateBgs[17] = row3.findViewById(R.id.widget_calendar_date_3_4_bg);
        dateBgs[18] = row3.findViewById(R.id.widget_calendar_date_3_5_bg);
        dateBgs[19] = row3.findViewById(R.id.widget_calendar_date_3_6_bg);
        dateBgs[20] = row3.findViewById(R.id.widget_calendar_date_3_7_bg);
        dateTexts[14] = row3.findViewById(R.id.widget_calendar_date_3_1_text);
        dateTexts[15] = row3.findViewById(R.id.widget_calendar_date_3_2_text);
        dateTexts[16] = row3.findViewById(R.id.widget_calendar_date_3_3_text);
        dateTexts[17] = row3.findViewById(R.id.widget_calendar_date_3_4_text);
        dateTexts[18] = row3.findViewById(R.id.widget_calendar_date_3_5_text);
        dateTexts[19] = row3.findViewById(R.id.widget_calendar_date_3_6_text);
        dateTexts[20] = row3.findViewById(R.id.widget_calendar_date_3_7_text);
        noteDots[14] = row3.findViewById(R.id.widget_calendar_date_3_1_dot_note);
        noteDots[15] = row3.findViewById(R.id.widget_calendar_date_3_2_dot_note);
        noteDots[16] = row3.findViewById(R.id.widget_calendar_date_3_3_dot_note);
        noteDots[17] = row3.findViewById(R.id.widget_calendar_date_3_4_dot_note);
        noteDots[18] = row3.findViewById(R.id.widget_calendar_date_3_5_dot_note);
        noteDots[19] = row3.findViewById(R.id.widget_calendar_date_3_6_dot_note);
        noteDots[20] = row3.findViewById(R.id.widget_calendar_date_3_7_dot_note);
        reminderDots[14] = row3.findViewById(R.id.widget_calendar_date_3_1_dot_reminder);
        reminderDots[15] = row3.findViewById(R.id.widget_calendar_date_3_2_dot_reminder);
        reminderDots[16] = row3.findViewById(R.id.widget_calendar_date_3_3_dot_reminder);
        reminderDots[17] = row3.findViewById(R.id.widget_calendar_date_3_4_dot_reminder);
        reminderDots[18] = row3.findViewById(R.id.widget_calendar_date_3_5_dot_reminder);
        reminderDots[19] = row3.findViewById(R.id.widget_calendar_date_3_6_dot_reminder);
        reminderDots[20] = row3.findViewById(R.id.widget_calendar_date_3_7_dot_reminder);

        View row4 = root.findViewById(R.id.widget_calendar_date_4);
        dateBgs[21] = row4.findViewById(R.id.widget_calendar_date_4_1_bg);
        dateBgs[22] = row4.findViewById(R.id.widget_calendar_date_4_2_bg);
        dateBgs[23] = row4.findViewById(R.id.widget_calendar_date_4_3_bg);
        dateBgs[24] = row4.findViewById(R.id.widget_calendar_date_4_4_bg);
        dateBgs[25] = row4.findViewById(R.id.widget_calendar_date_4_5_bg);
        dateBgs[26] = row4.findViewById(R.id.widget_calendar_date_4_6_bg);
        dateBgs[27] = row4.findViewById(R.id.widget_calendar_date_4_7_bg);
        dateTexts[21] = row4.findViewById(R.id.widget_calendar_date_4_1_text);
        dateTexts[22] = row4.findViewById(R.id.widget_calendar_date_4_2_text);
        dateTexts[23] = row4.findViewById(R.id.widget_calendar_date_4_3_text);
        dateTexts[24] = row4.findViewById(R.id.widget_calendar_date_4_4_text);
        dateTexts[25] = row4.findViewById(R.id.widget_calendar_date_4_5_text);
        dateTexts[26] = row4.findViewById(R.id.widget_calendar_date_4_6_text);
        dateTexts[27] = row4.findViewById(R.id.widget_calendar_date_4_7_text);
        noteDots[21] = row4.findViewById(R.id.widget_calendar_date_4_1_dot_note);
        noteDots[22] = row4.findViewById(R.id.widget_calendar_date_4_2_dot_note);
        noteDots[23] = row4.findViewById(R.id.widget_calendar_date_4_3_dot_note);
        noteDots[24] = row4.findViewById(R.id.widget_calendar_date_4_4_dot_note);
        noteDots[25] = row4.findViewById(R.id.widget_calendar_date_4_5_dot_note);
        noteDots[26] = row4.findViewById(R.id.widget_calendar_date_4_6_dot_note);
        noteDots[27] = row4.findViewById(R.id.widget_calendar_date_4_7_dot_note);
        reminderDots[21] = row4.findViewById(R.id.widget_calendar_date_4_1_dot_reminder);
        reminderDots[22] = row4.findViewById(R.id.widget_calendar_date_4_2_dot_reminder);
        reminderDots[23] = row4.findViewById(R.id.widget_calendar_date_4_3_dot_reminder);
        reminderDots[24] = row4.findViewById(R.id.widget_calendar_date_4_4_dot_reminder);
        reminderDots[25] = row4.findViewById(R.id.widget_calendar_date_4_5_dot_reminder);
        reminderDots[26] = row4.findViewById(R.id.widget_calendar_date_4_6_dot_reminder);
        reminderDots[27] = row4.findViewById(R.id.widget_calendar_date_4_7_dot_reminder);

        View row5 = root.findViewById(R.id.widget_calendar_date_5);
        dateBgs[28] = row5.findViewById(R.id.widget_calendar_date_5_1_bg);
        dateBgs[29] = row5.findViewById(R.id.widget_calendar_date_5_2_bg);
        dateBgs[30] = row5.findViewById(R.id.widget_calendar_date_5_3_bg);
        dateBgs[31] = row5.findViewById(R.id.widget_calendar_date_5_4_bg);
        dateBgs[32] = row5.findViewById(R.id.widget_calendar_date_5_5_bg);
        dateBgs[33] = row5.findViewById(R.id.widget_calendar_date_5_6_bg);
        dateBgs[34] = row5.findViewById(R.id.widget_calendar_date_5_7_bg);
        dateTexts[28] = row5.findViewById(R.id.widget_calendar_date_5_1_text);
        dateTexts[29] = row5.findViewById(R.id.widget_calendar_date_5_2_text);
        dateTexts[30] = row5.findViewById(R.id.widget_calendar_date_5_3_text);
        dateTexts[31] = row5.findViewById(R.id.widget_calendar_date_5_4_text);
        dateTexts[32] = row5.findViewById(R.id.widget_calendar_date_5_5_text);
        dateTexts[33] = row5.findViewById(R.id.widget_calendar_date_5_6_text);
        dateTexts[34] = row5.findViewById(R.id.widget_calendar_date_5_7_text);
        noteDots[28] = row5.findViewById(R.id.widget_calendar_date_5_1_dot_note);
        noteDots[29] = row5.findViewById(R.id.widget_calendar_date_5_2_dot_note);
        noteDots[30] = row5.findViewById(R.id.widget_calendar_date_5_3_dot_note);
        noteDots[31] = row5.findViewById(R.id.widget_calendar_date_5_4_dot_note);
        noteDots[32] = row5.findViewById(R.id.widget_calendar_date_5_5_dot_note);
        noteDots[33] = row5.findViewById(R.id.widget_calendar_date_5_6_dot_note);
        noteDots[34] = row5.findViewById(R.id.widget_calendar_date_5_7_dot_note);
        reminderDots[28] = row5.findViewById(R.id.widget_calendar_date_5_1_dot_reminder);
        reminderDots[29] = row5.findViewById(R.id.widget_calendar_date_5_2_dot_reminder);
        reminderDots[30] = row5.findViewById(R.id.widget_calendar_date_5_3_dot_reminder);
        reminderDots[31] = row5.findViewById(R.id.widget_calendar_date_5_4_dot_reminder);
        reminderDots[32] = row5.findViewById(R.id.widget_calendar_date_5_5_dot_reminder);
        reminderDots[33] = row5.findViewById(R.id.widget_calendar_date_5_6_dot_reminder);
        reminderDots[34] = row5.findViewById(R.id.widget_calendar_date_5_7_dot_reminder);

        // The last row fills indices 35 to 41, which completes all 42 slots that the render loops
        // rely on.
        View row6 = root.findViewById(R.id.widget_calendar_date_6);
        dateBgs[35] = row6.findViewById(R.id.widget_calendar_date_6_1_bg);
        dateBgs[36] = row6.findViewById(R.id.widget_calendar_date_6_2_bg);
        dateBgs[37] = row6.findViewById(R.id.widget_calendar_date_6_3_bg);
        dateBgs[38] = row6.findViewById(R.id.widget_calendar_date_6_4_bg);
        dateBgs[39] = row6.findViewById(R.id.widget_calendar_date_6_5_bg);
        dateBgs[40] = row6.findViewById(R.id.widget_calendar_date_6_6_bg);
        dateBgs[41] = row6.findViewById(R.id.widget_calendar_date_6_7_bg);
        dateTexts[35] = row6.findViewById(R.id.widget_calendar_date_6_1_text);
        dateTexts[36] = row6.findViewById(R.id.widget_calendar_date_6_2_text);
        dateTexts[37] = row6.findViewById(R.id.widget_calendar_date_6_3_text);
        dateTexts[38] = row6.findViewById(R.id.widget_calendar_date_6_4_text);
        dateTexts[39] = row6.findViewById(R.id.widget_calendar_date_6_5_text);
        dateTexts[40] = row6.findViewById(R.id.widget_calendar_date_6_6_text);
        dateTexts[41] = row6.findViewById(R.id.widget_calendar_date_6_7_text);
        noteDots[35] = row6.findViewById(R.id.widget_calendar_date_6_1_dot_note);
        noteDots[36] = row6.findViewById(R.id.widget_calendar_date_6_2_dot_note);
        noteDots[37] = row6.findViewById(R.id.widget_calendar_date_6_3_dot_note);
        noteDots[38] = row6.findViewById(R.id.widget_calendar_date_6_4_dot_note);
        noteDots[39] = row6.findViewById(R.id.widget_calendar_date_6_5_dot_note);
        noteDots[40] = row6.findViewById(R.id.widget_calendar_date_6_6_dot_note);
        noteDots[41] = row6.findViewById(R.id.widget_calendar_date_6_7_dot_note);
        reminderDots[35] = row6.findViewById(R.id.widget_calendar_date_6_1_dot_reminder);
        reminderDots[36] = row6.findViewById(R.id.widget_calendar_date_6_2_dot_reminder);
        reminderDots[37] = row6.findViewById(R.id.widget_calendar_date_6_3_dot_reminder);
        reminderDots[38] = row6.findViewById(R.id.widget_calendar_date_6_4_dot_reminder);
        reminderDots[39] = row6.findViewById(R.id.widget_calendar_date_6_5_dot_reminder);
        reminderDots[40] = row6.findViewById(R.id.widget_calendar_date_6_6_dot_reminder);
        reminderDots[41] = row6.findViewById(R.id.widget_calendar_date_6_7_dot_reminder);
    }

    /**
     * Shows at most one of the five bottom image views, chosen by the image's round type, and
     * hides the rest.
     */
    private void applyBottomImage(WidgetImage bottomImage) {
        // All five are hidden first so that an image left by a previous skin cannot stay visible
        // after the skin changes.
        bottomBgUnderOutline.setVisibility(View.GONE);
        bottomBgRight.setVisibility(View.GONE);
        bottomBgLeft.setVisibility(View.GONE);
        bottomBg.setVisibility(View.GONE);
        bottomBgRightUnderOutline.setVisibility(View.GONE);
        // A null image or a zero resource id leaves all five hidden, so the skin then has no
        // bottom artwork at all.
        if (bottomImage == null || bottomImage.getResId() == 0) return;
        String roundType = bottomImage.getRoundType();
        ImageView target = bottomBg;
        // Matches the round type against four fixed strings. A null or unrecognised value keeps
        // the default, bottomBg; for example "bottomRight" selects bottomBgRight, and any other
        // string shows the plain bottom view.
        if (Objects.equals(roundType, "bottomUnderUnline")) target = bottomBgUnderOutline;
        else if (Objects.equals(roundType, "bottomRightUnderUnline")) target = bottomBgRightUnderOutline;
        else if (Objects.equals(roundType, "bottomRight")) target = bottomBgRight;
        else if (Objects.equals(roundType, "bottomLeft")) target = bottomBgLeft;
        target.setVisibility(View.VISIBLE);
        target.setImageResource(bottomImage.getResId());
    }

    /**
     * Writes the day numbers, text colours, today highlight and dot visibility for all 42 cells
     * from the month data.
     */
    private void renderDays(CalendarMonthData data) {
        int today = data.getCurrentDay();
        // Uses the current skin's text colour, or black if applySkin has not run yet, so a first
        // call made before applySkin still draws readable text.
        int themeColor = skin != null ? skin.getTextColor() : Color.BLACK;
        // Builds the same RGB at alpha 77 of 255, roughly 30% opacity, for cells outside the
        // month. applySkin builds the same dim colour, so both render paths agree.
        int dimColor = Color.argb(77, Color.red(themeColor), Color.green(themeColor), Color.blue(themeColor));
        for (int i = 0; i < dateTexts.length; i++) {
            int day = data.getDay(i);
            // Every cell gets a number, including the padding cells from neighbouring months.
            dateTexts[i].setText(String.valueOf(day));
            dateTexts[i].setTextColor(data.containInMonth(i) ? themeColor : dimColor);
            // The highlight needs both a matching day number and an in-month cell. A leading cell
            // that shows the previous month's 30 must not light up when today is the 30th.
            dateBgs[i].setVisibility(today == day && data.containInMonth(i) ? View.VISIBLE : View.GONE);

            // Both dots are shown or hidden on every call, so a day that loses its last note or
            // reminder clears its dot on the next setMonthData. Their images are set separately in
            // applySkin.
            noteDots[i].setVisibility(data.containNotes(i) ? View.VISIBLE : View.GONE);
            reminderDots[i].setVisibility(data.containReminders(i) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Chooses the label order for the seven columns. Monday and Saturday each get their own order,
     * and any other value, Sunday included, falls back to Sunday first.
     */
    private void fillWeekHeaders(int firstDayOfWeek) {
        if (firstDayOfWeek == Calendar.MONDAY) {
            weekLabels[0].setText(R.string.week_mon);
            weekLabels[1].setText(R.string.week_tue);
            weekLabels[2].setText(R.string.week_wed);
            weekLabels[3].setText(R.string.week_thu);
            weekLabels[4].setText(R.string.week_fri);
            weekLabels[5].setText(R.string.week_sat);
            weekLabels[6].setText(R.string.week_sun);
        } else if (firstDayOfWeek == Calendar.SATURDAY) {
            weekLabels[0].setText(R.string.week_sat);
            weekLabels[1].setText(R.string.week_sun);
            weekLabels[2].setText(R.string.week_mon);
            weekLabels[3].setText(R.string.week_tue);
            weekLabels[4].setText(R.string.week_wed);
            weekLabels[5].setText(R.string.week_thu);
            weekLabels[6].setText(R.string.week_fri);
        } else {
            weekLabels[0].setText(R.string.week_sun);
            weekLabels[1].setText(R.string.week_mon);
            weekLabels[2].setText(R.string.week_tue);
            weekLabels[3].setText(R.string.week_wed);
            weekLabels[4].setText(R.string.week_thu);
            weekLabels[5].setText(R.string.week_fri);
            weekLabels[6].setText(R.string.week_sat);
        }
    }

    /**
     * Fades only the bgAllLayout view and its children; the title, grid and list views are not
     * touched directly.
     */
    public void setAlpha(float alpha) {
        bgAllLayout.setAlpha(alpha);
    }

    /**
     * Refreshes everything that depends on the month: the note list, the empty-list message, the
     * title, the week headers and the grid. data must be non-null because it is dereferenced at
     * once.
     */
    public void setMonthData(CalendarMonthData data) {
        // Stored before rendering so that a later applySkin can recolour dates using in-month
        // flags.
        monthData = data;
        adapter.setNotes(data.getNotes());
        // The count is read after setNotes, so it reflects the new notes. With zero notes the list
        // is hidden and the empty-list text is shown instead.
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            listEmptyText.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            listEmptyText.setVisibility(View.GONE);
        }
        // Title text comes from the month and year carried in the data, not from today's date.
        titleText.setText(CalendarWidgetUtils.formatMonthYear(data.getCurrentMonth(), data.getCurrentYear()));
        // Headers are set from the same data object as the grid, so each call updates both
        // together.
        fillWeekHeaders(data.getFirstDayOfWeek());
        renderDays(data);
    }

    /**
     * Forwards the size to the list adapter only; the grid and the title keep their sizes.
     */
    public void setTextSize(int textSize) {
        adapter.setTextSize(textSize);
    }

    /**
     * Restyles every skinnable view from skin, which must be non-null since its getters are called
     * at once. It is stored first so that later renderDays calls use its text colour.
     */
    public void applySkin(WidgetSkin skin) {
        this.skin = skin;
        ColorUtil.isNearWhite(skin.getTitleColor());
        // Decides the fallback divider colour below when the skin sets none.
        boolean isContentLight = ColorUtil.isNearWhite(skin.getTextColor());

        // 获取点的背景资源
        int noteDotResId = skin.getDotNoteBg() != null ? skin.getDotNoteBg().getResId() : R.drawable.widget_calendar_dot_note;
        int reminderDotResId = skin.getDotReminderBg() != null ? skin.getDotReminderBg().getResId() : R.drawable.widget_calendar_dot_reminder;

        // 背景
        if (skin.getBackground() != null && skin.getBackground().getResId() != 0) {
            mainBg.setBackgroundResource(skin.getBackground().getResId());
        } else {
            mainBg.setBackground(null);
        }
        // 标题背景
        if (skin.getTitleBg() != null && skin.getTitleBg().getResId() != 0) {
            titleBg.setBackgroundResource(skin.getTitleBg().getResId());
        } else {
            titleBg.setBackground(null);
        }
        // 边框线
        if (skin.getOutLine() != null && skin.getOutLine().getResId() != 0) {
            frameBg.setBackgroundResource(skin.getOutLine().getResId());
        } else {
            frameBg.setBackground(null);
        }
        // 底部背景
        applyBottomImage(skin.getBottomImage());
        // 顶部的图
        if (skin.getTopImage() != null && skin.getTopImage().getResId() != 0) {
            topBg.setImageResource(skin.getTopImage().getResId());
        } else {
            topBg.setImageDrawable(null);
        }

        // 标题文本颜色
        titleText.setTextColor(skin.getTitleColor());
        // 上一月、下一月按钮颜色
        if (activity.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            previousBtn.setImageResource(R.drawable.widget_next);
            nextBtn.setImageResource(R.drawable.widget_previous);
        } else {
            previousBtn.setImageResource(R.drawable.widget_previous);
            nextBtn.setImageResource(R.drawable.widget_next);
        }
        // Both arrows are tinted with the title colour so that they match the title text.
        ImageViewCompat.setImageTintList(previousBtn, ColorStateList.valueOf(skin.getTitleColor()));
        ImageViewCompat.setImageTintList(nextBtn, ColorStateList.valueOf(skin.getTitleColor()));

        // Both the add-note and the settings backgrounds come from the skin's setting background,
        // with the same fixed drawable as the fallback when it is null.
        addNoteBg.setImageResource(skin.getSettingBg() != null ? skin.getSettingBg().getResId() : R.drawable.ws_setting_bg_white_alpha_15);
        settingBg.setImageResource(skin.getSettingBg() != null ? skin.getSettingBg().getResId() : R.drawable.ws_setting_bg_white_alpha_15);

        // The empty-list message uses the content text colour, like the dates.
        listEmptyText.setTextColor(skin.getTextColor());

        // 分割线颜色
        divider.setBackgroundColor(skin.getDividerColor() != 0 ? skin.getDividerColor() : isContentLight ? 0x0DFFFFFF : 0x0D313131);

        int textColor = skin.getTextColor(); // 内容文本颜色
        int textColorWithAlpha = skin.getTextColor();
        int textBgColor = skin.getTextBgColor(); // 选中日期背景颜色
        // Converts the skin's alpha factor to the 0 to 255 scale that setImageAlpha expects,
        // truncating; a factor of 0.5 gives (int) 127.5 = 127.
        int textBgColorAlpha = (int) (skin.getTextBgColorAlpha() * 255); // 日期背景透明度
        // Same alpha-77 dimming as renderDays, so padding cells look the same whichever method ran
        // last.
        int dimColor = Color.argb(77, Color.red(textColorWithAlpha), Color.green(textColorWithAlpha), Color.blue(textColorWithAlpha));

        for (TextView weekLabel : weekLabels) {
            weekLabel.setTextColor(textColor);
        }
        // 日期文本颜色
        for (int i = 0; i < dateTexts.length; i++) {
            if (monthData != null) {
                dateTexts[i].setTextColor(monthData.containInMonth(i) ? textColorWithAlpha : dimColor);
            } else {
                dateTexts[i].setTextColor(textColorWithAlpha);
            }
        }

        // 选中日期背景
        for (ImageView bg : dateBgs) {
            bg.setColorFilter(textBgColor);
            bg.setImageAlpha(textBgColorAlpha);
        }

        // 有事件的日期上面的点
        for (ImageView dot : noteDots) {
            dot.setImageResource(noteDotResId);
        }
        for (ImageView dot : reminderDots) {
            dot.setImageResource(reminderDotResId);
        }

        // 日期列表
        adapter.setDarkTheme(skin.getTextColor());
        adapter.setDividerColor(skin.getDividerColor());
    }
}
