/*
 * Lets the user pick a label to move a batch of notes into, or create a new label for them.
 * showForNotes loads all labels on a worker thread and adds an all-notes entry at the front before
 * sorting. Back on the UI thread, showSelector opens this list dialog, or a CreateLabelDialog when
 * there are no labels. Every choice ends in moveNotes. Inside NoteEditActivity it only sets the
 * editor's label. Elsewhere it drops notes already in the target, writes the new label on a worker
 * thread and refreshes widgets and lists. The labels and notes lists are shared by the dialog, its
 * adapter, its rows and the create-label callback.
 */
package app.dialog;

import app.util2.ClickUtil;
import app.util.CollectionUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.ScreenUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.configuration.ConfigurationLinearLayout;

import dialog3.BaseThemedDialog;

import app.config.ConfigurationListener;
import app.core.LabelHelper;
import app.core.WidgetIntents;
import app.core.NoteSorter;
import app.core.WidgetUpdater;
import app.dao.LabelDao;
import dao.NoteDao;
import app.skin.SkinManager;
import app.skin.Style;
import app.util.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import refresh.ListRefresher;
import app.thread.ThreadPool;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

/**
 * Besides listing labels, the dialog is the skin handler for its rows (apply) and the
 * configuration listener that resizes its window.
 */
public class LabelSelectDialog extends BaseThemedDialog implements View.OnClickListener, ConfigurationListener {

	private List<Label> labels;
	/**
	 * moveNotes removes entries from this list. When reached through showForNotes it is a fresh
	 * copy, so the caller's list is never changed.
	 */
	private List<Note> notes;
	private LabelAdapter adapter;

	public LabelSelectDialog(BaseActivity activity, List<Label> labels, List<Note> notes) {
		super(activity);
		this.labels = labels;
		this.notes = notes;
	}

	/**
	 * Nothing here touches the database when the activity is a NoteEditActivity. In every other
	 * case the whole move, including the toast, runs on a ThreadPool worker.
	 */
	private static void moveNotes(final Activity activity, final List<Label> labels, final List<Note> notes, final Label targetLabel) {
		if (activity instanceof NoteEditActivity) {
			((NoteEditActivity) activity).setLabelAndLabelLocked(targetLabel);
		} else {
			ThreadPool.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					// drop the notes that are already in the target label
					if (targetLabel.getType() == 2) {
						List<Note> importantNotes = NoteDao.getInstance().queryByLabel(targetLabel);
						CollectionUtils.removeIf(importantNotes, item -> item.getLabelId() > 0);
						notes.removeAll(importantNotes);
					} else if (targetLabel.getCount() > 0) {
						List<Note> list = NoteDao.getInstance().queryByLabel(targetLabel);
						notes.removeAll(list);
					}
					if (!notes.isEmpty()) {
						// Indexes the known labels by id, so each note finds the label it is
						// leaving. A note whose old label has a lockDate above 0 is flagged
						// locked. A note whose label id is missing from the map gets false.
						Map<Long, Label> labelMap = new HashMap<>();
						for (Label label : labels) {
							labelMap.put(label.getId(), label);
						}
						for (Note note : notes) {
							Label origin = labelMap.get(note.getLabelId());
							note.setLabelLocked(origin != null && origin.getLockDate() > 0);
						}
						// The write and all four refreshes run only when at least one note is left
						// to move.
						LabelDao.getInstance().updateNotesLabel(notes, targetLabel, 0);
						WidgetUpdater.refreshWidgetsOfNotes(activity, notes);
						WidgetIntents.updateAllListWidgets(activity);
						EventBus.getInstance().refresh();
						ListRefresher.refreshList();
					}
					// An empty list here means every chosen note was already in the target. For
					// example, moving 3 notes that all sit in the target leaves 0, so the
					// already-exists message is shown instead of success.
					ToastUtils.show(activity, notes.isEmpty() ? R.string.note_already_exists_in_label : R.string.move_success);
				}
			});
		}
	}

	public static void showForNotes(final BaseActivity activity, final List<Note> notes) {
		if (ClickUtil.allowClick()) {
			ThreadPool.getExecutor().execute(() -> {
				final List<Label> list = LabelDao.getInstance().getAllLabels();
				// The all-notes entry is added only when real labels exist. An empty list
				// therefore still reaches showSelector empty and opens CreateLabelDialog.
				if (!list.isEmpty()) {
					Label allNotesLabel = LabelHelper.createAllNotesLabel(activity);
					allNotesLabel.setCount(NoteDao.getInstance().countByLabel(allNotesLabel));
					list.add(0, allNotesLabel);
				}
				NoteSorter.sortLabels(list);
				// Passes a copy of the notes, because moveNotes removes items from the list it
				// receives.
				activity.runOnUiThread(() -> showSelector(activity, list, new ArrayList<Note>(notes)));
			});
		}
	}

	public static void showSelector(final BaseActivity activity, final List<Label> labels, final List<Note> notes) {
		// With no label to choose, the user creates one, and the notes move into it as soon as it
		// exists.
		if (labels.isEmpty()) {
			CreateLabelDialog dialog = new CreateLabelDialog(activity, label -> moveNotes(activity, labels, notes, label));
			dialog.show();
		} else {
			LabelSelectDialog dialog = new LabelSelectDialog(activity, labels, notes);
			dialog.show();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Window window = this.getWindow();
		if (window != null) {
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			layoutParams.height = getWindowHeight(newConfig);
			window.setAttributes(layoutParams);
		}
	}

	@Override
	protected int getWindowHeight(Configuration newConfig) {
		// Reserves one 56dp row more than the label count, plus 17dp. For example, 3 labels give 4
		// × 56 + 17 = 241dp. The result is capped at the screen height minus 64dp in landscape, or
		// two thirds of the screen height otherwise.
		int height = labels.size() + 1;
		int contentHeight = (DensityUtils.dp2px(activity, 56) * height) + DensityUtils.dp2px(activity, 17);
		int maxHeight = ScreenUtils.isLandscape(newConfig) ? ScreenUtils.getScreenHeight(activity) - DensityUtils.dp2px(activity, 64) : ScreenUtils.getScreenHeight(activity) * 2 / 3;
		return Math.min(maxHeight, contentHeight);
	}

	@Override
	public boolean apply(Style style, Object tag, View view) {
		// Only ImageViews tagged "themeColor" are tinted. Those that already have a click listener
		// also get a transparent-to-accent press selector, so the listener must be set before the
		// skin is applied.
		if ("themeColor".equals(tag) && view instanceof ImageView) {
			((ImageView) view).setColorFilter(style.getDefaultColor());
			if (view.hasOnClickListeners()) {
				ViewUtils.setBackground(view, DrawableUtils.createSelector(Color.TRANSPARENT, style.getAccentTint()));
			}
			return true;
		}
		return super.apply(style, tag, view);
	}


	@Override
	public void onClick(View view) {
		if (ClickUtil.allowClick()) {
			dismiss();
			// Dismisses this list first, then opens CreateLabelDialog, whose callback moves the
			// notes into the label just created.
			new CreateLabelDialog(activity, label -> moveNotes(activity, labels, notes, label)).show();
		}
	}

	@Override
	public View createContentView(LayoutInflater layoutInflater, Bundle savedInstanceState) {
		ConfigurationLinearLayout linearLayout = (ConfigurationLinearLayout) layoutInflater.inflate(R.layout.dialog_label_select, null);
		linearLayout.setOnConfigurationChangeListener(this);
		View addLabel = linearLayout.findViewById(R.id.add_label);
		addLabel.setOnClickListener(this);
		RecyclerView recyclerView = linearLayout.findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		recyclerView.setAdapter(adapter = new LabelAdapter());
		return linearLayout;
	}

	private class LabelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private LayoutInflater inflater;

		public LabelAdapter() {
			inflater = getLayoutInflater();
		}

		@Override
		public int getItemCount() {
			return CollectionUtils.size(labels);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Applies the skin on every bind with this dialog as handler, so apply above sees the
			// rows' tagged views.
			SkinManager.getInstance().applyWithHandler(holder.itemView, LabelSelectDialog.this);
			((LabelViewHolder) holder).bind(labels.get(position));
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
			return new LabelViewHolder(inflater.inflate(R.layout.dialog_label_select_item, viewGroup, false));
		}
	}

	private class LabelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private Label label;
		private TextView titleView;
		private TextView countView;

		public LabelViewHolder(View itemView) {
			super(itemView);
			titleView = itemView.findViewById(R.id.title);
			countView = itemView.findViewById(R.id.count);
			itemView.setOnClickListener(this);
		}

		public void bind(Label label) {
			this.label = label;
			titleView.setText(label.getTitle());
			int count = label.getCount();
			// A count of exactly 1 uses the singular string. Any other count, 0 included, uses the
			// plural, e.g. "0 notes", "1 note", "5 notes".
			countView.setText(count + " " + activity.getString(count == 1 ? R.string.note : R.string.notes));
		}

		@Override
		public void onClick(View view) {
			// Starts the move before dismissing. For a NoteEditActivity the label is set right
			// away; otherwise the work continues on a worker thread after the dialog closes.
			moveNotes(activity, labels, notes, label);
			dismiss();
		}
	}
}
