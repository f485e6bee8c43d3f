/*
 * Switch row for the sort-checked-items preference, with its initial state read from
 * NotePreferences when the row is built.
 */
package app.prefs;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import app.core.NotePreferences;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class CheckedItemSortPref extends BasePref implements View.OnClickListener {

    private final SwitchCompat switchCompat;

    public CheckedItemSortPref(BaseActivity activity, View root) {
        super(activity, root);

        View itemView = root.findViewById(R.id.pref_sort_checked_item);
        itemView.setOnClickListener(this);
        switchCompat = itemView.findViewById(R.id.pref_sort_checked_item_switch);
        switchCompat.setChecked(NotePreferences.getInstance().isSortCheckedItem());
    }

    @Override
    public void onClick(View v) {
        // The switch is flipped first, and then whatever it now shows is saved, so the stored
        // value matches the switch after every tap.
        switchCompat.setChecked(!switchCompat.isChecked());
        NotePreferences.getInstance().setSortCheckedItem(switchCompat.isChecked());
    }
}
