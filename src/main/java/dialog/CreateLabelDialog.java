/*
 * Shows a dialog where the user types a label title, or taps one of up to six preset titles not
 * already stored, and saves it as a custom label. createContentView wires the buttons and the edit
 * field, caps input at 120 characters and hands a LabelLoader to the IO executor. The loader reads
 * the stored titles off the main thread, and a LabelPopulator then calls addPresetLabels and
 * focuses the field on the main thread. The OK path checks for empty, default and duplicate titles
 * before inserting. After a successful insert it posts a DataResetEvent, schedules a delayed cloud
 * sync and then notifies the listener or shows a toast.
 */
package dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import app.thread2.ThreadPools;

import java.util.Set;

import app.dialog.ThemedDialog;
import app.util.EventBus;
import app.core.LabelFactory;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.EditTextTinter;
import app.util2.KeyboardUtil;
import app.util2.ToastUtils;
import app.util2.ViewUtils;
import cloud.dalvetec.CloudSyncManager;
import events.DataResetEvent;
import app.dao.LabelDao;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import note.notepad.todo.notebook.R;
import app.theme.Theme;
import app.theme.ThemeManager;

public class CreateLabelDialog extends ThemedDialog implements View.OnClickListener {
    /**
     * Package-private so LabelPopulator can focus it once the presets are added. It is assigned in
     * createContentView, so it is null until the content view has been created.
     */
    EditText labelEditText;
    /**
     * Optional. When it is null, a successful insert shows a success toast instead of calling
     * back.
     */
    private OnLabelCreateListener listener;
    /**
     * Preset candidates in display order. addPresetLabels takes them from the front and skips any
     * that already exist.
     */
    private int[] labelNames = {R.string.lables_shopping,R.string.lables_personal,R.string.lables_diary,R.string.lables_study,R.string.lables_recipes,R.string.lables_school,R.string.lables_math,R.string.lables_songs,R.string.lables_sports,R.string.lables_health,R.string.labels_task,R.string.labels_home,R.string.labels_work};

    public CreateLabelDialog(BaseActivity activity) {
        this(activity, null);
    }

    public CreateLabelDialog(BaseActivity activity, OnLabelCreateListener listener) {
        super(activity);
        this.listener = listener;
    }

    public interface OnLabelCreateListener {
        void onLabelCreated(Label label);
    }

    /**
     * Adds one chip for each preset title missing from labels and stops after six chips. For
     * example, if the first two presets already exist, the chips come from the third through
     * eighth entries. Tapping a chip copies its text into labelEditText and moves the cursor to
     * the end. It adds views, so it must run on the main thread.
     */
    final void addPresetLabels(LayoutInflater inflater,FlexboxLayout layout, Set<String> labels) {
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        int count = 0;
        for (int res : labelNames) {
            if (count >= 6) {
                break;
            }
            // Comparison uses the string in the current locale, so a preset is skipped only when
            // that exact text is already a stored title.
            final String label = activity.getResources().getString(res);
            if (!labels.contains(label)) {
                TextView c_a_l;
                c_a_l = (TextView) inflater.inflate(R.layout.dailog_create_label_item, layout, false);
                c_a_l.setText(label);
                c_a_l.setOnClickListener(view -> {
                    labelEditText.setText(label);
                    labelEditText.requestFocus();
                    labelEditText.setSelection(labelEditText.getText().length());
                });
                // The chip is themed by the tag set in its own layout, so the handling below
                // applies only if that tag is one of the three keys.
                applyTheme(theme, c_a_l.getTag(), c_a_l);
                layout.addView(c_a_l);
                count++;
            }
        }
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        // Each known tag returns true to mark the view as handled. Any other tag falls through to
        // the parent implementation.
        if ("editTextBg".equals(tag)) {
            Drawable normal = DrawableUtils.createRoundRectDrawable(theme.isNightMode() ? 0x0c000000 : 0x0cffffff, theme.getAccentColor(), DensityUtils.dpToPx(activity, 5));
            ViewUtils.setBackground(view, normal);
            return true;
        }
        if ("editTextContent".equals(tag)) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(theme.isNightMode() ? Color.BLACK : Color.WHITE);
                textView.setHintTextColor(0xff808080);
            }
            return true;
        }
        if ("selectText".equals(tag)) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(theme.isNightMode() ? 0xff808080 : Color.WHITE);
                Drawable normal = DrawableUtils.createRoundRectDrawable(theme.isNightMode() ? 0x0c000000 : 0x0cffffff, theme.getAccentColor(), DensityUtils.dpToPx(activity, 5));
                ViewUtils.setBackground(view, normal);
            }
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    protected int getSoftInputMode() {
        // Keeps the keyboard open while the dialog shows, and pans the window instead of resizing
        // it.
        return WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_cancel:
                dismiss();
                break;
            case R.id.dialog_button_ok:
                String label = EditTextTinter.readText(labelEditText, false);
                // Submitting the lables_start text counts as empty input and shows the input_empty
                // toast, the same as blank text.
                CharSequence defaults = activity.getResources().getText(R.string.lables_start);
                if (!TextUtils.isEmpty(label) && !defaults.equals(label)) {
                    LabelDao dao = LabelDao.getInstance();
                    // On a duplicate title the method returns without dismissing, so the user can
                    // edit the text and retry.
                    if (dao.hasTitle(label)) {
                        ToastUtils.showToast(activity, activity.getResources().getString(R.string.label_tip));
                        return;
                    }
                    Label realLabel = LabelFactory.createCustomLabel(label);
                    boolean success = dao.insertLabel(realLabel);
                    if (success) {
                        // The reset event and the sync run only when the insert succeeds.
                        EventBus.getDefault().post(new DataResetEvent());
                        CloudSyncManager.startSyncDelayed();
                        if (listener != null) {
                            listener.onLabelCreated(realLabel);
                        } else {
                            ToastUtils.showToast(activity, R.string.create_label_success);
                        }
                    } else {
                        ToastUtils.showToast(activity, R.string.create_label_fail);
                    }
                    // The dialog closes after both a successful and a failed insert. The only
                    // paths that keep it open are empty input and a duplicate title.
                    dismiss();
                } else {
                    ToastUtils.showToast(activity, R.string.input_empty);
                }
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hides the keyboard explicitly, because getSoftInputMode forces it visible while the
        // dialog is open.
        KeyboardUtil.hideSoftInput(labelEditText, activity);
    }

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dailog_create_label, null);
        View cancelView = contentView.findViewById(R.id.dialog_button_cancel);
        cancelView.setOnClickListener(this);
        View okView = contentView.findViewById(R.id.dialog_button_ok);
        okView.setOnClickListener(this);
        labelEditText = contentView.findViewById(R.id.editText);
        EditTextTinter.limitLength(labelEditText, 120);
        FlexboxLayout flexboxLayout = contentView.findViewById(R.id.FlexboxLayout);

        // The preset chips arrive asynchronously, so the flexbox is empty until LabelPopulator
        // runs.
        ThreadPools.getIoExecutor().execute(new LabelLoader(this, inflater, flexboxLayout));
        return contentView;
    }
}
