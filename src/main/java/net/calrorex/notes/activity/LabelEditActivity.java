/*
 * Shows a reorderable list of labels headed by a synthetic all-notes entry that carries the total
 * note count, and reloads it whenever an int event, a label change or a data reset arrives.
 * Tapping a row opens that label's notes, and locked labels must first pass LockVerifyActivity.
 * The overflow menu stores its label in pendingLabel, and onActivityResult reads and clears it to
 * rename, delete, lock, unlock or open once the result is OK. Dragging renumbers every entry and
 * saves the order after a scheduled 500 ms delay on a worker thread. Until it is tapped once, a
 * window-level guide overlay highlights the first two rows.
 */
package net.calrorex.notes.activity;

import app.util2.ClickUtil;
import app.util.CollectionUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.common.NavigationBarHelper;
import app.util2.ViewUtils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.EventBus;

import app.core.AdManager;
import app.core.LabelHelper;
import app.core.NotePreferences;
import app.core.NoteSorter;

import app.dao.LabelDao;
import dao.NoteDao;

import app.dialog.CreateLabelDialog;
import app.dialog.NoteActionDialogs;

import app.drag.ItemMoveListener;
import app.drag.DragSortCallback;
import app.drag.ItemTouchListener;

import event.LabelSortEvent;
import event.LabelsChangedEvent;
import events.DataResetEvent;

import app.menu.LabelMenu;

import refresh.ListRefresher;

import app.skin.SkinManager;
import app.skin.Style;
import app.skin.TagApplier;

import task.TaskScheduler;
import app.thread.ThreadPool;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.view.GuideView;

import note.notepad.todo.notebook.R;

public class LabelEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes matched in onActivityResult, where each one picks the action to run on the
     * pending label after RESULT_OK.
     */
    private static final int REQUEST_RENAME_LABEL = 10001;
    private static final int REQUEST_DELETE_LABEL = 10002;
    private static final int REQUEST_UNLOCK_LABEL = 10003;
    private static final int REQUEST_LOCK_LABEL = 10004;
    private static final int REQUEST_OPEN_FOLDER = 10005;

    private LabelAdapter adapter;
    /**
     * Holds the label that the last menu or lock-verify request was for, so the action can still
     * run after another activity returns; onActivityResult consumes it.
     */
    private Label pendingLabel;

    private GuideView guideView;
    private RecyclerView recyclerView;
    /**
     * Replaced as a whole by onDataLoaded and handed by reference to the adapter, so drag moves
     * reorder this same list; showGuide reads entries 0 and 1 for the counts it draws.
     */
    List<Label> labels = new ArrayList<>();


    /**
     * Detaches the overlay and clears the field; markShown true writes the preference so the guide
     * never returns, while false only removes it so it can be rebuilt; if removeView throws, the
     * exception is printed, guideView stays set and nothing is written.
     */
    private void removeGuideView(boolean markShown) {
        if (guideView != null) {
            try {
                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                windowManager.removeView(guideView);
                guideView = null;
                if (markShown) {
                    NotePreferences.getInstance().setLabelEditGuideShown(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showGuide(boolean verticalLayout) {
        // 延迟以确保视图已经布局
        recyclerView.postDelayed(() -> {

            View allNotesView = null;
            View favoriteView = null;

            // 遍历RecyclerView的子视图
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View child = recyclerView.getChildAt(i);
                int position = recyclerView.getChildAdapterPosition(child);
                if (position == 0) {
                    allNotesView = child;
                } else if (position == 1) {
                    favoriteView = child;
                }
                if (allNotesView != null && favoriteView != null) break;
            }

            if (allNotesView != null && favoriteView != null) {

                guideView = new GuideView(this);
                int[] location1 = new int[2];
                int[] location2 = new int[2];
                allNotesView.getLocationOnScreen(location1);
                favoriteView.getLocationOnScreen(location2);


                int[] location = new int[2];
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                guideView.setLayoutParams(lp);
                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                // The overlay is a full-screen translucent panel over this activity;
                // FLAG_NOT_FOCUSABLE leaves key input with the activity, and FLAG_LAYOUT_IN_SCREEN
                // plus the short-edges cutout mode let it cover the whole screen so screen
                // coordinates line up with the highlight rects.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                }
                windowManager.addView(guideView, params);
                guideView.getLocationOnScreen(location);


                // Rects are in screen coordinates, e.g. a row at (0, 400) sized 1080x150 gives
                // Rect(0, 400, 1080, 550).
                Rect allNotesRect = new Rect(location1[0], location1[1], location1[0] + allNotesView.getWidth(), location1[1] + allNotesView.getHeight());
                Rect favoriteRect = new Rect(location2[0], location2[1], location2[0] + favoriteView.getWidth(), location2[1] + favoriteView.getHeight());

                guideView.setHighlightRects(allNotesRect, favoriteRect);

                // Bitmaps are built only once the row has a measured size; counts come from the
                // first two labels, falling back to 1 and 0 for a null entry.
                if (allNotesView.getWidth() > 0 && allNotesView.getHeight() > 0) {
                    int numberOfNotes1 = labels.get(0) != null ? labels.get(0).getCount() : 1;
                    int numberOfNotes2 = labels.get(1) != null ? labels.get(1).getCount() : 0;
                    guideView.buildGuideBitmaps(allNotesView.getWidth(), allNotesView.getHeight(), numberOfNotes1, numberOfNotes2);
                }
                // A tap removes the overlay and records the guide as shown, but only while it is
                // still attached.
                guideView.setOnGuideClickListener(() -> {
                    if (guideView.getParent() != null) {
                        removeGuideView(true);
                    }
                });
            }
        }, 300);  // 延迟确保布局稳定
    }

    @Override
    protected void onDataLoaded(Object id, Object data) {
        // The data is the list returned by loadData; it becomes both the activity's list and the
        // adapter's.
        labels = (List<Label>) data;
        adapter.setLabels(labels);
    }

    @Override
    public void onIntEvent(int event) {
        refreshData();
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        NavigationBarHelper.adjustStatusBarSpace(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setTitle(R.string.edit_labels);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        // Only the add-label button is routed to onClick, so that method needs no view check.
        findViewById(R.id.add_new_label).setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new LabelAdapter();
        recyclerView.setAdapter(adapter);
        //拖拽监听
        DragSortCallback callback = new DragSortCallback(null);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);

        refreshData();

        // The interstitial is requested only on a fresh start, not when the activity is recreated
        // from saved state.
        if (savedInstanceState == null) {
            AdManager.showFeatureInterstitial(this, null);
        }
        // The guide keeps being offered on each start until the preference is set by tapping it.
        if (!NotePreferences.getInstance().isLabelEditGuideShown()) {
            final boolean isVertical = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            showGuide(isVertical);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_label_edit;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The pending label is cleared before dispatch so a later result cannot reuse it; each
        // branch acts only on RESULT_OK with a label present, so cancelling verification for
        // REQUEST_OPEN_FOLDER opens nothing.
        Label label = pendingLabel;
        pendingLabel = null;
        if (requestCode == REQUEST_RENAME_LABEL) {
            if (resultCode == RESULT_OK && label != null)
                NoteActionDialogs.showRenameLabelDialog(this, label);
        } else if (requestCode == REQUEST_DELETE_LABEL) {
            if (resultCode == RESULT_OK && label != null)
                NoteActionDialogs.showDeleteLabelDialog(this, label);
        } else if (requestCode == REQUEST_UNLOCK_LABEL) {
            if (resultCode == RESULT_OK && label != null)
                LabelHelper.lockLabel(this, label, false);
        } else if (requestCode == REQUEST_OPEN_FOLDER) {
            if (resultCode == RESULT_OK && label != null)
                LabelNoteActivity.start(this, label);
        } else if (requestCode == REQUEST_LOCK_LABEL) {
            if (resultCode == RESULT_OK && label != null)
                LabelHelper.lockLabel(this, label, true);
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickUtil.canClick()) {
            new CreateLabelDialog(this).show();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The highlight rects belong to the old layout, so the overlay is removed without marking
        // it shown and built again for the new configuration while the guide is still pending.
        removeGuideView(false);
        if (!NotePreferences.getInstance().isLabelEditGuideShown()) {
            final boolean isVertical = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            showGuide(isVertical);
        }
    }

    @Override
    public void onEvent(Object event) {
        // Label changes and data resets both alter counts and order, so the whole list is
        // reloaded.
        if (event instanceof LabelsChangedEvent || event instanceof DataResetEvent) {
            refreshData();
        }
    }

    @Override
    protected Object loadData(Object id) {
        List<Label> labels = new ArrayList<>();
        // The all-notes entry is built fresh with the count for Label.ALL_NOTE, the stored labels
        // are appended, and NoteSorter.sortLabels decides the final order, including where the
        // all-notes entry lands.
        Label labelAllNote = LabelHelper.createAllNotesLabel(this);
        labelAllNote.setCount(NoteDao.getInstance().getNoteCount(Label.ALL_NOTE));
        labels.add(labelAllNote);

        List<Label> labelList = LabelDao.getInstance().getAllLabels();
        labels.addAll(labelList);


        return NoteSorter.sortLabels(labels);
    }

    /**
     * 标签列表适配器，处理拖拽排序
     */
    private class LabelAdapter extends RecyclerView.Adapter<LabelViewHolder> implements ItemMoveListener, TagApplier {

        /**
         * This is the same instance as the activity's list, so moves change it in place.
         */
        private List<Label> labels;

        @Override
        public void onItemMoved(int from, int to) {
            // With no list or an out-of-range index the move does nothing.
            if (labels != null && !(CollectionUtils.isOutOfBounds(labels, from) || CollectionUtils.isOutOfBounds(labels, to))) {
                Label item = labels.remove(from);
                labels.add(to, item);
                List<Label> sortedLabels = new ArrayList<>(labels.size() - 1);
                for (int i = 0; i < labels.size(); i++) {
                    Label label = labels.get(i);
                    // Sort indexes are rewritten from list position, e.g. moving index 3 to 1
                    // gives the moved label 1 and pushes the old 1 and 2 to 2 and 3.
                    label.setSort(i);
                    // Type-2 entries keep their index in preferences; all others are collected for
                    // the database update.
                    if (label.getType() == 2) {
                        NotePreferences.getInstance().setAllLabelSort(label.getSort());
                    } else {
                        sortedLabels.add(label);
                    }
                }
                // The write runs after a 500 ms scheduled delay and then on a pool thread, so the
                // main thread never touches the database here.
                TaskScheduler.schedule("updateLabelSort", new Runnable() {
                    @Override
                    public void run() {
                        ThreadPool.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                LabelDao.getInstance().updateSorts(sortedLabels);
                                // The sort event and the list refresh happen only after the new
                                // sorts are written.
                                EventBus.getInstance().postEvent(new LabelSortEvent());
                                ListRefresher.refreshList();
                            }
                        });
                    }
                }, 500);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull LabelViewHolder holder, int position) {
            // The skin is applied before binding so this adapter's apply handles the row's
            // itemBackground tag.
            SkinManager.getInstance().applyWithHandler(holder.itemView, this);
            holder.bind(labels.get(position), position);
        }

        @NonNull
        @Override
        public LabelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new LabelViewHolder(getLayoutInflater().inflate(R.layout.label_edit_item, parent, false));
        }

        public void setLabels(List<Label> labels) {
            this.labels = labels;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.size(labels);
        }

        @Override
        public boolean apply(Style style, Object o, View view) {
            if ("itemBackground".equals(o)) {
                // The row background becomes a ripple tinted with the style's primary tint and a
                // 24dp value converted to pixels; returning true marks the tag handled, and any
                // other tag returns false.
                ViewUtils.setBackground(view, DrawableUtils.createRipple(444499107, style.getPrimaryTint(), DensityUtils.dp2px(LabelEditActivity.this, 24f)));
                return true;
            }
            return false;
        }
    }

    private class LabelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemTouchListener {

        private Label label;
        private ImageView lockIcon;
        private ImageView moreIcon;
        private TextView titleView;
        private TextView countView;

        public LabelViewHolder(@NonNull View itemView) {
            super(itemView);
            lockIcon = itemView.findViewById(R.id.lock);
            moreIcon = itemView.findViewById(R.id.more);
            titleView = itemView.findViewById(R.id.title);
            countView = itemView.findViewById(R.id.count);
            moreIcon.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onItemClear() {
            // Drag feedback: onItemSelected dims the row to half opacity, and this restores it
            // when the drag ends.
            itemView.setAlpha(1);
        }

        @Override
        public void onItemSelected() {
            itemView.setAlpha(0.5f);
        }

        public void bind(Label label, int position) {
            this.label = label;
            // Only user labels (TYPE_LABELS) get the menu. INVISIBLE rather than GONE keeps the row
            // layout the same for all types.
            if (label.getType() != Label.TYPE_LABELS) {
                moreIcon.setVisibility(View.INVISIBLE);
            } else {
                moreIcon.setVisibility(View.VISIBLE);
            }
            // The lock icon appears only when the lock date is positive, the same test onClick
            // uses to require verification.
            lockIcon.setVisibility(label.getLockDate() > 0 ? View.VISIBLE : View.GONE);
            titleView.setText(label.getTitle());
            // The count is shown in parentheses, e.g. 5 becomes "(5)".
            countView.setText("(" + label.getCount() + ")");
        }

        @Override
        public void onClick(View v) {
            if (v == moreIcon) {
                // The label is stored before the menu opens so onActivityResult can still act on
                // it after a verify screen returns.
                pendingLabel = label;
                new LabelMenu(LabelEditActivity.this, label).show(v);
                return;
            }
            // A locked label opens only after LockVerifyActivity returns OK under
            // REQUEST_OPEN_FOLDER, while an unlocked one opens directly.
            if (label.getLockDate() > 0) {
                pendingLabel = label;
                LockVerifyActivity.start(LabelEditActivity.this, REQUEST_OPEN_FOLDER);
            } else {
                LabelNoteActivity.start(LabelEditActivity.this, label);
            }
        }
    }
}
