/*
 * Shows a dropdown list of questions anchored under a view, dims the host activity's window while
 * open, and hands the tapped question back to the activity. The constructor builds a RecyclerView
 * whose adapter and view holders are inner classes that read the popup's questions and selected
 * fields. Each bound row goes through the skin manager with this popup as the tag handler, so
 * apply colours the title and the row background. Showing lowers the window alpha, and any
 * dismissal, whether a tap outside or a chosen row, restores it through the dismiss listener.
 */
package app.menu;

import app.util.CollectionUtils;
import app.common.ColorUtils2;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.ViewUtils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.skin.SkinManager;
import app.skin.Style;
import app.skin.TagApplier;

import java.util.List;

import net.calrorex.notes.activity.QuestionActivity;
import net.calrorex.notes.entity.Question;

import note.notepad.todo.notebook.R;

public class QuestionListPopup extends PopupWindow implements TagApplier {
    private final QuestionActivity activity;
    private final List<Question> questions;
    /**
     * The question that is highlighted in the list and scrolled to on open. It is compared with
     * equals, so it need not be the same instance.
     */
    private final Question selected;

    public QuestionListPopup(QuestionActivity activity, List<Question> questions, Question selected) {
        super(activity);
        this.activity = activity;
        this.questions = questions;
        this.selected = selected;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Runs on every dismissal, so the dimming set in showAsDropDown is undone however the
        // popup closes.
        setOnDismissListener(() -> setWindowAlpha(1f));
        View view = View.inflate(activity, R.layout.activity_question_list, null);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        ViewUtils.setBackground(recyclerView, new ColorDrawable(SkinManager.getInstance().getStyle().isShowBorder() ? 0xfff9f9f9 : 0xff383a3c));
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(new QuestionAdapter());
        // indexOf returns -1 when no question equals selected, and the list then stays at the top.
        // If the selected question is at index 3, row 3 is scrolled to the top edge with zero
        // offset.
        int position = CollectionUtils.indexOf(questions, question -> question.equals(selected));
        if (position != -1) {
            llm.scrollToPositionWithOffset(position, 0);
        }

        setContentView(view);
    }

    /**
     * Changes the alpha of the whole activity window, not of the popup.
     */
    private void setWindowAlpha(float alpha) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = alpha;
        window.setAttributes(layoutParams);
    }

    /**
     * Handles two skin tags: the title text colour, chosen by light or dark skin, and a row
     * background state drawable built from the primary tint, whose second state is filled with the
     * default colour at alpha 76. Returns true only for these two tags and false for any other.
     */
    @Override
    public boolean apply(Style style, Object tagObject, View view) {
        if ("title".equals(tagObject)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(style.isLightSkin() ? 0xff333333 : Color.WHITE);
            }
            return true;
        }
        if ("itemBackground".equals(tagObject)) {
            ViewUtils.setBackground(view, ColorUtils2.createStateDrawable(DrawableUtils.createDrawable(0, style.getPrimaryTint()),
                    DrawableUtils.createDrawable(ColorUtils.setAlphaComponent(style.getDefaultColor(), 76), style.getPrimaryTint()), null));
            return true;
        }
        return false;
    }

    /**
     * Dims the activity before showing, then places the popup 4dp below the anchor, converted to
     * pixels for the device density.
     */
    @Override
    public void showAsDropDown(View anchor) {
        setWindowAlpha(0.8f);
        super.showAsDropDown(anchor, 0, DensityUtils.dpToPx(activity, 4));
    }

    private class QuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final LayoutInflater inflater;

        public QuestionAdapter() {
            inflater = activity.getLayoutInflater();
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.size(questions);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Skinning runs before bind and passes this popup, so its apply method handles the
            // tags in the row.
            SkinManager.getInstance().applyWithHandler(holder.itemView, QuestionListPopup.this);
            ((QuestionViewHolder) holder).bind(questions.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new QuestionViewHolder(inflater.inflate(R.layout.activity_question_item, parent, false));
        }
    }

    private class QuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView titleView;
        /**
         * Null until bind runs. onClick reports whichever question this holder was last bound to.
         */
        private Question question;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            itemView.setOnClickListener(this);
        }

        public void bind(Question question) {
            this.question = question;
            titleView.setText(question.getQuestion());
            // Rows that are not equal to selected get false, so a recycled row does not keep an
            // earlier highlight.
            itemView.setSelected(question.equals(selected));
        }

        @Override
        public void onClick(View v) {
            // Dismissing first restores the window alpha before the activity reacts to the choice.
            dismiss();
            activity.selectQuestion(question);
        }
    }
}
