/*
 * Creates home-screen note widgets and refreshes them. Widgets are stored as NoteWidget rows whose
 * integer type selects one of nine AppWidgetProvider classes; getProviderClass and the grouping
 * loops use the same mapping. A refresh reads widget rows from NoteWidgetDao, groups the ones tied
 * to the affected notes by type and can delete those rows. It then sends one explicit
 * APPWIDGET_UPDATE broadcast per provider class that has ids. The intent factories build the
 * activity launches a widget uses to edit its note, pick a note or change its settings.
 */
package app.core;

import app.util2.Logger2;

import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import dao.NoteDao;
import app.dao.NoteWidgetDao;

import app.util.LauncherIntents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.WidgetNoteSelectActivity;
import net.calrorex.notes.activity.WidgetNoteSettingsActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteWidget;
import net.calrorex.notes.widget.NoteWidgetProvider3x2_01;
import net.calrorex.notes.widget.NoteWidgetProvider3x2_02;
import net.calrorex.notes.widget.NoteWidgetProvider3x2_03;
import net.calrorex.notes.widget.NoteWidgetProvider3x2_04;
import net.calrorex.notes.widget.NoteWidgetProvider4x4_01;
import net.calrorex.notes.widget.NoteWidgetProvider4x4_02;
import net.calrorex.notes.widget.NoteWidgetProvider_1x;
import net.calrorex.notes.widget.NoteWidgetProvider_2x;
import net.calrorex.notes.widget.NoteWidgetProvider_4x;

public class NoteWidgetUpdater {
  /**
   * Defaults: skin from the theme registered for the legacy type, full opacity and text size 14.
   */
  public static NoteWidget createDefaultWidget(int type) {
    NoteWidget widget = new NoteWidget();
    widget.setWidgetSkin(ThemeRegistry.fromLegacyType(type).getId());
    widget.setWidgetType(type);
    widget.setWidgetAlpha(1.0f);
    widget.setWidgetTextSize(14);
    return widget;
  }

  /**
   * The edit screen reads widgetId and widgetType, while the select and settings screens below
   * read key_widget_id and key_widget_type, so each intent's keys must match the activity it
   * opens.
   */
  public static Intent createEditIntent(Context context, int appWidgetId, int widgetType, Note note) {
    Intent intent = NoteEditActivity.editNoteIntent(context, note.getId());
    LauncherIntents.configureIntent(intent, true, true);
    intent.putExtra("widgetId", appWidgetId);
    intent.putExtra("widgetType", widgetType);
    intent.putExtra("unlockIfNeed", true);
    return intent;
  }

  public static Intent createSelectNoteIntent(Context context, int appWidgetId, int widgetType) {
    Intent intent = new Intent(context, WidgetNoteSelectActivity.class);
    intent.putExtra("key_widget_id", appWidgetId);
    intent.putExtra("key_widget_type", widgetType);
    LauncherIntents.configureIntent(intent, true, true);
    return intent;
  }

  public static Intent createSettingsIntent(Context context, int appWidgetId, int widgetType) {
    Intent intent = new Intent(context, WidgetNoteSettingsActivity.class);
    intent.putExtra("key_widget_id", appWidgetId);
    intent.putExtra("key_widget_type", widgetType);
    LauncherIntents.configureIntent(intent, true, true);
    return intent;
  }

  /**
   * Type codes 0, 1, 2, 11 to 14, 21 and 22 map to providers. Any other code returns null, and
   * sendWidgetUpdateBroadcast ignores a null provider.
   */
  public static Class<? extends AppWidgetProvider> getProviderClass(int widgetType) {
    if (widgetType == 11) {
      return NoteWidgetProvider3x2_01.class;
    }
    if (widgetType == 12) {
      return NoteWidgetProvider3x2_02.class;
    }
    if (widgetType == 13) {
      return NoteWidgetProvider3x2_03.class;
    }
    if (widgetType == 14) {
      return NoteWidgetProvider3x2_04.class;
    }
    if (widgetType == 2) {
      return NoteWidgetProvider_1x.class;
    }
    if (widgetType == 0) {
      return NoteWidgetProvider_2x.class;
    }
    if (widgetType == 21) {
      return NoteWidgetProvider4x4_01.class;
    }
    if (widgetType == 22) {
      return NoteWidgetProvider4x4_02.class;
    }
    if (widgetType == 1) {
      return NoteWidgetProvider_4x.class;
    }
    return null;
  }

  public static void updateSearchNoteWidgets(Context context) {
    // Only notes carrying the search label are refreshed; with none, no widget rows are read.
    List<Note> notesByLabel = NoteDao.getInstance().getNotesByLabel(Label.SEARCH_NOTE);
    if (!notesByLabel.isEmpty()) {
      updateWidgetsForNotes(context, notesByLabel);
    }
  }

  /**
   * Groups the widgets bound to one note by type. When exists is true, the note's widget rows are
   * deleted from NoteWidgetDao after the lists were filled, so the removed widgets still receive
   * the update broadcast.
   */
  private static void updateWidgetsByNoteId(Context context, long noteId, boolean exists) {
    List<NoteWidget> notifyNoteWidgets = NoteWidgetDao.getInstance().getByNoteId(noteId);
    if (!notifyNoteWidgets.isEmpty()) {
      List<NoteWidget> widgets3x2_01 = new ArrayList<>(notifyNoteWidgets.size());
      List<NoteWidget> widgets3x2_02 = new ArrayList<>(notifyNoteWidgets.size());
      List<NoteWidget> widgets3x2_03 = new ArrayList<>(notifyNoteWidgets.size());
      List<NoteWidget> widgets3x2_04 = new ArrayList<>(notifyNoteWidgets.size());
      List<NoteWidget> widgets1x = new ArrayList<>(notifyNoteWidgets.size());
      List<NoteWidget> widgets2x = new ArrayList<>(notifyNoteWidgets.size());
      List<NoteWidget> widgets4x4_01 = new ArrayList<>(notifyNoteWidgets.size());
      List<NoteWidget> widgets4x4_02 = new ArrayList<>(notifyNoteWidgets.size());
      List<NoteWidget> widgets4x = new ArrayList<>(notifyNoteWidgets.size());
      // A widget whose type is outside the nine codes falls through every branch and gets no
      // broadcast.
      for (NoteWidget widget : notifyNoteWidgets) {
        if (widget.getWidgetType() == 11) {
          widgets3x2_01.add(widget);
        } else if (widget.getWidgetType() == 12) {
          widgets3x2_02.add(widget);
        } else if (widget.getWidgetType() == 13) {
          widgets3x2_03.add(widget);
        } else if (widget.getWidgetType() == 14) {
          widgets3x2_04.add(widget);
        } else if (widget.getWidgetType() == 2) {
          widgets1x.add(widget);
        } else if (widget.getWidgetType() == 0) {
          widgets2x.add(widget);
        } else if (widget.getWidgetType() == 21) {
          widgets4x4_01.add(widget);
        } else if (widget.getWidgetType() == 22) {
          widgets4x4_02.add(widget);
        } else if (widget.getWidgetType() == 1) {
          widgets4x.add(widget);
        }
      }
      if (exists) {
        NoteWidgetDao.getInstance().deleteByNoteId(noteId);
      }
      // Each call is a separate broadcast; an empty group sends nothing.
      broadcastUpdate(context, widgets3x2_01, NoteWidgetProvider3x2_01.class);
      broadcastUpdate(context, widgets3x2_02, NoteWidgetProvider3x2_02.class);
      broadcastUpdate(context, widgets3x2_03, NoteWidgetProvider3x2_03.class);
      broadcastUpdate(context, widgets3x2_04, NoteWidgetProvider3x2_04.class);
      broadcastUpdate(context, widgets1x, NoteWidgetProvider_1x.class);
      broadcastUpdate(context, widgets2x, NoteWidgetProvider_2x.class);
      broadcastUpdate(context, widgets4x4_01, NoteWidgetProvider4x4_01.class);
      broadcastUpdate(context, widgets4x4_02, NoteWidgetProvider4x4_02.class);
      broadcastUpdate(context, widgets4x, NoteWidgetProvider_4x.class);
    }
  }

  /**
   * Refreshes without deleting any widget rows.
   */
  public static void updateWidgetsForNotes(Context context, List<Note> list) {
    updateWidgetsForExistingNotes(context, list, false);
  }

  /**
   * An empty list leaves appWidgetIds null, which sendWidgetUpdateBroadcast treats as nothing to
   * send.
   */
  private static void broadcastUpdate(Context context, List<NoteWidget> widgets, Class<? extends AppWidgetProvider> provider) {
    int[] appWidgetIds = null;
    if (!widgets.isEmpty()) {
      appWidgetIds = new int[widgets.size()];
      for (int i = 0; i < widgets.size(); i++) {
        appWidgetIds[i] = widgets.get(i).getWidgetId();
      }
    }
    sendWidgetUpdateBroadcast(context, appWidgetIds, provider);
  }

  /**
   * Reads every widget row and keeps those whose note id appears in the given notes. For example,
   * with notes 5 and 9 and widgets on notes 5, 7 and 9, two widgets are grouped and note ids 5 and
   * 9 are recorded. With no widgets or no notes, nothing is sent.
   */
  public static void updateWidgetsForExistingNotes(Context context, List<Note> newNotifiedNotes, boolean removeStale) {
    List<NoteWidget> allWidgets = NoteWidgetDao.getInstance().getAll();
    if (!allWidgets.isEmpty() && !newNotifiedNotes.isEmpty()) {
      List<NoteWidget> widgets3x2_01 = new ArrayList<>(allWidgets.size());
      List<NoteWidget> widgets3x2_02 = new ArrayList<>(allWidgets.size());
      List<NoteWidget> widgets3x2_03 = new ArrayList<>(allWidgets.size());
      List<NoteWidget> widgets3x2_04 = new ArrayList<>(allWidgets.size());
      List<NoteWidget> widgets1x = new ArrayList<>(allWidgets.size());
      List<NoteWidget> widgets2x = new ArrayList<>(allWidgets.size());
      List<NoteWidget> widgets4x4_01 = new ArrayList<>(allWidgets.size());
      List<NoteWidget> widgets4x4_02 = new ArrayList<>(allWidgets.size());
      List<NoteWidget> widgets4x = new ArrayList<>(allWidgets.size());
      HashMap<Long, Note> noteMap = new HashMap<>();
      // Notes sharing an id collapse to one map entry; only presence in the map matters below.
      for (Note note : newNotifiedNotes) {
        noteMap.put(note.getId(), note);
      }
      HashSet<Long> refreshedNoteIds = new HashSet<>();
      for (NoteWidget widget : allWidgets) {
        long widgetNoteId = widget.getNoteId();
        if (noteMap.get(widgetNoteId) != null) {
          refreshedNoteIds.add(widgetNoteId);
          if (widget.getWidgetType() == 11) {
            widgets3x2_01.add(widget);
          } else if (widget.getWidgetType() == 12) {
            widgets3x2_02.add(widget);
          } else if (widget.getWidgetType() == 13) {
            widgets3x2_03.add(widget);
          } else if (widget.getWidgetType() == 14) {
            widgets3x2_04.add(widget);
          } else if (widget.getWidgetType() == 2) {
            widgets1x.add(widget);
          } else if (widget.getWidgetType() == 0) {
            widgets2x.add(widget);
          } else if (widget.getWidgetType() == 21) {
            widgets4x4_01.add(widget);
          } else if (widget.getWidgetType() == 22) {
            widgets4x4_02.add(widget);
          } else if (widget.getWidgetType() == 1) {
            widgets4x.add(widget);
          }
        }
      }
      // When removeStale is true, rows for every matched note id are deleted before the
      // broadcasts. The lists already hold those widgets, so they are still updated once.
      if (!refreshedNoteIds.isEmpty()) {
        if (removeStale) {
          NoteWidgetDao.getInstance().deleteByNoteIds(refreshedNoteIds);
        }
        broadcastUpdate(context, widgets3x2_01, NoteWidgetProvider3x2_01.class);
        broadcastUpdate(context, widgets3x2_02, NoteWidgetProvider3x2_02.class);
        broadcastUpdate(context, widgets3x2_03, NoteWidgetProvider3x2_03.class);
        broadcastUpdate(context, widgets3x2_04, NoteWidgetProvider3x2_04.class);
        broadcastUpdate(context, widgets1x, NoteWidgetProvider_1x.class);
        broadcastUpdate(context, widgets2x, NoteWidgetProvider_2x.class);
        broadcastUpdate(context, widgets4x4_01, NoteWidgetProvider4x4_01.class);
        broadcastUpdate(context, widgets4x4_02, NoteWidgetProvider4x4_02.class);
        broadcastUpdate(context, widgets4x, NoteWidgetProvider_4x.class);
      }
    }
  }

  public static void refreshWidgetsForNoteDefault(Context context, Note note) {
    refreshWidgetsForNote(context, note, false);
  }

  /**
   * saveToDb is passed on as exists, so true deletes the note's widget rows after they are
   * collected.
   */
  public static void refreshWidgetsForNote(Context context, Note note, boolean saveToDb) {
    updateWidgetsByNoteId(context, note.getId(), saveToDb);
  }

  public static void sendWidgetUpdateBroadcast(Context context, int[] appWidgetIds, Class<? extends AppWidgetProvider> providerClass) {
    if (appWidgetIds != null && appWidgetIds.length > 0 && providerClass != null) {
      Logger2.info("myout", "widgetIds.length = " + appWidgetIds.length);
      // The explicit component and package make this update reach only the given provider class in
      // this app, and AppWidgetProvider hands the appWidgetIds extra to its onUpdate.
      Intent intent = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
      intent.setComponent(new ComponentName(context, providerClass));
      intent.putExtra("appWidgetIds", appWidgetIds);
      // FLAG_EXCLUDE_STOPPED_PACKAGES keeps the broadcast from reaching the app while it is in the
      // stopped state.
      intent.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
      intent.setPackage(context.getPackageName());
      context.sendBroadcast(intent);
    }
  }
}
