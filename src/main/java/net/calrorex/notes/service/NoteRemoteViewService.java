/*
 * Supplies the rows of a home-screen note list widget, with one NoteListFactory bound to the
 * widget id carried in the request intent. On each data refresh the factory reads the widget's
 * saved settings and resolves its label. It then loads and sorts that label's notes and caches the
 * text size and skin colors in fields. getViewAt builds each row from those cached values. A
 * widget with no saved settings gets default settings and an empty list. Each row carries a
 * fill-in intent with the note id, which Android merges into the list's pending-intent template on
 * click.
 */
package net.calrorex.notes.service;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.lb.library.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import app.dao.LabelDao;
import dao.LabelWidgetDao;
import dao.NoteDao;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.LabelWidget;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.WidgetSkin;

import note.notepad.todo.notebook.R;

import app.event.AppUtils;

import app.widget.skin.WidgetSkinRegistry;

import app.util2.ColorUtil;

import app.core.NoteSorter;
import app.core.NotePreviewText;
import app.core.LabelFactory;
import app.core.WidgetIntents;

public class NoteRemoteViewService extends RemoteViewsService {
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new NoteListFactory(this, intent);
	}

	/**
	 * The fields are rewritten by onDataSetChanged and read by getCount and getViewAt. notes stays
	 * empty until a refresh fills it.
	 */
	protected static class NoteListFactory implements RemoteViewsFactory {
		protected final Context context;
		protected final int widgetId;
		protected int textSize;
		protected boolean isDarkTheme;
		/**
		 * Zero means the skin gives no divider color, and getViewAt then falls back to a faint
		 * tint based on the theme.
		 */
		protected int dividerColor = 0;
		protected List<Note> notes = new ArrayList<>();
		public NoteListFactory(Context context, Intent intent) {
			this.context = context;
			// If the intent has no widget id, this holds AppWidgetManager.INVALID_APPWIDGET_ID.
			widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		@Override
		public void onCreate() {
		}
		@Override
		public void onDataSetChanged() {
			Label label;
			// The label is resolved in two steps: first as a built-in system label by id, then as
			// a stored label with the same id.
			LabelWidget widget = LabelWidgetDao.getInstance().getWidget(widgetId);
			if (widget != null) {
				label = LabelFactory.getSystemLabel(context, widget.getLabelId());
				if (label == null) {
					label = LabelDao.getInstance().getLabel(widget.getLabelId());
				}
			} else {
				// With no saved settings, the widget uses defaults under its own id. label stays
				// null, so the list is left empty.
				widget = WidgetIntents.createDefaultWidget();
				widget.setWidgetId(widgetId);
				label = null;
			}
			WidgetSkin skin = WidgetSkinRegistry.getSkinOrPopularDefault(widget.getWidgetSkin());
			textSize = widget.getWidgetTextSize();
			// This is true when the skin's text is near white, meaning light content on a dark
			// skin. getViewAt then draws text and icons in white.
			isDarkTheme = ColorUtil.isNearWhite(skin.getTextColor());
			dividerColor = skin.getDividerColor();
			// Clearing first keeps repeated refreshes from adding duplicate rows. If no label is
			// found, the result is an empty list.
			notes.clear();
			if (label != null) {
				notes.addAll(NoteDao.getInstance().getNotesByFolder(label));
				// The notes are sorted in place, using the key that belongs to this label.
				NoteSorter.sortNotes(NoteSorter.getSortKey(label), notes);
			}
		}
		@Override
		public void onDestroy() {
		}
		@Override
		public int getCount() {
			return CollectionUtil.size(notes);
		}
		@Override
		public RemoteViews getViewAt(int position) {
			// position runs from 0 to getCount() - 1 against the list built by the last refresh.
			Note note = notes.get(position);
			RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout_list_item);
			// A pin or alert date above zero shows its icon. Zero or a negative date hides the
			// icon and frees its space.
			rv.setViewVisibility(R.id.widget_note_pin, note.getPinDate() > 0 ? View.VISIBLE : View.GONE);
			rv.setViewVisibility(R.id.widget_note_reminder, note.getAlertDate() > 0 ? View.VISIBLE : View.GONE);
			rv.setTextViewText(R.id.widget_note_date, AppUtils.formatYear(note.getModifiedDate()));
			// A non-empty title is shown as is. A null or empty title is replaced by a preview
			// built from the note's content.
			if (!TextUtils.isEmpty(note.getTitle())) {
				rv.setTextViewText(R.id.widget_note_content, note.getTitle());
			} else {
				NotePreviewText previewText = new NotePreviewText(context, note);
				rv.setTextViewText(R.id.widget_note_content, previewText.buildFullText());
			}
			rv.setViewVisibility(R.id.widget_lock, note.getLockDate() > 0 ? View.VISIBLE : View.GONE);
			// A locked note shows the lock icon and hides its text with INVISIBLE rather than
			// GONE, so the row keeps its height.
			rv.setViewVisibility(R.id.widget_note_content, note.getLockDate() > 0 ? View.INVISIBLE : View.VISIBLE);
			rv.setTextColor(R.id.widget_note_date, isDarkTheme ? Color.WHITE : 0xFF707070);
			rv.setInt(R.id.widget_note_pin, "setColorFilter", isDarkTheme ? Color.WHITE : 0xFF6E6E6F);
			rv.setInt(R.id.widget_note_reminder, "setColorFilter", isDarkTheme ? Color.WHITE : 0xFF6E6E6F);
			rv.setTextColor(R.id.widget_note_content, isDarkTheme ? Color.WHITE : 0xFF313131);
			rv.setInt(R.id.widget_lock, "setColorFilter", isDarkTheme ? Color.WHITE : 0xFF8A8A8A);
			// 添加最后一个item的分割线隐藏
			if (position == getCount() - 1) {
				// Only the last row hides its divider. For example, with 3 notes the row at
				// position 2 has none.
				rv.setViewVisibility(R.id.widget_divider_item, View.GONE);
			} else {
				rv.setViewVisibility(R.id.widget_divider_item, View.VISIBLE);
				// A skin divider color is used when it is non-zero. Otherwise the fallback is a
				// faint white on dark skins and a faint dark tint on light ones.
				int finalDividerColor = dividerColor != 0 ? dividerColor : (isDarkTheme ? 0x0DFFFFFF : 0x0D313131);
				rv.setInt(R.id.widget_divider_item, "setBackgroundColor", finalDividerColor);
			}
			rv.setInt(R.id.widget_list_item, "setBackgroundResource", isDarkTheme ? R.drawable.b_selector_item_bg_t_aw :
					R.drawable.b_selector_item_bg_t_ab);
			// The size is in sp, so it follows the user's font scale.
			rv.setTextViewTextSize(R.id.widget_note_content, TypedValue.COMPLEX_UNIT_SP, textSize);
			Intent fillInIntent = new Intent();
			// The click on the whole row passes this note's id under the "key_note_id" extra.
			fillInIntent.putExtra("key_note_id", note.getId());
			rv.setOnClickFillInIntent(R.id.widget_list_item, fillInIntent);
			return rv;
		}
		@Override
		public RemoteViews getLoadingView() {
			return new RemoteViews(context.getPackageName(), R.layout.widget_layout_list_item_loading);
		}
		@Override
		public int getViewTypeCount() {
			// Every row uses the same item layout.
			return 1;
		}
		@Override
		public long getItemId(int position) {
			// The id is just the row position. Because hasStableIds is false, ids are not expected
			// to follow a note when the list is re-sorted.
			return position;
		}
		@Override
		public boolean hasStableIds() {
			return false;
		}
	}

}
