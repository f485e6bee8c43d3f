/*
 * Widget configuration screen that lists an all-notes entry plus the stored labels and binds the
 * tapped one to the widget whose id arrived in the launching intent. initViews reads that id,
 * presets a cancelled result, builds the toolbar and list, then calls startLoad. loadData
 * assembles the label list and onDataLoaded hands it to the adapter. A tap in LabelViewHolder
 * calls back into bindLabelToWidget, which saves the label, refreshes the widget and finishes with
 * RESULT_OK.
 */
package net.calrorex.notes.activity;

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
import app.util.CollectionUtils;
import com.lb.library.StatusBarUtils;

import notes.app.core.data.db.label.LabelRepository;
import notes.app.core.util.DefaultLabels;
import notes.app.core.util.LabelListHelper;
import notes.app.core.util.WidgetLabelStore;
import notes.app.core.util.WidgetUpdater;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.widget.ListWidget;

import note.notepad.todo.notebook.R;

public class WidgetSelectActivity extends BaseActivity {
    /**
     * Stays 0 when the intent is null or lacks the extra, and 0 equals
     * AppWidgetManager.INVALID_APPWIDGET_ID, so that case ends the screen in initViews.
     */
    private int widgetId = 0;
    private LabelAdapter adapter;

    /**
     * The label is saved before the update so the refreshed widget reads the new choice rather
     * than the old one.
     */
    private void bindLabelToWidget(Label label) {
        // 设置widget里展示的label
        WidgetLabelStore.saveLabel(label, widgetId);
        // Widget更新
        WidgetUpdater.update(getApplicationContext(), new int[]{widgetId}, ListWidget.class);

        Intent intent = new Intent();
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Overrides the RESULT_CANCELED preset from initViews, and the result carries the same
        // widget id.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // 获取传递进来的widgetId
        Intent intent = getIntent();
        if (intent != null) {
            widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        }
        // An id of 0, whether passed in or defaulted, closes the screen before any view is set up.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }
        // 默认设置取消
        Intent cancelResultValue = new Intent();
        // Until a label is tapped, leaving by back or the toolbar arrow reports a cancelled result
        // for this id.
        cancelResultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_CANCELED, cancelResultValue);
        // 设置状态栏高度
        StatusBarUtils.applyStatusBarHeight(findViewById(R.id.status_bar_space));
        // 初始化toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setTitle(R.string.widget_select_title_text);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // 初始化列表
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new CatchExceptionLinearLayoutManager(this));
        adapter = new LabelAdapter();
        recyclerView.setAdapter(adapter);
        // 加载数据
        startLoad();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget_select;
    }

    @Override
    protected Object loadData(Object messageObject) {
        List<Label> labelList = new ArrayList<>();
        // The all-notes entry is added first, ahead of the repository labels, and the combined
        // list then goes through LabelListHelper.prepare.
        Label allNoteLabel = DefaultLabels.createAllNotesLabel(this);
        labelList.add(allNoteLabel);
        labelList.addAll(LabelRepository.getInstance().getLabels());
        return LabelListHelper.prepare(labelList);
    }

    @Override
    protected void onDataLoaded(Object messageObject, Object loadResult) {
        // Unchecked cast that relies on loadResult being the list that loadData returned.
        List<Label> labelList = (List<Label>) loadResult;
        adapter.setLabels(labelList);
    }

    private class LabelAdapter extends RecyclerView.Adapter<LabelViewHolder> {
        private LayoutInflater inflater;
        private List<Label> labels = new ArrayList<>();

        public LabelAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public void onBindViewHolder(@NonNull LabelViewHolder holder, int position) {
            // The skin is reapplied on each bind, so recycled item views also pick up the current
            // skin.
            skin.core.api.manager.SkinManager.getInstance().applySkin(holder.itemView, WidgetSelectActivity.this);
            holder.bind(labels.get(position));
        }

        @NonNull
        @Override
        public LabelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.activity_widget_select_item, parent, false);
            return new LabelViewHolder(view);
        }

        public void setLabels(List<Label> labels) {
            // The whole list is replaced, so notifyDataSetChanged redraws every row.
            this.labels = labels;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.getSize(labels);
        }
    }

    private class LabelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        /**
         * Updated on each bind, so a click on a recycled holder binds the label its row currently
         * shows.
         */
        private Label label;

        public LabelViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(com.haibin.calendarview.R.id.title);
            itemView.setOnClickListener(this);
        }

        void bind(Label newLabel) {
            label = newLabel;
            titleView.setText(newLabel.getTitle());
        }

        @Override
        public void onClick(View v) {
            // Calls the outer activity's method, which finishes the screen after saving the label.
            bindLabelToWidget(label);
        }
    }

}
