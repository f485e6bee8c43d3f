/*
 * Lets the user type a new label name or pick one of the suggested names, then stores it as a
 * label. createContentView wires the buttons, limits input to 120 characters and starts a
 * LabelLoader on the thread pool; that loader reads the existing titles and, back on the main
 * thread, calls addSuggestedLabels and focuses the input. The ok button validates the name,
 * inserts it through LabelDao, posts a LabelsChangedEvent, refreshes lists and hands the new label
 * to the callback or shows a toast. Dismissing hides the keyboard.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.flexbox.FlexboxLayout;

import java.util.Set;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;

import note.notepad.todo.notebook.R;

import dialog3.BaseThemedDialog;

import app.dao.LabelDao;

import app.core.LabelHelper;

import event.LabelsChangedEvent;

import app.skin.SkinManager;

import app.skin.Style;

import app.thread.ThreadPool;

import refresh.ListRefresher;

import app.util.EventBus;

import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.EditTextTinter;
import app.common.KeyboardHelper;
import app.util2.ToastUtils;
import app.util2.ViewUtils;

public class CreateLabelDialog extends BaseThemedDialog implements View.OnClickListener {
    /**
     * Package-private so LabelsUiUpdater can focus it once the suggestions are added.
     */
    EditText labelInput;
    private OnLabelCreatedListener callback;

    /**
     * Candidate suggestions in display order; only the first six not already used as label titles
     * are shown.
     */
    private int[] labelNames = new int[] {
        R.string.lables_shopping,
            R.string.lables_personal,
            R.string.lables_diary,
            R.string.lables_study,
            R.string.lables_recipes,
            R.string.lables_school,
            R.string.lables_math,
            R.string.lables_songs,
            R.string.lables_sports,
            R.string.lables_health,
            R.string.labels_task,
            R.string.labels_home,
            R.string.labels_work,
    };

    public CreateLabelDialog(BaseActivity activity) {
        this(activity, null);
    }

    public CreateLabelDialog(BaseActivity activity, OnLabelCreatedListener callback) {
        super(activity);
        this.callback = callback;
    }

    /**
     * Runs on the main thread with the titles collected by LabelLoader. It walks labelNames in
     * order, skips any name already taken and stops after six chips; if the first two names exist,
     * chips for entries three to eight appear. Each chip is styled by its layout tag through
     * apply, and tapping it copies its text into the input with the cursor at the end.
     */
    final void addSuggestedLabels(LayoutInflater inflater, FlexboxLayout layout, Set<String> titles) {
        Style style = SkinManager.getInstance().getStyle();
        int count = 0;
        for (int resId : labelNames) {
            if (count >= 6) {
                break;
            }
            String suggestion = activity.getResources().getString(resId);
            if (!titles.contains(suggestion)) {
                TextView textView =
                    (TextView) inflater.inflate(R.layout.dailog_create_label_item, layout, false);
                textView.setText(suggestion);
                textView.setOnClickListener(view -> {
                    labelInput.setText(suggestion);
                    labelInput.requestFocus();
                    labelInput.setSelection(labelInput.getText().length());
                });
                apply(style, textView.getTag(), textView);
                layout.addView(textView);
                count++;
            }
        }
    }

    @Override
    public boolean apply(Style style, Object tag, View view) {
        if ("editTextBg".equals(tag)) {
            ViewUtils.setBackground(view, DrawableUtils.createRoundDrawable(
                style.isLightSkin() ? 201326592 : 218103807, style.getAccentTint(), DensityUtils.dp2px(activity, 5)));
            return true;
        }
        if ("editTextContent".equals(tag)) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(style.isLightSkin() ? -16777216 : -1);
                textView.setHintTextColor(-8355712);
            }
            return true;
        }
        if ("selectText".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(!style.isLightSkin() ? -1 : -8355712);
                ViewUtils.setBackground(view, DrawableUtils.createRoundDrawable(
                    style.isLightSkin() ? 201326592 : 218103807, style.getAccentTint(), DensityUtils.dp2px(activity, 5)));
            }
            return true;
        }
        return super.apply(style, tag, view);
    }

    @Override
    protected int getSoftInputMode() {
        return 37;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_button_cancel:
                dismiss();
                break;
            case R.id.dialog_button_ok:
                String title = EditTextTinter.getText(labelInput, false);
                // Rejects an empty name and a name equal to the lables_start text; in those cases,
                // and for a duplicate, the dialog stays open for editing.
                if (!TextUtils.isEmpty(title) && !activity.getResources().getText(R.string.lables_start).equals(title)) {
                    // A duplicate title only shows a tip; nothing is inserted.
                    if (!LabelDao.getInstance().hasTitle(title)) {
                        Label label = LabelHelper.createLabel(title);
                        boolean result = LabelDao.getInstance().insertLabel(label);
                        if (result) {
                            EventBus.getInstance().postEvent(new LabelsChangedEvent());
                            ListRefresher.refreshList();
                            // The success toast appears only when no callback was given.
                            if (callback != null) {
                                callback.onLabelCreated(label);
                            } else {
                                ToastUtils.showResource(activity, R.string.create_label_success);
                            }
                        } else {
                            ToastUtils.showResource(activity, R.string.create_label_fail);
                        }
                        // Closes after the insert attempt whether it succeeded or failed.
                        dismiss();
                    } else {
                        ToastUtils.showText(activity, activity.getResources().getString(R.string.label_tip));
                    }
                } else {
                    ToastUtils.showResource(activity, R.string.input_empty);
                }
                break;
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        KeyboardHelper.hideKeyboard(labelInput, activity);
    }

    @SuppressLint("InflateParams")
    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dailog_create_label, null);
        rootView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        labelInput = rootView.findViewById(R.id.editText);
        EditTextTinter.setMaxLength(labelInput, 120);
        FlexboxLayout labelNameLayout = rootView.findViewById(R.id.FlexboxLayout);
        // Existing titles are read off the main thread; the suggestions appear later, once
        // LabelsUiUpdater runs.
        ThreadPool.getInstance().execute(new LabelLoader(this, inflater, labelNameLayout));
        return rootView;
    }

    public interface OnLabelCreatedListener {
        void onLabelCreated(Label label);
    }
}
