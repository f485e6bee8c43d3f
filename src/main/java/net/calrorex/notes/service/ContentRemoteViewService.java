/*
 * Supplies the rows of a home-screen widget that shows one note's body. On creation and on every
 * refresh, the factory reads the widget's stored settings and its note. It turns the note into a
 * flat list of entities, an optional leading image followed by preview items, and caches styling
 * values in fields. getViewAt then maps each entity to one row layout and shows exactly one of its
 * divider, label, image or text areas. A missing or trashed note is replaced by the note from
 * NoteUtils.createAllNotesNote, and a locked note yields no rows.
 */
package net.calrorex.notes.service;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.util.Pair;

import com.prisario.richeditorlibrary.editor.EditorDataUtils;
import com.prisario.richeditorlibrary.editor.EntityType;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.SpanUtils;
import com.prisario.richeditorlibrary.editor.SpanHelper;
import com.prisario.richeditorlibrary.editor.span.CheckedColorSpan;
import com.prisario.richeditorlibrary.editor.span.CheckedStrikethroughSpan;
import com.lb.library.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import dao.NoteDao;
import dao.NoteWidgetDao;

import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteWidget;
import net.calrorex.notes.entity.WidgetSkin;

import note.notepad.todo.notebook.R;

import app.event.TextMetrics;

import app.widget.WidgetViews;
import app.widget.skin.WidgetSkinRegistry;

import app.util2.ColorUtil;
import app.util2.DensityUtils;
import app.util2.Logger2;

import app.core.WidgetUpdater;
import app.core.NoteUtils;

import app.image.ImageLoader;

public class ContentRemoteViewService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new ContentRemoteViewsFactory(getApplicationContext(), intent);
    }

    private static class ContentRemoteViewsFactory implements RemoteViewsFactory {

        private final Context context;
        private final List<DataEntity> entities = new ArrayList<>();
        private final int appWidgetId;
        /**
         * It is -1 when the extra is missing; it is passed to the default-widget and skin fallback
         * lookups.
         */
        private final int widgetType;

        /**
         * These styling fields are written by loadData and read by getViewAt, so they reflect the
         * last successful load.
         */
        private int textColor;
        private boolean isDarkTheme;
        private int textSize;
        private int checkSize;
        private int checkMargin;

        public ContentRemoteViewsFactory(Context context, Intent intent) {
            this.context = context;
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            widgetType = intent.getIntExtra("WIDGET_TYPE", -1);
        }

        private void loadData() {
            try {
                // Without stored settings no note is loaded, so the code below falls through to
                // the all-notes replacement; the default settings are built for this widget type
                // and kept only in memory.
                NoteWidget noteWidget = NoteWidgetDao.getInstance().getWidget(appWidgetId);
                Note note = null;
                if (noteWidget != null) {
                    note = NoteDao.getInstance().getNote(noteWidget.getNoteId());
                } else {
                    noteWidget = WidgetUpdater.createNoteWidget(widgetType);
                    noteWidget.setWidgetId(appWidgetId);
                }
                WidgetSkin skin = WidgetSkinRegistry.getSkinOrTypeFallback(widgetType, noteWidget.getWidgetSkin());
                textColor = skin.getTextColor();
                textSize = noteWidget.getWidgetTextSize();
                isDarkTheme = ColorUtil.isNearWhite(textColor);
                // Checkbox side in pixels, taken from the text height at two sp below the widget
                // size; for example, textSize 16 measures a 14 sp text.
                checkSize = TextMetrics.textHeightForSize(DensityUtils.spToPx(context, textSize - 2));
                checkMargin = WidgetViews.getSpacing(context, textSize);

                // A note counts as trashed when its trash date is positive, and it is then not
                // shown.
                if (note == null || note.getTrashDate() > 0) {
                    note = NoteUtils.createAllNotesNote();
                }

                // Cleared only after the settings load succeeded, so an exception above leaves the
                // previous rows in place; an exception below may leave a partial list.
                entities.clear();
                // Only unlocked notes, whose lock date is 0, get content rows; a locked note
                // leaves the list empty.
                if (note.getLockDate() == 0L) {
                    // The first media path, if any, becomes a leading image row; a failed or null
                    // bitmap is skipped and the text rows are still added after it.
                    Pair<String, ?> firstImage = EditorDataUtils.getMediaPathPair(note, false);
                    if (firstImage != null && firstImage.first != null && !firstImage.first.isEmpty()) {
                        try {
                            Bitmap bitmap = ImageLoader.loadBitmap(context, firstImage.first);
                            if (bitmap != null) {
                                DataEntity dataEntity = new DataEntity();
                                dataEntity.setType(EntityType.IMAGE.getValue());
                                dataEntity.setImageBitmap(bitmap);
                                entities.add(dataEntity);
                            }
                        } catch (Exception e) {
                            Logger2.error("ContentRemoteViewService", "Failed to load first picture: " + firstImage.first + ", e:" + e.getMessage());
                        }
                    }
                    entities.addAll(WidgetViews.getPreviewEntities(context, note, 5000));
                }
            } catch (Exception e) {
                // Any failure is logged, and the factory keeps whatever rows and styling the
                // fields already hold.
                Logger2.error("ContentRemoteViewService", "loadInBackground error, e:" + e.getMessage());
            }
        }

        @Override
        public void onCreate() {
            loadData();
        }

        @Override
        public void onDataSetChanged() {
            loadData();
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public int getCount() {
            return CollectionUtil.size(entities);
        }

        @Override
        public RemoteViews getViewAt(int position) {
            DataEntity entity;
            // A position outside the list yields an empty text row instead of an exception, so the
            // host still receives a view.
            try {
                entity = entities.get(position);
            } catch (Exception e) {
                entity = new DataEntity(EntityType.TEXT);
                entity.setText("");
                entity.setSpan("");
            }

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_content_item);
            // Each branch sets the visibility of all four areas so exactly one of divider, label,
            // image or text shows in the row; the divider check runs first and takes precedence
            // over the type checks.
            if (entity.isDivider()) {
                remoteViews.setViewVisibility(R.id.text_layout, View.GONE);
                remoteViews.setViewVisibility(R.id.label, View.GONE);
                remoteViews.setViewVisibility(R.id.divider, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.widget_image, View.GONE);
                // The divider is semi-transparent white on dark themes and semi-transparent black
                // otherwise, with the same alpha in both.
                remoteViews.setInt(R.id.divider, "setBackgroundColor", isDarkTheme ? 0x8AFFFFFF : 0x8A000000);
            } else if (entity.getType() == 123123) {
                // label row
                remoteViews.setViewVisibility(R.id.text_layout, View.GONE);
                remoteViews.setViewVisibility(R.id.label, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.divider, View.GONE);
                remoteViews.setViewVisibility(R.id.widget_image, View.GONE);
                remoteViews.setTextViewText(R.id.label, entity.getText());
            } else if (entity.isImage()) {
                remoteViews.setViewVisibility(R.id.text_layout, View.GONE);
                remoteViews.setViewVisibility(R.id.label, View.GONE);
                remoteViews.setViewVisibility(R.id.divider, View.GONE);
                remoteViews.setViewVisibility(R.id.widget_image, View.VISIBLE);
                remoteViews.setImageViewBitmap(R.id.widget_image, entity.getImageBitmap());
            } else {
                remoteViews.setViewVisibility(R.id.text_layout, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.label, View.GONE);
                remoteViews.setViewVisibility(R.id.divider, View.GONE);
                remoteViews.setViewVisibility(R.id.widget_image, View.GONE);
                // The stored text and span data are rebuilt into styled text, and absolute size
                // spans are stripped so every row uses the widget text size set below.
                SpannableStringBuilder spannable = SpanUtils.deserialize(context, entity.getText(), entity.getSpan());
                SpanHelper.removeSpansOfType(spannable, AbsoluteSizeSpan.class);

                if (entity.isCheckList()) {
                    remoteViews.setViewVisibility(R.id.check_layout, View.VISIBLE);
                    if (isDarkTheme) {
                        // The unchecked icon has a separate variant for dark themes, while the
                        // checked icon is the same in both.
                        remoteViews.setImageViewResource(R.id.check, entity.isChecked() ? R.drawable.widget_checked : R.drawable.widget_unchecked_w);
                    } else {
                        remoteViews.setImageViewResource(R.id.check, entity.isChecked() ? R.drawable.widget_checked : R.drawable.widget_unchecked);
                    }
                    // Runtime sizing of views in pixels exists only from API 31, so older versions
                    // keep the layout's own checkbox size and margin.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        remoteViews.setViewLayoutWidth(R.id.check, checkSize, TypedValue.COMPLEX_UNIT_PX);
                        remoteViews.setViewLayoutHeight(R.id.check, checkSize, TypedValue.COMPLEX_UNIT_PX);
                        remoteViews.setViewLayoutMargin(R.id.check_layout, RemoteViews.MARGIN_TOP, checkMargin, TypedValue.COMPLEX_UNIT_PX);
                    }
                    if (entity.isChecked()) {
                        // A checked item gets colour and strikethrough spans over its whole text;
                        // the inclusive flags let them cover the full range.
                        spannable.setSpan(new CheckedColorSpan(), 0, spannable.length(), SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
                        spannable.setSpan(new CheckedStrikethroughSpan(), 0, spannable.length(), SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    remoteViews.setTextViewTextSize(R.id.ref_text, TypedValue.COMPLEX_UNIT_SP, textSize);
                } else {
                    remoteViews.setViewVisibility(R.id.check_layout, View.GONE);
                }
                remoteViews.setTextViewText(R.id.text, spannable);
                remoteViews.setTextColor(R.id.text, textColor);
                remoteViews.setTextViewTextSize(R.id.text, TypedValue.COMPLEX_UNIT_SP, textSize);

                // setMinLines through setInt and the WRAP_CONTENT height each need the API level
                // that guards them; below those levels the layout's own values apply.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    remoteViews.setInt(R.id.text, "setMinLines", 1);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    remoteViews.setViewLayoutHeight(R.id.text_layout, ViewGroup.LayoutParams.WRAP_CONTENT, TypedValue.COMPLEX_UNIT_PX);
                }
            }
            // An empty fill-in intent lets a click on the row reach the collection's
            // pending-intent template without adding extras.
            remoteViews.setOnClickFillInIntent(R.id.widget_content_item, new Intent());
            return remoteViews;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null asks the host to use its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            // All rows share one layout, so a single view type is enough.
            return 1;
        }

        /**
         * Ids are positions and are declared unstable, because each reload can rebuild the list
         * with different rows at the same index.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }
}
