/*
 * Keeps home-screen note widgets in step with note data and builds the intents those widgets
 * launch. The refresh methods read NoteWidget rows from NoteWidgetDao, sort them into nine lists
 * by widget type code, and can delete the rows. They then send one explicit
 * ACTION_APPWIDGET_UPDATE broadcast for each provider class that has matching widgets. The
 * type-to-provider mapping appears in getProviderClass and in both sorting loops, so a new widget
 * type must be added in all three places.
 */
package app.core;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import dao.NoteDao;
import dao.NoteWidgetDao;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.WidgetSelectNoteActivity;
import net.calrorex.notes.activity.WidgetSettingsNoteActivity;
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

import app.event.IntentFlagHelper;
import app.util2.Logger2;
import app.widget.skin.WidgetSkinRegistry;

public class WidgetUpdater {
    public static Intent createNoteEditIntent(Context context) {
        Intent intent = NoteEditActivity.createNoteIntent(context, null, 1);
        IntentFlagHelper.applyFlags(intent, true, true);
        return intent;
    }

    public static Intent createWidgetNoteEditIntent(Context context, int widgetId, int widgetType, Note note) {
        // The note must be non-null, since its id is read first.
        Intent intent = NoteEditActivity.editNoteIntent(context, note.getId());
        IntentFlagHelper.applyFlags(intent, true, true);
        intent.putExtra("widgetId", widgetId);
        intent.putExtra("widgetType", widgetType);
        intent.putExtra("unlockIfNeed", true);
        return intent;
    }

    public static Intent createWidgetSelectIntent(Context context, int id, int type) {
        Intent intent = new Intent(context, WidgetSelectNoteActivity.class);
        intent.putExtra("key_widget_id", id);
        intent.putExtra("key_widget_type", type);
        IntentFlagHelper.applyFlags(intent, true, true);
        return intent;
    }

    /**
     * Unlike the select intent, this one also carries the from-widget flag, the skin id, and the
     * shown note's id under "key_extra_id".
     */
    public static Intent createWidgetSettingsIntent(Context context, int id, int type, int skinId, long noteId) {
        Intent intent = new Intent(context, WidgetSettingsNoteActivity.class);
        intent.putExtra("key_widget_id", id);
        intent.putExtra("key_widget_type", type);
        intent.putExtra("key_from_widget", true);
        intent.putExtra("key_skin_id", skinId);
        intent.putExtra("key_extra_id", noteId);
        IntentFlagHelper.applyFlags(intent, true, true);
        return intent;
    }

    /**
     * A new widget takes the skin registered for its type, full opacity and text size 14.
     * getSkinByType must return a skin for the type, because its id is read directly.
     */
    public static NoteWidget createNoteWidget(int type) {
        NoteWidget widget = new NoteWidget();
        widget.setWidgetType(type);
        widget.setWidgetSkin(WidgetSkinRegistry.getSkinByType(type).getId());
        widget.setWidgetAlpha(1.0f);
        widget.setWidgetTextSize(14);
        return widget;
    }

    /**
     * Unknown type codes return null, which broadcastWidgetUpdate treats as nothing to send.
     */
    public static Class<? extends AppWidgetProvider> getProviderClass(int widgetType) {
        if (widgetType == 11) {
            return NoteWidgetProvider3x2_01.class;
        } else if (widgetType == 12) {
            return NoteWidgetProvider3x2_02.class;
        } else if (widgetType == 13) {
            return NoteWidgetProvider3x2_03.class;
        } else if (widgetType == 14) {
            return NoteWidgetProvider3x2_04.class;
        } else if (widgetType == 2) {
            return NoteWidgetProvider_1x.class;
        } else if (widgetType == 0) {
            return NoteWidgetProvider_2x.class;
        } else if (widgetType == 21) {
            return NoteWidgetProvider4x4_01.class;
        } else if (widgetType == 22) {
            return NoteWidgetProvider4x4_02.class;
        } else if (widgetType == 1) {
            return NoteWidgetProvider_4x.class;
        }

        return null;
    }

    public static void refreshSearchWidgets(Context context){
        // Finds the notes under the search folder and refreshes their widgets. When no note is
        // found, nothing further is queried.
        List<Note> searchNotes = NoteDao.getInstance().getNotesByFolder(Label.SEARCH_NOTE);
        if(!searchNotes.isEmpty()){
            refreshWidgetsOfNotes(context, searchNotes);
        }
    }

    private static void refreshWidgetsOfNote(Context context, long noteId, boolean removeExistWidget) {
        List<NoteWidget> noteWidgets = NoteWidgetDao.getInstance().getWidgetsByNoteId(noteId);
        // Reads only the widgets bound to this note. If there are none, nothing is deleted or
        // broadcast, even when removal was requested.
        if (noteWidgets.isEmpty()) return;

        int initialCapacity = noteWidgets.size();
        List<NoteWidget> widgets3x2_01 = new ArrayList<>(initialCapacity);
        List<NoteWidget> widgets3x2_02 = new ArrayList<>(initialCapacity);
        List<NoteWidget> widgets3x2_03 = new ArrayList<>(initialCapacity);
        List<NoteWidget> widgets3x2_04 = new ArrayList<>(initialCapacity);
        List<NoteWidget> widgets1x = new ArrayList<>(initialCapacity);
        List<NoteWidget> widgets2x = new ArrayList<>(initialCapacity);
        List<NoteWidget> widgets4x4_01 = new ArrayList<>(initialCapacity);
        List<NoteWidget> widgets4x4_02 = new ArrayList<>(initialCapacity);
        List<NoteWidget> widgets4x = new ArrayList<>(initialCapacity);

        // Categorize widgets by type
        for (NoteWidget widget : noteWidgets) {
            final int type = widget.getWidgetType();
            if (type == 11) {
                widgets3x2_01.add(widget);
            } else if (type == 12) {
                widgets3x2_02.add(widget);
            } else if (type == 13) {
                widgets3x2_03.add(widget);
            } else if (type == 14) {
                widgets3x2_04.add(widget);
            } else if (type == 2) {
                widgets1x.add(widget);
            } else if (type == 0) {
                widgets2x.add(widget);
            } else if (type == 21) {
                widgets4x4_01.add(widget);
            } else if (type == 22) {
                widgets4x4_02.add(widget);
            } else if (type == 1) {
                widgets4x.add(widget);
            }
        }

        // Delete existing widgets if required
        if (removeExistWidget) {
            // The rows are deleted before broadcasting, but the ID lists were already collected,
            // so the removed widgets still receive an update.
            NoteWidgetDao.getInstance().deleteWidgetsByNoteId(noteId);
        }

        sendWidgetUpdate(context, widgets3x2_01, NoteWidgetProvider3x2_01.class);
        sendWidgetUpdate(context, widgets3x2_02, NoteWidgetProvider3x2_02.class);
        sendWidgetUpdate(context, widgets3x2_03, NoteWidgetProvider3x2_03.class);
        sendWidgetUpdate(context, widgets3x2_04, NoteWidgetProvider3x2_04.class);
        sendWidgetUpdate(context, widgets1x, NoteWidgetProvider_1x.class);
        sendWidgetUpdate(context, widgets2x, NoteWidgetProvider_2x.class);
        sendWidgetUpdate(context, widgets4x4_01, NoteWidgetProvider4x4_01.class);
        sendWidgetUpdate(context, widgets4x4_02, NoteWidgetProvider4x4_02.class);
        sendWidgetUpdate(context, widgets4x, NoteWidgetProvider_4x.class);
    }

    private static void sendWidgetUpdate(Context context, List<NoteWidget> widgets, Class<? extends AppWidgetProvider> providerClass) {
        // An empty list yields a null array, which broadcastWidgetUpdate skips. Each provider
        // therefore gets at most one broadcast, and only when it has widgets here.
        int[] widgetIds = null;
        if (!widgets.isEmpty()) {
            widgetIds = new int[widgets.size()];
            for (int i = 0; i < widgets.size(); i++) {
                widgetIds[i] = widgets.get(i).getWidgetId();
            }
        }
        broadcastWidgetUpdate(context, widgetIds, providerClass);
    }

    public static void refreshWidgetsOfNotes(Context context, List<Note> notes) {
        // Refreshes widgets for the given notes without deleting their rows.
        refreshWidgetsOfNotesAndClear(context, notes, false);
    }

    public static void refreshWidgetsOfNotesAndClear(Context context, List<Note> notes, boolean removeExistWidget) {
        // Loads every stored widget once and filters it in memory against the given notes, instead
        // of querying once per note. It returns early if either list is empty.
        List<NoteWidget> widgets = NoteWidgetDao.getInstance().getAllWidgets();
        if (widgets.isEmpty() || notes.isEmpty()) return;

        int initialCapacity = widgets.size();
        List<NoteWidget> widgets3x2_01 = new ArrayList<>(initialCapacity);
        List<NoteWidget> widgets3x2_02 = new ArrayList<>(initialCapacity);
        List<NoteWidget> widgets3x2_03 = new ArrayList<>(initialCapacity);
        List<NoteWidget> widgets3x2_04 = new ArrayList<>(initialCapacity);
        List<NoteWidget> widgets1x = new ArrayList<>(initialCapacity);
        List<NoteWidget> widgets2x = new ArrayList<>(initialCapacity);
        List<NoteWidget> widgets4x4_01 = new ArrayList<>(initialCapacity);
        List<NoteWidget> widgets4x4_02 = new ArrayList<>(initialCapacity);
        List<NoteWidget> widgets4x = new ArrayList<>(initialCapacity);

        // The map is keyed by note id, so duplicate notes in the input collapse into one entry.
        Map<Long, Note> noteMap = new HashMap<>();
        for (Note note : notes) {
            noteMap.put(note.getId(), note);
        }

        HashSet<Long> noteIds = new HashSet<>();
        for (NoteWidget widget : widgets) {
            long noteId = widget.getNoteId();
            // Only widgets bound to one of the given notes are kept. For example, for notes 5 and
            // 7, a type 11 widget on note 5 goes to the 3x2_01 list, a widget on note 9 is
            // ignored, and noteIds ends as {5}.
            if (noteMap.get(noteId) != null) {
                noteIds.add(noteId);
                final int type = widget.getWidgetType();
                if (type == 11) {
                    widgets3x2_01.add(widget);
                } else if (type == 12) {
                    widgets3x2_02.add(widget);
                } else if (type == 13) {
                    widgets3x2_03.add(widget);
                } else if (type == 14) {
                    widgets3x2_04.add(widget);
                } else if (type == 2) {
                    widgets1x.add(widget);
                } else if (type == 0) {
                    widgets2x.add(widget);
                } else if (type == 21) {
                    widgets4x4_01.add(widget);
                } else if (type == 22) {
                    widgets4x4_02.add(widget);
                } else if (type == 1) {
                    widgets4x.add(widget);
                }
            }
        }

        // noteIds is empty when no widget matched, which skips both the delete and the broadcasts.
        // When deleting, only the rows of matched notes are removed.
        if (!noteIds.isEmpty()) {
            if (removeExistWidget) {
                NoteWidgetDao.getInstance().deleteWidgetsByNoteIds(noteIds);
            }

            sendWidgetUpdate(context, widgets3x2_01, NoteWidgetProvider3x2_01.class);
            sendWidgetUpdate(context, widgets3x2_02, NoteWidgetProvider3x2_02.class);
            sendWidgetUpdate(context, widgets3x2_03, NoteWidgetProvider3x2_03.class);
            sendWidgetUpdate(context, widgets3x2_04, NoteWidgetProvider3x2_04.class);
            sendWidgetUpdate(context, widgets1x, NoteWidgetProvider_1x.class);
            sendWidgetUpdate(context, widgets2x, NoteWidgetProvider_2x.class);
            sendWidgetUpdate(context, widgets4x4_01, NoteWidgetProvider4x4_01.class);
            sendWidgetUpdate(context, widgets4x4_02, NoteWidgetProvider4x4_02.class);
            sendWidgetUpdate(context, widgets4x, NoteWidgetProvider_4x.class);
        }
    }


    public static void refreshNoteWidgets(Context context, Note note) {
        // Single-note counterpart of refreshWidgetsOfNotes: it queries only that note's widgets
        // instead of loading all widgets.
        refreshNoteWidgetsAndClear(context, note, false);
    }

    public static void refreshNoteWidgetsAndClear(Context context, Note note, boolean removeExistWidget) {
        refreshWidgetsOfNote(context, note.getId(), removeExistWidget);
    }

    public static void broadcastWidgetUpdate(Context context, int[] widgetIds, Class<? extends AppWidgetProvider> widgetClass) {
        // Nothing is sent unless there is at least one ID and a provider class. The intent names
        // the provider component and this app's package, and FLAG_EXCLUDE_STOPPED_PACKAGES keeps
        // it from reaching packages in the stopped state.
        if (widgetIds != null && widgetIds.length > 0 && widgetClass != null) {
            Logger2.log("myout", "widgetIds.length = " + widgetIds.length);
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.setComponent(new ComponentName(context, widgetClass));
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
            intent.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }
}
