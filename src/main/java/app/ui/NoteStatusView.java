/*
 * Runs the status row over a note: last-modified time, pin and lock flags, and a label button
 * whose text width is fitted to the space left. The bind methods each set one part from a Note.
 * loadLabel fetches the label on the thread pool when the note has one and shows it on the UI
 * thread. Once a label is shown, scheduleLayout measures the row and caps the label text width,
 * waiting one post when the row has not been laid out yet. Configuration changes redo that fit
 * after a short delay.
 */
package app.ui;

import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.common.TraceUtil;
import app.util2.ViewUtils;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppUtils;

import java.util.Calendar;

import app.dao.LabelDao;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

import app.thread.ThreadPool;

/**
 * 笔记状态布局
 *
 */
public class NoteStatusView {

    private final View view;
    private final BaseActivity activity;

    private final TextView timeText;
    private final ImageView pinFlag, lockFlag;

    private final View labelLayout;
    private final ImageView labelIcon, labelIndicator;
    private final TextView labelName;
    private final View labelSpace;

    public NoteStatusView(BaseActivity activity, View view) {
        this.activity = activity;
        this.view = view;
        timeText = view.findViewById(R.id.create_time);
        pinFlag = view.findViewById(R.id.flag_pin);
        lockFlag = view.findViewById(R.id.flag_lock);

        labelLayout = view.findViewById(R.id.edit_label);
        labelIcon = labelLayout.findViewById(R.id.label_icon);
        labelIndicator = labelLayout.findViewById(R.id.label_indicator);
        labelName = labelLayout.findViewById(R.id.label_name);
        labelSpace = labelLayout.findViewById(R.id.space);

        if (activity instanceof View.OnClickListener) {
            labelLayout.setOnClickListener((View.OnClickListener) activity);
        }

        // Starts out with the current time, both flags gone and the label hidden but still taking
        // its space.
        bindTime(null);
        setSpacing(0);
        setPinVisible(false);
        setLockVisible(false);
        setLabelVisible(false);
    }

    public View getLabelLayout() {
        return labelLayout;
    }

    public void onConfigurationChanged(Configuration configuration) {
        // The 150 ms delay gives the new configuration time to lay out before widths are measured
        // again.
        view.postDelayed(() -> scheduleLayout(), 150);
    }

    private void setLabelVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the label's space in the row even before a label is
        // loaded.
        labelLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setLockVisible(boolean visible) {
        lockFlag.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setPinVisible(boolean visible) {
        pinFlag.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setThemeColor(int themeColor) {
        // White counts as the dark theme: time text becomes white at 0x8A alpha (about 54%), and
        // any other theme colour gives black at that alpha.
        timeText.setTextColor(themeColor == Color.WHITE ? 0x8AFFFFFF : 0x8A000000);
        pinFlag.setColorFilter(themeColor);
        lockFlag.setColorFilter(themeColor);

        labelIcon.setColorFilter(themeColor);
        labelIndicator.setColorFilter(themeColor);
        labelName.setTextColor(themeColor == Color.WHITE ? 0x8AFFFFFF : 0x8A000000);

        ViewUtils.setBackground(labelLayout, DrawableUtils.roundRect(
                0, themeColor == Color.WHITE ? 0x1AFFFFFF : 0x1A000000, DensityUtils.dp(activity, 4)));
    }

    public void setSpacing(int spacing) {
        // 不调整间距
    }

    @SuppressLint("SetTextI18n")
    public void bindTime(Note note) {
        // A null note shows the current time.
        long time = (note == null ? System.currentTimeMillis() : note.getModifiedDate());
        Calendar calendar = Calendar.getInstance();
        // Today shows the "today" string plus the time; another day in the current year uses the
        // date pattern without a year; earlier or later years add yyyy.
        if (AppUtils.isSameDay(calendar, time)) {
            String today = activity.getString(R.string.remind_today);
            timeText.setText(today + TraceUtil.format(time, AppUtils.getTimePatternWithComma()));
        } else if (AppUtils.isSameYear(calendar, time)) {
            String dateTime = TraceUtil.format(time, AppUtils.datePattern(null) + AppUtils.getTimePatternWithComma());
            timeText.setText(dateTime);
        } else {
            String dateTime = TraceUtil.format(time, AppUtils.datePattern("yyyy") + AppUtils.getTimePatternWithComma());
            timeText.setText(dateTime);
        }
    }

    /**
     * 设置标签下拉标识的选中效果
     */
    public void setLabelSelected(boolean selected) {
        labelIndicator.setSelected(selected);
    }

    public void bindLock(Note note) {
        // A lock or pin date above zero means the flag is set.
        setLockVisible(note.getLockDate() > 0);
    }

    public void bindPin(Note note) {
        setPinVisible(note.getPinDate() > 0);
    }

    /**
     * 加载数据
     */
    public void loadLabel(Note note) {
        long noteLabelId = note.getLabelId();
        // Only ids above zero are looked up off the UI thread; the result is posted back with
        // runOnUiThread. A note with no label shows the fallback text at once.
        if (noteLabelId > 0) {
            ThreadPool.getExecutor().execute(() -> {
                Label label = LabelDao.getInstance().getLabel(noteLabelId);
                activity.runOnUiThread(() -> showLabel(label));
            });
        } else {
            showLabel(null);
        }
    }

    private void showLabel(Label label) {
        setLabelVisible(true);
        // A missing label, or one whose id is zero or less, shows the generic category string.
        String labelText = (label == null || label.getId() <= 0 ? activity.getString(R.string.category)
                : label.getTitle());
        labelName.setText(labelText);
        scheduleLayout();
    }

    public void scheduleLayout() {
        if (view == null) {
            return;
        }
        // A width of 0 means the row has not been measured, so layoutLabel waits for a post on the
        // label view.
        if (view.getWidth() == 0) {
            labelName.post(() -> layoutLabel());
        } else {
            layoutLabel();
        }
    }

    private void layoutLabel() {
        Paint paint = labelName.getPaint();
        CharSequence text = labelName.getText();
        if (paint == null || text == null || view == null) {
            return;
        }
        // The 40 dp base margin grows by 8 dp for each flag that is visible, and the widths of
        // those flags are added to the space taken.
        int margin = DensityUtils.dp(activity, 40); // label左侧距离
        int spaces = timeText.getWidth();
        if (lockFlag.getVisibility() == View.VISIBLE) {
            spaces += lockFlag.getWidth();
            margin += DensityUtils.dp(activity, 8); // 间隔
        }
        if (pinFlag.getVisibility() == View.VISIBLE) {
            spaces += pinFlag.getWidth();
            margin += DensityUtils.dp(activity, 8); // 间隔
        }

        int labelFixWidth = labelIndicator.getWidth() + labelIcon.getWidth() + DensityUtils.dp(activity, 28); // 减去图标加间距的宽度
        int windowWidth = view.getWidth();
        // The text may use the space left in the row and at most half the row, each less the fixed
        // icon width. Example in pixels: width 1080, margin 120, spaces 300, fixed 150 gives
        // min(510, 390) = 390.
        int maxWidth = Math.min(windowWidth - margin - spaces - labelFixWidth, windowWidth / 2 - labelFixWidth);

        int textWidth = (int) paint.measureText(text.toString());
        // Text wider than the cap (500 > 390) hides the spacer and keeps the cap as the width.
        // Narrower text (200) shows the spacer and gets exactly its own width.
        if (textWidth > maxWidth) {
            labelSpace.setVisibility(View.GONE);
        } else {
            labelSpace.setVisibility(View.VISIBLE);
            maxWidth = textWidth;
        }

        AppUtils.setViewWidth(labelName, maxWidth);
    }
}
