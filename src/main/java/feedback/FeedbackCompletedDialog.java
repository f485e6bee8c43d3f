/*
 * Shows a feedback-completed dialog whose OK button closes it and finishes the host activity, with
 * the confirm button restyled through the theme hook.
 */
package feedback;

import app.util2.DrawableUtils;
import app.util2.ViewUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.skin.ColorTints;
import app.skin.Style;

import dialog3.ThemedDialogFragment;

import note.notepad.todo.notebook.R;

public class FeedbackCompletedDialog extends ThemedDialogFragment {

    /**
     * Passes 0.7 to the base class as the dialog's width ratio.
     */
    @Override
    protected float getWidthRatio() {
        return 0.7f;
    }

    public static FeedbackCompletedDialog newInstance() {
        FeedbackCompletedDialog dialog = new FeedbackCompletedDialog();
        return dialog;
    }

    @Override
    public boolean apply(Style style, Object originTheme, View view) {
        // Views tagged dialogConfirm get white text on a rounded accent background. Returning true
        // even for non-TextViews keeps the base styling from running for that tag.
        if ("dialogConfirm".equals(originTheme)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(0xFFFFFFFF);
                ViewUtils.setBackground(view, DrawableUtils.createRoundedDrawable(style.getAccentTint(), ColorTints.getActiveTint(true), 1000.0f));
            }
            return true;
        }
        return super.apply(style, originTheme, view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_feedback_completed, null);

        // Dismisses the dialog before finishing the activity.
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(v -> {
            this.dismiss();
            activity.finish();
        });

        return view;
    }
}
