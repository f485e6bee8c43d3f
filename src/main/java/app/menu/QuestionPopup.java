/*
 * Shows a dropdown list of questions over a QuestionActivity, with the current selection
 * highlighted and scrolled to the top. Each row is themed on bind through ThemeManager, which
 * calls back into applyTheme for the title and itemBackground keys. Opening through showAsDropDown
 * dims the activity window to alpha 0.8, and the dismiss listener restores it to 1.0. Tapping a
 * row dismisses the popup and passes that row's question to activity.selectQuestion.
 */
package app.menu;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.CollectionUtil;

import java.util.List;

import app.theme.Theme;
import app.theme.ThemeAware;
import app.theme.ThemeManager;
import app.util.ColorUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.ViewUtils;

import net.calrorex.notes.activity.QuestionActivity;
import net.calrorex.notes.entity.Question;

import note.notepad.todo.notebook.R;

public class QuestionPopup extends PopupWindow implements ThemeAware {
    private final QuestionActivity activity;
    private final List<Question> questions;
    /**
     * Compared with equals, both to find the initial scroll position and to mark the selected row.
     */
    private final Question selectedQuestion;

    public QuestionPopup(QuestionActivity activity, List<Question> questions, Question selectedQuestion) {
        super(activity);
        this.activity = activity;
        this.questions = questions;
        this.selectedQuestion = selectedQuestion;
        setFocusable(true);
        setOutsideTouchable(true);
        // Focusable and outside-touchable with a transparent background drawable, so a tap outside
        // the popup dismisses it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(() -> setWindowAlpha(1.0f));
        View contentView = View.inflate(activity, R.layout.activity_question_list, null);
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        // The list background depends on whether the current theme has a light background; it is
        // read once here and is not updated by applyTheme.
        ViewUtils.setBackground(recyclerView, new ColorDrawable(ThemeManager.getInstance().getCurrentTheme().isLightBackground() ? 0xFFF9F9F9 : 0xFF383A3C));
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new QuestionAdapter());
        // indexOf gives -1 when the selection is not in the list, which leaves the list at its
        // start; otherwise offset 0 puts the selected row at the top.
        int position = CollectionUtil.indexOf(questions, question -> question.equals(selectedQuestion));
        if (position != -1) {
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
        setContentView(contentView);
    }

    private void setWindowAlpha(float value) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = value;
        // The modified attributes must be written back with setAttributes for the new alpha to
        // take effect.
        window.setAttributes(layoutParams);
    }

    @Override
    public boolean applyTheme(Theme theme, Object key, View view) {
        if ("title".equals(key)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.isLightTheme() ? 0xFF333333 : 0xFFFFFFFF);
            }
            return true;
        } else if ("itemBackground".equals(key)) {
            ViewUtils.setBackground(view, ColorUtils.createStateDrawable(DrawableUtils.createRoundRect(theme.getCornerRadius(), Color.TRANSPARENT),
                    DrawableUtils.createRoundRect(theme.getCornerRadius(), androidx.core.graphics.ColorUtils.setAlphaComponent(theme.getAccentColor(), 76)), null));
            return true;
        }
        return false;
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Only this overload dims the window; the popup opens 4dp below the anchor.
        setWindowAlpha(0.8f);
        super.showAsDropDown(anchor, 0, DensityUtils.dp2px(activity, 4));
    }

    private class QuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final LayoutInflater inflater;

        public QuestionAdapter() {
            this.inflater = activity.getLayoutInflater();
        }

        @Override
        public int getItemCount() {
            return CollectionUtil.size(questions);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Theme is applied on every bind, so recycled rows are restyled before their content
            // is set.
            ThemeManager.getInstance().applyTheme(holder.itemView, QuestionPopup.this);
            ((QuestionViewHolder) holder).bind(questions.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new QuestionViewHolder(inflater.inflate(R.layout.activity_question_item, parent, false));
        }
    }

    private class QuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Question question;
        private final TextView titleView;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(com.haibin.calendarview.R.id.title);
            itemView.setOnClickListener(this);
        }

        public void bind(Question question) {
            this.question = question;
            titleView.setText(question.getQuestion());
            // Sets the selected state on the row equal to selectedQuestion and clears it on
            // recycled rows bound to any other question.
            itemView.setSelected(question.equals(selectedQuestion));
        }

        @Override
        public void onClick(View v) {
            // Dismissing first restores the window alpha through the dismiss listener before the
            // activity handles the choice.
            dismiss();
            activity.selectQuestion(question);
        }
    }
}
