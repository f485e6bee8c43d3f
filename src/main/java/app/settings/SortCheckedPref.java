/*
 * Keeps a switch in step with the sort-checked-items flag in NotePreferences. The switch is set
 * from the stored value at construction, and each tap flips it and writes the flipped value back.
 */
package app.settings;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import app.core.NotePreferences;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

/**
 * 排序已完成事项设置组件
 */
public class SortCheckedPref extends PrefItemBase implements View.OnClickListener {

    private final SwitchCompat sortSwitch;

    public SortCheckedPref(BaseActivity activity, View rootView) {
        super(activity, rootView);
        View container = rootView.findViewById(R.id.pref_sort_checked_item);
        container.setOnClickListener(this);
        sortSwitch = container.findViewById(R.id.pref_sort_checked_item_switch);
        sortSwitch.setChecked(NotePreferences.getInstance().isSortCheckedItem());
    }

    @Override
    public void onClick(View v) {
        // Flip, then read back, so the stored and shown values match after every tap.
        sortSwitch.setChecked(!sortSwitch.isChecked());
        NotePreferences.getInstance().setSortCheckedItem(sortSwitch.isChecked());
    }
}
