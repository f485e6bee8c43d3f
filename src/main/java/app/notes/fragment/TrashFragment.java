/*
 * Lists notes from the trash folder under a title bar that swaps between a normal layout and a
 * selection layout. Tapping an item opens it only in selection mode; outside it a toast is shown.
 * In selection mode the bar offers select-all, restore and delete, and the last two hand
 * selectedNotes to NoteDialogs confirmations. A line under the title shows a day count, first from
 * NotePreferences.getTrashTime and then from each TrashTimeChangedEvent, which also reloads the
 * list.
 */
package app.notes.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.NotePreferences;
import event.TrashTimeChangedEvent;
import app.menu.TrashMenu;
import app.util2.ContextUtil;
import app.util2.ToastUtils;

import dao.NoteDao;

import dialog.NoteDialogs;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;

import note.notepad.todo.notebook.R;

public class TrashFragment extends NoteListFragment implements View.OnClickListener {

	protected View menuBack;
	protected View titleNormalLayout;
	protected View titleSelectLayout;
	protected TextView selectText;
	protected ImageView selectBox;
	private TextView trashDateView;

	public static TrashFragment newInstance() {
		return new TrashFragment();
	}

    /**
     * Counts below 10000 fill the formatted tips string, e.g. 30 gives that string with 30 in it;
     * 10000 or more hides the view.
     */
    private void updateTrashDate(int days) {
        if (days < 10000) {
            trashDateView.setText(ContextUtil.getStringSafe(requireContext(), R.string.note_list_trash_date_tips, days));
            trashDateView.setVisibility(View.VISIBLE);
        } else {
            trashDateView.setVisibility(View.GONE);
        }
    }

	@Override
	public void onEvent(Object object) {
		// TrashTimeChangedEvent is handled here and not passed to super. The list reloads with no delay.
		if (object instanceof TrashTimeChangedEvent) {
			int days = ((TrashTimeChangedEvent) object).days;
            updateTrashDate(days);
			startLoad(0);
		} else {
			super.onEvent(object);
		}
	}

	public class TrashAdapter extends NoteAdapter {
		public TrashAdapter(BaseActivity activity, RecyclerView recyclerView) {
			super(activity, recyclerView);
		}

		@Override
		protected TrashViewHolder createItemHolder(View itemView) {
			return new TrashViewHolder(itemView);
		}

		public class TrashViewHolder extends SelectableViewHolder {

			public TrashViewHolder(View itemView) {
				super(itemView);
			}

			@Override
			public void onClick(View v) {
				// Only in selection mode is this holder's note passed to openNote; otherwise only
				// the toast appears.
				if (selectMode) {
					openNote(note);
				} else {
					ToastUtils.show(activity, R.string.editor_note_unable);
				}
			}

		}
	}

	@Override
	protected NoteAdapter createAdapter(BaseActivity activity, RecyclerView recyclerView) {
		return new TrashAdapter(activity, recyclerView);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.menu_delete) {
			if (!selectedNotes.isEmpty()) {
				// An empty selection shows a toast instead of the dialog; restore below uses the
				// same guard.
				NoteDialogs.confirmDeleteNotes(activity, selectedNotes, false);
			} else {
				ToastUtils.show(activity, R.string.batch_choice_empty_list);
			}
		} else if (id == R.id.menu_more) {
			new TrashMenu(activity, this, notes).show(v);
		} else if (id == R.id.menu_restore) {
			if (!selectedNotes.isEmpty()) {
				NoteDialogs.confirmRestoreNotes(activity, selectedNotes, false);
			} else {
				ToastUtils.show(activity, R.string.batch_choice_empty_list);
			}
		} else if (id == R.id.select_box) {
			// Toggles select-all. clear runs first, so selecting fills selectedNotes with every
			// loaded note exactly once and deselecting leaves it empty.
			v.setSelected(!v.isSelected());
			selectedNotes.clear();
			if (v.isSelected()) {
				selectedNotes.addAll(notes);
			}
			onSelectionChanged();
			// Full refresh so every row redraws its selection state.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_trash;
	}

	@Override
	protected void onBeforeListSetup(View rootView, Bundle savedInstanceState) {
		View titleLayout = rootView.findViewById(R.id.title_layout);
		menuBack = titleLayout.findViewById(R.id.menu_back);
		menuBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back first leaves selection mode; only outside it does it go back from the
				// screen.
				if (selectMode) {
					setSelectMode(false, null);
				} else {
					activity.onBackPressed();
				}
			}
		});
		titleNormalLayout = titleLayout.findViewById(R.id.layout_title_normal);
		titleNormalLayout.findViewById(R.id.menu_more).setOnClickListener(this);

		titleSelectLayout = titleLayout.findViewById(R.id.layout_title_select);
		selectText = titleSelectLayout.findViewById(R.id.select_text);
		selectBox = titleSelectLayout.findViewById(R.id.select_box);
		selectBox.setOnClickListener(this);
		titleSelectLayout.findViewById(R.id.menu_restore).setOnClickListener(this);
		titleSelectLayout.findViewById(R.id.menu_delete).setOnClickListener(this);

		trashDateView = rootView.findViewById(R.id.trash_date);
        // Initial value comes from preferences, before any TrashTimeChangedEvent arrives.
        updateTrashDate(NotePreferences.getInstance().getTrashTime());
	}

	@Override
	protected void onSelectModeChanged(boolean select) {
		titleNormalLayout.setVisibility(select ? View.GONE : View.VISIBLE);
		titleSelectLayout.setVisibility(select ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onSelectionChanged() {
		if (selectMode) {
			// Outside selection mode the count reads 0, whatever selectedNotes holds.
			selectText.setText(selectedNotes.size() + " " + getString(R.string.selected));
		} else {
			selectText.setText("0 " + getString(R.string.selected));
		}
		// With no notes the box stays unchecked, since 0 == 0 would otherwise tick it.
		selectBox.setSelected(!notes.isEmpty() && selectedNotes.size() == notes.size());
	}

	@Override
	protected void onViewReady(View rootView, Bundle savedInstanceState) {
		super.onViewReady(rootView, savedInstanceState);
		emptyState.setEmptyMessage(getString(R.string.note_list_empty_tips_trash));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object loadData(Object data) {
		// The argument is ignored; startLoad(0) in onEvent reloads this same trash folder.
		return NoteDao.getInstance().getNotesByFolder(Label.TRASH_NOTE);
	}

}
