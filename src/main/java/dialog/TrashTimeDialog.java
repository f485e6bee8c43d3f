/*
 * Lets the user choose how long deleted notes stay in the trash: immediately, 7, 30 or 60 days,
 * forever, or a custom count. Six rows act as a single-choice group through selectItem.
 * getSelectedDays maps the chosen row, or the custom text, to a day count, and restoreSelection
 * does the reverse from saved state or the stored preference. Confirming a changed value stores
 * the new period off the main thread and posts a TrashTimeChangedEvent. Choosing immediately while
 * the trash holds notes first asks to empty it.
 */
package dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.thread2.ThreadPools;

import app.core.NotePreferences;

import app.event.DialogUtils;
import app.util.EventBus;
import app.util.SimpleTextWatcher;

import app.notes.db.RetentionConfig;

import app.util2.StringUtils;
import app.util2.ToastUtils;

import dao.NoteDao;

import popup.DialogActions;
import popup.DialogHelper;

import net.calrorex.notes.entity.Label;

import note.notepad.todo.notebook.R;

import app.dialog.ThemedDialogFragment;

import app.theme.Theme;

import event.TrashTimeChangedEvent;

public class TrashTimeDialog extends ThemedDialogFragment implements View.OnClickListener {
    private View itemCustom;
    private View itemDay30;
    private View itemForever;
    private View itemImmediately;
    private View itemDay7;
    private View itemDay60;
    private EditText customEditText;
    /**
     * Period read from NotePreferences when the view is created. OK compares against it to skip
     * all work when nothing changed.
     */
    private int savedDays;

    public static TrashTimeDialog newInstance() {
        return new TrashTimeDialog();
    }

    /**
     * Preset rows are checked first, so the custom text is read only when none of them is
     * selected, whether or not the custom row is. Forever is encoded as 10000 days.
     */
    private int getSelectedDays() {
        if (this.itemImmediately.isSelected()) {
            return 0;
        }
        if (this.itemDay7.isSelected()) {
            return 7;
        }
        if (this.itemDay30.isSelected()) {
            return 30;
        }
        if (this.itemDay60.isSelected()) {
            return 60;
        }
        if (this.itemForever.isSelected()) {
            return 10000;
        }
        Editable text = this.customEditText.getText();
        // Unparseable text becomes -1, and zero or negative counts are rejected. "15" gives 15,
        // while "0" and "abc" give -1. A null Editable is read as "0" and also gives -1.
        int days = StringUtils.parseIntOrDefault(text != null ? text.toString() : "0", -1);
        return days > 0 ? days : -1;
    }

    /**
     * Only the positive button gets a listener. It closes the prompt, then empties the trash on
     * the IO executor and runs the callback on that same background thread. If the user backs out,
     * the callback never runs.
     */
    private static void confirmEmptyTrash(final Activity activity, final Runnable runnable) {
        final DialogHelper.DialogBuilder builderCreateSecondaryConfig = DialogUtils.createSecondaryConfig(activity);
        builderCreateSecondaryConfig.title = activity.getString(R.string.empty_trash_msg);
        builderCreateSecondaryConfig.positiveText = activity.getString(R.string.confirm);
        builderCreateSecondaryConfig.negativeText = activity.getString(R.string.cancel);
        builderCreateSecondaryConfig.positiveListener = new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int which) {
                DialogActions.dismiss(activity, builderCreateSecondaryConfig);
                ThreadPools.getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        NoteDao.getInstance().emptyTrash();
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                });
            }
        };
        DialogHelper.show(activity, builderCreateSecondaryConfig);
    }

    /**
     * Exactly one row ends up selected; passing a view that is none of the six clears all of them.
     */
    private void selectItem(View view) {
        this.itemImmediately.setSelected(view == this.itemImmediately);
        this.itemDay7.setSelected(view == this.itemDay7);
        this.itemDay30.setSelected(view == this.itemDay30);
        this.itemDay60.setSelected(view == this.itemDay60);
        this.itemForever.setSelected(view == this.itemForever);
        this.itemCustom.setSelected(view == this.itemCustom);
    }

    /**
     * A saved bundle takes precedence over savedDays. Values 0, 7, 30 and 60 map to their preset
     * rows, 10000 or more maps to forever, and anything else maps to custom. Custom shows the
     * count in the text field, or an empty field for -1. Example: a stored 15 selects custom
     * showing 15.
     */
    private void restoreSelection(Bundle bundle) {
        int days;
        if (bundle != null) {
            days = bundle.getInt("selectedDays");
        } else {
            days = this.savedDays;
        }
        if (days == 0) {
            selectItem(this.itemImmediately);
            return;
        }
        if (days == 7) {
            selectItem(this.itemDay7);
            return;
        }
        if (days == 30) {
            selectItem(this.itemDay30);
            return;
        }
        if (days == 60) {
            selectItem(this.itemDay60);
            return;
        }
        if (days >= 10000) {
            selectItem(this.itemForever);
            return;
        }
        if (days < 0) {
            this.customEditText.setText("");
        } else {
            // Writing the text triggers the watcher's onClick(itemCustom) before the explicit
            // selection below.
            this.customEditText.setText(String.valueOf(days));
        }
        selectItem(this.itemCustom);
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        // Views tagged dialogEditTextLine take the theme's primary color as background; other tags
        // go to the base handling.
        if ("dialogEditTextLine".equals(tag)) {
            view.setBackgroundColor(theme.getPrimaryColor());
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_button_cancel:
                dismiss();
                return;
            case R.id.item_custom:
            case R.id.item_day_30:
            case R.id.item_day_60:
            case R.id.item_day_7:
            case R.id.item_forever:
            case R.id.item_immediately:
                selectItem(view);
                return;
            case R.id.dialog_button_ok:
                // -1 means the custom field holds no positive number. The dialog then stays open
                // after the toast so the user can correct it.
                final int selectedDays = getSelectedDays();
                if (selectedDays == -1) {
                    ToastUtils.show(this.activity, "请输入有效值");
                    return;
                }
                dismiss();
                // An unchanged value just closes the dialog without touching storage or posting an
                // event.
                if (this.savedDays != selectedDays) {
                    // Choosing immediate deletion with notes in the trash routes through the
                    // confirmation prompt. The new period is stored and the event posted only if
                    // the user confirms. With an empty trash, 0 takes the ordinary path below.
                    if (selectedDays == 0 && NoteDao.getInstance().getNoteCount(Label.TRASH_NOTE) > 0) {
                        confirmEmptyTrash(this.activity, new Runnable() {
                            @Override
                            public void run() {
                                RetentionConfig.setRetentionDays(selectedDays, true);
                                EventBus.getDefault().post(new TrashTimeChangedEvent(selectedDays));
                            }
                        });
                        return;
                    } else {
                        // Expired trash is purged both before and after the new period is stored,
                        // all on the IO executor. The event is posted from that thread once both
                        // passes finish.
                        ThreadPools.getIoExecutor().execute(() -> {
                            NoteDao.getInstance().deleteExpiredTrash();
                            RetentionConfig.setRetentionDays(selectedDays, true);
                            NoteDao.getInstance().deleteExpiredTrash();
                            EventBus.getDefault().post(new TrashTimeChangedEvent(selectedDays));
                        });
                    }
                }
                return;
            default:
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View viewInflate = layoutInflater.inflate(R.layout.dialog_trash_time, viewGroup, false);
        viewInflate.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        viewInflate.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        this.itemImmediately = viewInflate.findViewById(R.id.item_immediately);
        this.itemDay7 = viewInflate.findViewById(R.id.item_day_7);
        this.itemDay30 = viewInflate.findViewById(R.id.item_day_30);
        this.itemDay60 = viewInflate.findViewById(R.id.item_day_60);
        this.itemForever = viewInflate.findViewById(R.id.item_forever);
        this.itemCustom = viewInflate.findViewById(R.id.item_custom);
        this.itemImmediately.setOnClickListener(this);
        this.itemDay7.setOnClickListener(this);
        this.itemDay30.setOnClickListener(this);
        this.itemDay60.setOnClickListener(this);
        this.itemForever.setOnClickListener(this);
        this.itemCustom.setOnClickListener(this);
        EditText editText = (EditText) this.itemCustom.findViewById(R.id.custom_edittext);
        this.customEditText = editText;
        // Any edit in the custom field, including text set in code, selects the custom row through
        // onClick.
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                onClick(itemCustom);
            }
        });
        // savedDays must be set before restoreSelection, which falls back to it when there is no
        // saved bundle.
        this.savedDays = NotePreferences.getInstance().getTrashTime();
        restoreSelection(bundle);
        return viewInflate;
    }

    @Override
    public void onViewStateRestored(Bundle bundle) {
        super.onViewStateRestored(bundle);
        // Restored field text fires the watcher, so the selection is applied again afterwards.
        restoreSelection(bundle);
    }

    @Override // androidx.fragment.app.Fragment
    public void onSaveInstanceState(Bundle bundle) {
        // Saves the current choice, not the stored preference. An empty custom field saves -1,
        // which restores as custom with an empty field.
        bundle.putInt("selectedDays", getSelectedDays());
        super.onSaveInstanceState(bundle);
    }
}
