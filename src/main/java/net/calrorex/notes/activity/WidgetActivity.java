/*
 * Shows a gallery of home-screen widget previews, one fragment per widget type in its own layout
 * container. The toolbar gets a settings menu only when AppConfig.enabled is true.
 */
package net.calrorex.notes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.image.AppConfig;
import app.notes.fragment.WidgetCalendarMonthFragment;
import app.notes.fragment.WidgetCalendarWeekFragment;
import app.notes.fragment.WidgetLabelFragment;
import app.notes.fragment.WidgetNote4x4Fragment;
import app.notes.fragment.WidgetNoteFragment;
import app.notes.fragment.WidgetShortcutFragment;
import app.util2.StatusBarUtil;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class WidgetActivity extends BaseActivity {

    public static void start(BaseActivity activity) {
        activity.startActivity(new Intent(activity, WidgetActivity.class));
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarSpace(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.widget);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (AppConfig.enabled) {
            toolbar.inflateMenu(R.menu.menu_activity_settings);
        }

        // Fragments are added only on first creation, because after recreation the fragment
        // manager restores them and adding them again would stack duplicates. Each is tagged with
        // its simple class name so it can be looked up later.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_notes, WidgetNoteFragment.newInstance(), WidgetNoteFragment.class.getSimpleName())
                    .replace(R.id.container_notes, WidgetNoteFragment.newInstance(), WidgetNoteFragment.class.getSimpleName())
                    .replace(R.id.container_notes_4x4, WidgetNote4x4Fragment.newInstance(), WidgetNote4x4Fragment.class.getSimpleName())
                    .replace(R.id.container_labels, WidgetLabelFragment.newInstance(), WidgetLabelFragment.class.getSimpleName())
                    .replace(R.id.container_shortcuts, WidgetShortcutFragment.newInstance(), WidgetShortcutFragment.class.getSimpleName())
                    .replace(R.id.container_calendars, WidgetCalendarWeekFragment.newInstance(), WidgetCalendarWeekFragment.class.getSimpleName())
                    .replace(R.id.container_calendars_month, WidgetCalendarMonthFragment.newInstance(), WidgetCalendarMonthFragment.class.getSimpleName())
                    .commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget;
    }
}
