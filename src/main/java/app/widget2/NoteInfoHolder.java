/*
 * Fills the info row of a note: modified time, pin and lock flags, and a label chip. The
 * constructor starts everything in a neutral state with the current time shown, no flags and the
 * label hidden. loadLabel reads the label on the IO executor and binds it on the UI thread.
 * Binding a label triggers scheduleLabelLayout, which clamps the name width to the space left
 * beside the time and flags. Layout is deferred through a post when the root view has no width
 * yet, and is redone 150 ms after a configuration change.
 */
package app.widget2;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

import app.dao.LabelDao;

import app.thread2.ThreadPools;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

import app.event.AppUtils;

import app.util2.DensityUtils;
import app.util2.DateFormatter;
import app.util2.DrawableUtils;
import app.util2.ViewUtils;

public class NoteInfoHolder {

    private final TextView createTimeView;
    private final ImageView pinFlag;
    private final ImageView lockFlag;
    private final View labelView;
    private final ImageView labelIcon;
    private final ImageView labelIndicator;
    private final TextView labelNameView;
    private final View labelSpace;
    private final BaseActivity activity;
    private final View rootView;

    public NoteInfoHolder(BaseActivity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        createTimeView = rootView.findViewById(R.id.create_time);
        pinFlag = rootView.findViewById(R.id.flag_pin);
        lockFlag = rootView.findViewById(R.id.flag_lock);

        labelView = rootView.findViewById(R.id.edit_label);
        labelIcon = labelView.findViewById(R.id.label_icon);
        labelIndicator = labelView.findViewById(R.id.label_indicator);
        labelNameView = labelView.findViewById(R.id.label_name);
        labelSpace = labelView.findViewById(R.id.space);

        // The label view gets a click listener only if the activity implements
        // View.OnClickListener.
        if (activity instanceof View.OnClickListener) {
            labelView.setOnClickListener((View.OnClickListener) activity);
        }

        bindTime(null);
        setSpaceWidth(0);
        setPinFlagVisible(false);
        setLockFlagVisible(false);
        setLabelVisible(false);
    }

    private void setLabelVisible(boolean visible) {
        // The label uses INVISIBLE so it keeps its space, while the pin and lock flags use GONE
        // and collapse.
        labelView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setLockFlagVisible(boolean visible) {
        lockFlag.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setPinFlagVisible(boolean visible) {
        pinFlag.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void bindLabel(Label label) {
        setLabelVisible(true);
        String title;
        // A null label, including one the DAO did not find, or an id of 0 or less falls back to
        // the generic category string.
        if (label != null && label.getId() > 0) {
            title = label.getTitle();
        } else {
            title = activity.getString(R.string.category);
        }
        labelNameView.setText(title);
        scheduleLabelLayout();
    }

    // Limits the label name width so it fits beside the time and the flags.
    private void adjustLabelWidth() {
        Paint paint = labelNameView.getPaint();
        CharSequence text = labelNameView.getText();
        if (paint == null || text == null || rootView == null) {
            return;
        }
        // Worked example at 1 px per dp: a root width of 1080, a time width of 300 and a visible
        // 40 px lock flag give a margin of 48 and a leftWidth of 340. With two 24 px icons,
        // iconWidth is 76. maxWidth is then min(1080-48-340-76, 540-76) = min(616, 464) = 464.
        int margin = DensityUtils.dpToPx(activity, 40f);
        int leftWidth = 0;
        leftWidth += createTimeView.getWidth();
        if (lockFlag.getVisibility() == View.VISIBLE) {
            leftWidth += lockFlag.getWidth();
            margin += DensityUtils.dpToPx(activity, 8f);
        }
        if (pinFlag.getVisibility() == View.VISIBLE) {
            leftWidth += pinFlag.getWidth();
            margin += DensityUtils.dpToPx(activity, 8f);
        }
        int iconWidth = labelIcon.getWidth() + labelIndicator.getWidth() + DensityUtils.dpToPx(activity, 28f);

        int width = rootView.getWidth();

        int maxWidth = Math.min(width - margin - leftWidth - iconWidth, width / 2 - iconWidth);
        int labelWidth = (int) paint.measureText(text.toString());
        int nameWidth;
        // A name wider than maxWidth, such as 500 against 464, is cut to maxWidth and the spacer
        // is hidden to free room. A shorter name keeps its measured width and the spacer stays.
        if (labelWidth > maxWidth) {
            labelSpace.setVisibility(View.GONE);
            nameWidth = maxWidth;
        } else {
            labelSpace.setVisibility(View.VISIBLE);
            nameWidth = labelWidth;
        }
        AppUtils.setViewWidth(labelNameView, nameWidth);
    }

    public View getLabelView() {
        return labelView;
    }

    public void onConfigChanged(Configuration newConfig) {
        // The delay lets the new configuration's layout settle before widths are measured again.
        rootView.postDelayed(this::scheduleLabelLayout, 150);
    }

    public void setTint(int textColor) {
        // White text selects semi-transparent white variants for the time and label name; any
        // other color uses semi-transparent black.
        createTimeView.setTextColor(textColor == Color.WHITE ? 0x8AFFFFFF : 0x8A000000);
        pinFlag.setColorFilter(textColor);
        lockFlag.setColorFilter(textColor);
        labelIcon.setColorFilter(textColor);
        labelIndicator.setColorFilter(textColor);
        labelNameView.setTextColor(textColor == Color.WHITE ? 0x8AFFFFFF : 0x8A000000);

        ViewUtils.setBackground(labelView, DrawableUtils.createRoundedShape(Color.TRANSPARENT,
                textColor == Color.WHITE ? 0x1AFFFFFF : 0x1A000000, DensityUtils.dpToPx(activity, 4f)));
    }


    public void setSpaceWidth(int process) {
    }

    @SuppressLint("SetTextI18n")
    public void bindTime(Note note) {
        // A null note shows the current time; otherwise the note's modified date is shown, not its
        // creation date.
        long time = note == null ? System.currentTimeMillis() : note.getModifiedDate();
        Calendar now = Calendar.getInstance();
        // Three formats are used: today's time gets the "today" string as a prefix; other days of
        // this year use datePattern(null); other years pass "yyyy" to datePattern. Each format
        // appends the time-with-comma pattern.
        if (AppUtils.isSameDayAsNow(now, time)) {
            String today = activity.getString(R.string.remind_today);
            createTimeView.setText(today + DateFormatter.format(time, AppUtils.timeWithCommaPattern()));
        } else if (AppUtils.isSameYearAsNow(now, time)) {
            createTimeView.setText(DateFormatter.format(time, AppUtils.datePattern(null) + AppUtils.timeWithCommaPattern()));
        } else {
            createTimeView.setText(DateFormatter.format(time,
                    AppUtils.datePattern("yyyy") + AppUtils.timeWithCommaPattern()));
        }
    }


    public void setIndicatorSelected(boolean selected) {
        labelIndicator.setSelected(selected);
    }


    public void bindLockDate(Note note) {
        // Any lock date greater than zero shows the lock flag.
        setLockFlagVisible(note.getLockDate() > 0);
    }

    public void bindPinDate(Note note) {
        setPinFlagVisible(note.getPinDate() > 0);
    }

    public void loadLabel(Note note) {
        long labelId = note.getLabelId();
        // An id of 0 or less skips the database and binds the fallback category title right away,
        // on the calling thread.
        if (labelId > 0) {
            ThreadPools.getIoExecutor().execute(() -> {
                Label label = LabelDao.getInstance().getLabel(labelId);
                activity.runOnUiThread(() -> bindLabel(label));
            });
        } else {
            bindLabel(null);
        }
    }

    public void scheduleLabelLayout() {
        if (rootView == null) {
            return;
        }
        // A width of 0 means the root has not been laid out yet, so the measurement is posted to
        // run after layout.
        if (rootView.getWidth() == 0) {
            labelNameView.post(this::adjustLabelWidth);
        } else {
            adjustLabelWidth();
        }
    }


}
