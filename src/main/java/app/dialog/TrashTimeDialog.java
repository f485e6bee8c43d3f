/*
 * Lets the user choose how many days deleted notes stay in the trash: at once, 7, 30 or 60 days,
 * forever, or a typed number. The rows act as one radio group through selectItem; selectedDays
 * turns the chosen row into a day count, and restoreSelection turns a count back into a row, taken
 * from saved state or the stored preference. Confirming a changed value stores it through
 * TrashRetention on a worker thread, cleans the trash and posts an IntHolder with the new days on
 * the EventBus. Choosing zero while the trash holds notes first asks to empty it.
 */
package app.dialog;

import app.util2.StringUtils;
import app.util2.ToastUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.SimpleTextWatcher;
import popup.DialogFactory;
import app.util.EventBus;

import popup.DialogHelper;

import app.thread.ThreadPool;

import dao.NoteDao;

import app.database2.TrashRetention;

import app.core.NotePreferences;

import app.model2.IntHolder;

import app.skin.Style;

import net.calrorex.notes.entity.Label;

import note.notepad.todo.notebook.R;

import dialog3.ThemedDialogFragment;

/**
 * Select trash time.
 *
 */
public class TrashTimeDialog extends ThemedDialogFragment implements View.OnClickListener {

    static public TrashTimeDialog newInstance() {
        return new TrashTimeDialog();
    }

    /**
     * The stored retention read in onCreateView; ok compares against it and does nothing more than
     * close when the choice is unchanged.
     */
    private int defaultDays;
    private View immediatelyItem;
    private View day7Item;
    private View day30Item;
    private View day60Item;
    private View foreverItem;
    private View customItem;
    private EditText customInput;

    /**
     * Maps the selected row to days, with 10000 standing for forever. With no preset row selected
     * the custom text is parsed; a typed 15 gives 15, and any result that is not positive becomes
     * -1, the invalid marker the ok button rejects.
     */
    private int selectedDays() {
        if (immediatelyItem.isSelected()) {
            return 0;
        }
        if (day7Item.isSelected()) {
            return 7;
        }
        if (day30Item.isSelected()) {
            return 30;
        }
        if (day60Item.isSelected()) {
            return 60;
        }
        if (foreverItem.isSelected()) {
            return 10000;
        }
        Editable text = customInput.getText();
        int customDay = StringUtils.parseInt(text != null ? text.toString() : "0", -1);
        return customDay > 0 ? customDay : -1;
    }

    /**
     * Asks before emptying the trash. Confirming closes the prompt, empties the trash on the
     * thread pool and then runs onConfirmed on that same worker thread; no code here runs on
     * cancel, so the setting stays as it was.
     */
    private static void confirmEmptyTrash(Activity activity, Runnable onConfirmed) {
        DialogHelper.DialogBuilder builder = DialogFactory.createBuilder(activity);
        builder.message = activity.getString(R.string.empty_trash_msg);
        builder.positiveButtonText = activity.getString(R.string.confirm);
        builder.negativeButtonText = activity.getString(R.string.cancel);
        builder.positiveButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogHelper.dismissDialog(activity, builder);
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        NoteDao.getInstance().emptyTrash();
                        if (onConfirmed != null) {
                            onConfirmed.run();
                        }
                    }
                });
            }
        };
        DialogHelper.show(activity, builder);
    }

    /**
     * Marks the given row and clears the other five, so no more than one option is selected.
     */
    private void selectItem(View view) {
        immediatelyItem.setSelected(view == immediatelyItem);
        day7Item.setSelected(view == day7Item);
        day30Item.setSelected(view == day30Item);
        day60Item.setSelected(view == day60Item);
        foreverItem.setSelected(view == foreverItem);
        customItem.setSelected(view == customItem);
    }

    /**
     * Picks the row for a day count: the saved count if there is state, else defaultDays. 10000 or
     * more means forever. Any count that is not a preset goes to the custom row: 15 fills the
     * field with 15, and a negative count, such as the -1 saved for invalid input, leaves the
     * field empty.
     */
    private void restoreSelection(Bundle savedInstanceState) {
        int days = defaultDays;
        if (savedInstanceState != null) {
            days = savedInstanceState.getInt("selectedDays");
        }

        if (days == 0) {
            selectItem(immediatelyItem);
        } else if (days == 7) {
            selectItem(day7Item);
        } else if (days == 30) {
            selectItem(day30Item);
        } else if (days == 60) {
            selectItem(day60Item);
        } else if (days >= 10000) {
            selectItem(foreverItem);
        } else {
            if (days < 0) {
                // Setting the text fires the watcher, which also selects the custom row.
                customInput.setText("");
            } else {
                customInput.setText(String.valueOf(days));
            }
            selectItem(customItem);
        }
    }

    @Override
    public boolean apply(Style style, Object tag, View view) {
        if ("dialogEditTextLine".equals(tag)) {
            view.setBackgroundColor(style.getTitleTint());
            return true;
        } else {
            return super.apply(style, tag, view);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_immediately:
            case R.id.item_day_7:
            case R.id.item_day_30:
            case R.id.item_day_60:
            case R.id.item_forever:
            case R.id.item_custom:
                selectItem(v);
                break;
            case R.id.dialog_button_ok:
                int days = selectedDays();
                // Invalid custom input keeps the dialog open after the toast.
                if (days == -1) {
                    ToastUtils.showMessage(this.activity, "请输入有效值");
                    return;
                }

                dismiss();
                if (defaultDays != days) {
                    // Only a switch to zero while the trash holds notes needs confirmation, and
                    // the setting and event follow only if the user confirms; zero with an empty
                    // trash takes the background path below.
                    if (days == 0 && NoteDao.getInstance().getNoteCount(Label.TRASH_NOTE) > 0) {
                        confirmEmptyTrash(activity, new Runnable() {
                            @Override
                            public void run() {
                                TrashRetention.setTrashRetentionDays(days, true);
                                EventBus.getInstance().postEvent(new IntHolder(days));
                            }
                        });
                    } else {
                        // cleanTrash runs once before and once after the new retention is stored,
                        // then listeners receive the new day count in an IntHolder.
                        ThreadPool.getInstance().execute(() -> {
                            NoteDao.getInstance().cleanTrash();
                            TrashRetention.setTrashRetentionDays(days, true);
                            NoteDao.getInstance().cleanTrash();
                            EventBus.getInstance().postEvent(new IntHolder(days));
                        });
                    }
                }
                break;
            case R.id.dialog_button_cancel:
                dismiss();
                break;
        }
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_trash_time, container, false);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);

        immediatelyItem = view.findViewById(R.id.item_immediately);
        day7Item = view.findViewById(R.id.item_day_7);
        day30Item = view.findViewById(R.id.item_day_30);
        day60Item = view.findViewById(R.id.item_day_60);
        foreverItem = view.findViewById(R.id.item_forever);
        customItem = view.findViewById(R.id.item_custom);

        immediatelyItem.setOnClickListener(this);
        day7Item.setOnClickListener(this);
        day30Item.setOnClickListener(this);
        day60Item.setOnClickListener(this);
        foreverItem.setOnClickListener(this);
        customItem.setOnClickListener(this);

        customInput = customItem.findViewById(R.id.custom_edittext);
        // Typing in the custom field selects its row, so the user need not tap the row first.
        customInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                onClick(customItem);
            }
        });

        defaultDays = NotePreferences.getInstance().getTrashTime();
        restoreSelection(savedInstanceState);
        return view;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restored field text fires the watcher, so the selection is applied again afterwards.
        restoreSelection(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the count, not the row; invalid custom text is saved as -1 and comes back as an
        // empty custom field.
        outState.putInt("selectedDays", selectedDays());
        super.onSaveInstanceState(outState);
    }
}
