/*
 * Lets the user pick a label, either to bind it to a home-screen list widget or to return it to a
 * calling activity. The list holds all stored labels plus an "all notes" entry. initViews reads
 * the widget id, wires the toolbar and adapter, and calls reloadData. loadData builds and sorts
 * the label list, and onDataLoaded hands it to LabelAdapter. A tap on a row reaches selectLabel
 * through LabelViewHolder, and widgetId decides which of the two outcomes follows.
 */
package net.calrorex.notes.activity;

import app.util.AppUtils;
import app.core.LabelHelper;
import app.core.NoteSorter;
import app.core.NoteWidgetUpdater;
import app.dao.LabelDao;
import dao.LabelWidgetDao;
import app.skin.SkinManager;
import app.common.NavigationBarHelper;
import app.util.CollectionUtils;
import app.thread.ThreadPool;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.view.recycler.CatchExceptionLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.widget.ListWidget;

import note.notepad.todo.notebook.R;

public class WidgetLabelSelectActivity extends BaseActivity {
    /**
     * Stays at INVALID_APPWIDGET_ID, which is 0, when no widget id is passed; the back button and
     * selectLabel both treat that value as "not opened for a widget".
     */
    private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private LabelAdapter labelAdapter;

    /**
     * Launches the picker without a widget id, so the chosen label comes back as an activity
     * result under the given request code.
     */
    public static void start(BaseActivity activity, int REQUEST_CODE) {
        Intent intent = new Intent(activity, WidgetLabelSelectActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget_label_select;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A missing extra also yields 0, the same as the invalid id, so the activity then acts as
        // a plain picker.
        if (intent != null)
            widgetId = intent.getIntExtra("key_widget_id", 0);
        NavigationBarHelper.adjustStatusBarSpace(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setTitle(R.string.select_a_label);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only in widget mode: if the screen underneath is not MainActivity, MainActivity
                // is started first, so backing out lands in the app's main screen.
                if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                    Activity previous = AppUtils.getPreviousActivity();
                    if (!(previous instanceof MainActivity))
                        startActivity(new Intent(WidgetLabelSelectActivity.this, MainActivity.class));
                }
                onBackPressed();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new CatchExceptionLinearLayoutManager(this));
        recyclerView.setAdapter(labelAdapter = new LabelAdapter());
        reloadData();
    }

    @Override
    protected Object loadData(Object flag) {
        List<Label> datas = new ArrayList<>();
        Label allNote = LabelHelper.createAllNotesLabel(this);
        // The synthetic entry gets id 0, so picking it stores or returns 0 as the label id.
        allNote.setId(0L);
        datas.add(allNote);
        datas.addAll(LabelDao.getInstance().getAllLabels());
        // The "all notes" entry goes through the same sort as the stored labels, so NoteSorter
        // decides its position.
        return NoteSorter.sortLabels(datas);
    }

    @Override
    protected void onDataLoaded(Object flag, Object result) {
        // Receives the list that loadData returned.
        labelAdapter.setLabels((List<Label>) result);
    }

    private class LabelAdapter extends RecyclerView.Adapter<LabelViewHolder> {
        private List<Label> labels = new ArrayList<>();
        private LayoutInflater inflater = getLayoutInflater();

        @Override
        public void onBindViewHolder(@NonNull LabelViewHolder holder, int position) {
            // The skin is applied on every bind, so recycled rows follow the current theme.
            SkinManager.getInstance().applyWithHandler(holder.itemView, WidgetLabelSelectActivity.this);
            holder.bind(labels.get(position));
        }

        @NonNull
        @Override
        public LabelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new LabelViewHolder(inflater.inflate(R.layout.activity_widget_label_select_item, parent, false));
        }

        /**
         * Replaces the list reference outright and redraws every row.
         */
        public void setLabels(List<Label> labels) {
            this.labels = labels;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.size(labels);
        }
    }


    private class LabelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView titleView;
        /**
         * Remembers the label last bound, because holders are reused and the click handler must
         * know which label this row shows now.
         */
        private Label label;

        public LabelViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            itemView.setOnClickListener(this);
        }

        void bind(Label label) {
            this.label = label;
            titleView.setText(label.getTitle());
        }

        @Override
        public void onClick(View v) {
            selectLabel(label);
        }
    }

    // Opened for a widget: bind the label to it; otherwise hand the label back to the caller.
    private void selectLabel(Label label) {
        // Widget mode: the database write and the broadcast run on a pool thread, and only the
        // closing steps run back on the UI thread.
        if (widgetId != 0) {
            Executor executor = ThreadPool.getExecutor();
            executor.execute(() -> {
                // Stores the chosen label id against this widget id, then asks ListWidget to
                // redraw just this one widget.
                LabelWidgetDao.getInstance().updateLabelId(widgetId, label.getId());

                NoteWidgetUpdater.sendWidgetUpdateBroadcast(
                        getApplicationContext(), new int[]{widgetId}, ListWidget.class);

                runOnUiThread(() -> {
                    onBackPressed();
                    // After the activity closes, AppUtils.moveToBackground is called, ending the
                    // flow that the widget started.
                    AppUtils.moveToBackground(WidgetLabelSelectActivity.this);
                });
            });
        } else {
            // Caller mode: the label id goes back under "EXTRA_DATA" with RESULT_OK, and 0 there
            // means the all-notes entry.
            Intent intent = new Intent();
            intent.putExtra("EXTRA_DATA", label.getId());
            setResult(RESULT_OK, intent);
            onBackPressed();
        }
    }
}
