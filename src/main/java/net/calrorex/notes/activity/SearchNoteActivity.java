/*
 * Runs a note search screen that loads the labels and the notes of the search folder, then filters
 * and text-matches them in memory as the user types or picks a scope. loadData parses each note's
 * raw data once into a SearchResult, and onDataLoaded stores them in allItems before calling
 * refreshSearchResults. Three fields shared by these methods drive every refresh: allItems, the
 * trimmed keyword and currentFilter. refreshSearchResults first narrows allItems through
 * filterNotes(currentFilter), then matches the keyword. When there is no scope and no keyword, it
 * hides the result list and shows the type and label chooser instead.
 */
package net.calrorex.notes.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.flexbox.FlexboxLayout;
import com.prisario.richeditorlibrary.editor.EditorDataUtils;
import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.view.recycler.CatchExceptionLinearLayoutManager;

import app.notelist.NoteListAdapter;
import app.core.NotePreferences;
import app.core.NoteSorter;
import app.core.NoteUtils;
import popup.DismissablePopup;
import app.theme.Theme;
import app.theme.ThemeManager;
import emoji.EmojiTextProcessor;
import app.util2.ContextUtil;
import app.util2.DensityUtils;
import app.util2.KeyboardUtil;
import app.util2.ScreenUtils;
import app.util2.StatusBarUtil;
import app.ixtator.EmptyStateView;

import app.dao.LabelDao;
import dao.NoteDao;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.notepad.todo.notebook.R;

/**
 *  搜索笔记页面
 */
public class SearchNoteActivity extends BaseActivity implements View.OnClickListener, TextWatcher {


    private RecyclerView recyclerView;
    private EmptyStateView emptyViewHelper;

    private NoteListAdapter adapter;
    private ImageView clearButton;
    private View searchTypeLayout;
    private FrameLayout typeContainer;
    private FlexboxLayout labelLayout;

    /**
     * Cache of every loadable note with its parsed content, replaced on each load; searching and
     * filtering read only from this list, so a keystroke never queries the DAO.
     */
    private final List<SearchResult> allItems = new ArrayList<>();
    private EditText searchEdit;
    /**
     * Trimmed text of the search field; an empty value means no text matching is applied.
     */
    private String keyword = "";
    /**
     * Search scope: 0 means none, -1 to -6 are the content types set in onClick, and a positive
     * value is a label id set by a label chip.
     */
    private long currentFilter = 0L;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchNoteActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_note;
    }

    /**
     * Rebuilds the type chooser from the portrait or landscape layout. The old children are
     * removed, so click listeners and theming must be applied again to the freshly inflated views.
     * It is called from initViews and again from onConfigurationChanged.
     */
    private void setupConditionView(Configuration configuration) {
        typeContainer.removeAllViews();
        View.inflate(this, ScreenUtils.isLandscape(configuration) ? R.layout.activity_search_note_condition_layout_land : R.layout.activity_search_note_condition_layout, typeContainer);
        typeContainer.findViewById(R.id.ll_draw).setOnClickListener(this);
        typeContainer.findViewById(R.id.ll_checklist).setOnClickListener(this);
        typeContainer.findViewById(R.id.ll_image).setOnClickListener(this);
        typeContainer.findViewById(R.id.ll_record).setOnClickListener(this);
        typeContainer.findViewById(R.id.ll_reminder).setOnClickListener(this);
        typeContainer.findViewById(R.id.ll_file).setOnClickListener(this);
        ThemeManager.getInstance().applyTheme(typeContainer, this);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarHeight(findViewById(R.id.status_bar_space));

        View searchLayout = findViewById(R.id.title_layout);
        searchLayout.findViewById(R.id.menu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        clearButton = searchLayout.findViewById(R.id.search_clear);
        clearButton.setOnClickListener(this);
        searchEdit = searchLayout.findViewById(R.id.search_edit_text);
        searchEdit.addTextChangedListener(this);
        // Focus and the soft keyboard are requested 100 ms later through a posted runnable rather
        // than directly inside initViews.
        searchEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchEdit.requestFocus();
                KeyboardUtil.showSoftInput(searchEdit, SearchNoteActivity.this);
            }
        }, 100);

        recyclerView = findViewById(R.id.recyclerView);
        // The adapter must exist before updateLayoutManager runs, because that method calls
        // setStaggered and setViewType on it.
        adapter = new NoteListAdapter(this, recyclerView);
        updateLayoutManager(getResources().getConfiguration());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Item decorations are recomputed once scrolling stops, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    recyclerView.invalidateItemDecorations();
                }
            }
        });
        // Switches between the list and the empty placeholder; refreshSearchResults decides which
        // one is shown.
        emptyViewHelper = new EmptyStateView(recyclerView, findViewById(R.id.layout_list_empty));
        emptyViewHelper.setEmptyImageRes(R.mipmap.note_serach_none);
        emptyViewHelper.setEmptyMessage(getString(R.string.search_note_empty));
        searchTypeLayout = findViewById(R.id.search_type_layout);
        typeContainer = searchTypeLayout.findViewById(R.id.search_type_container);
        labelLayout = searchTypeLayout.findViewById(R.id.fl_category);
        // Needs typeContainer, so it must run after the lookups above.
        setupConditionView(getResources().getConfiguration());
        // Starts the first load through loadData(); results are only shown after onDataLoaded
        // fills allItems.
        onDataChanged(0);
    }

    /**
     * Builds one wrap-content chip with fixed dp margins and a 32 dp height; the night flag picks
     * the background and a translucent text colour. Tapping it scopes the search to that label's
     * id, shows the label title in the hint and refreshes at once.
     */
    private View createLabelView(Label label, boolean isNight) {
        TextView labelView = (TextView) getLayoutInflater().inflate(R.layout.layout_label_item, null);
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = DensityUtils.dp2px(this, 10f);
        layoutParams.height = DensityUtils.dp2px(this, 32f);
        layoutParams.topMargin = DensityUtils.dp2px(this, 8f);
        labelView.setLayoutParams(layoutParams);
           labelView.setText(label.getTitle());
        labelView.setBackgroundResource(isNight ? R.drawable.search_item_selector_night : R.drawable.search_item_selector);
        labelView.setTextColor(isNight ? 0x8affffff : 0x99000000);
        labelView.setVisibility(View.VISIBLE);
        labelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentFilter=label.getId();
                searchEdit.setHint(ContextUtil.getStringSafe(SearchNoteActivity.this,R.string.search_in_label_hint,label.getTitle()));
                refreshSearchResults();
            }
        });
        return labelView;
    }

    @Override
    protected Object loadData(Object param) {
        // Labels and notes are both sorted here, so chips and results appear in sorted order
        // without further sorting on each refresh.
        List<Label> labels = LabelDao.getInstance().getAllLabels();
        NoteSorter.sortLabels(labels);

        List<Note> notes = NoteDao.getInstance().getNotesByFolder(Label.SEARCH_NOTE);
        NoteSorter.sortNotes("key_sort_by_all", notes);
        ArrayList<SearchResult> searchResults = new ArrayList<>(notes.size());
        for (Note note : notes) {
            // Each note's raw JSON is parsed once per load; filterNotes and the keyword match
            // reuse these entities on every keystroke.
            List<DataEntity> list = NoteRawJsonUtil.parse(note.getData());
            searchResults.add(new SearchResult(note, list));
        }
        return new SearchLoadResult(labels, searchResults);
    }

    @Override
    protected void onDataLoaded(Object param, Object result) {
        // Results of any other type are ignored, leaving the current list untouched.
        if (result instanceof SearchLoadResult) {
            SearchLoadResult loadResult = (SearchLoadResult) result;
            renderLabels(loadResult.labels);
            allItems.clear();
            // After the cache is swapped, refreshSearchResults reapplies the current scope and
            // keyword, so a reload keeps what the user was viewing.
            allItems.addAll(loadResult.results);
            refreshSearchResults();
        }
    }

    /**
     * Redraws all label chips from scratch, taking the night flag from the current theme once for
     * every chip.
     */
    private void renderLabels(List<Label> labels) {
        boolean isNight = ThemeManager.getInstance().getCurrentTheme().isNight();
        labelLayout.removeAllViews();
        for (Label label : labels) {
            // Labels with an empty title get no chip.
            if (TextUtils.isEmpty(label.getTitle())) {
                continue;
            }
            labelLayout.addView(createLabelView(label, isNight));
        }
    }

    @Override
    public boolean applyTheme(Theme theme, Object view, View root) {
        if ("searchTypeBackground".equals(view)) {
            root.setBackgroundResource(theme.isLight() ? R.drawable.search_item_selector : R.drawable.search_item_selector_night);
            return true;
        }
        if ("searchType".equals(view)) {
            if (root instanceof ImageView) {
                ((ImageView) root).setColorFilter(theme.isLight() ? 0xff000000 : 0xffffffff);
            }
            return true;
        }
        if ("searchEditBg".equals(view)) {
            root.setBackgroundResource(theme.isLight() ? R.drawable.search_edit_bg_b : R.drawable.search_edit_bg_w);
            return true;
        }
        if ("searchClear".equals(view)) {
            if (root instanceof ImageView) {
                ((ImageView) root).setImageResource(theme.isLight() ? R.drawable.vector_search_clear_b : R.drawable.vector_search_clear_w);
                root.setBackgroundResource(theme.isLight() ? R.drawable.b_selector_image_bg_ab : R.drawable.b_selector_image_bg_aw);
            }
            return true;
        }
        return super.applyTheme(theme, view, root);
    }

    @Override
    public void onDataChanged(int loadType) {
        // Every data change reloads the full label and note lists whatever the load type.
        loadData();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the adapter, guarded for a result that arrives before initViews has
        // created it.
        if (adapter != null) {
            adapter.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // With a scope active, back leaves the screen open and resets the search instead. Clearing
        // the text fires onTextChanged, and with filter 0 and an empty keyword that brings the
        // chooser back; filterNotes also restores the default hint.
        if (currentFilter!=0) {
            currentFilter = 0L;
            searchEdit.setText("");
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();

        if (viewId == R.id.search_clear) {
            // Clearing also drops any scope, so the chooser reappears rather than an unfiltered
            // list of every note.
            if (currentFilter!=0) {
                currentFilter = 0;
            }
            searchEdit.setText("");
        } else if (viewId == R.id.ll_draw) {
            // Each type button stores its negative code, shows the category name as the hint and
            // refreshes right away, even with an empty keyword.
            currentFilter=-1;
            searchEdit.setHint(R.string.doodles);
            refreshSearchResults();
        } else if (viewId == R.id.ll_checklist) {
            currentFilter=-2;
            searchEdit.setHint(R.string.lists);
            refreshSearchResults();
        } else if (viewId == R.id.ll_image) {
            currentFilter=-3;
            searchEdit.setHint(R.string.images);
            refreshSearchResults();
        } else if (viewId == R.id.ll_reminder) {
            currentFilter=-4;
            searchEdit.setHint(R.string.reminders);
            refreshSearchResults();
        } else if (viewId == R.id.ll_record) {
            currentFilter=-5;
            searchEdit.setHint(R.string.recordings);
            refreshSearchResults();
        } else if (viewId == R.id.ll_file) {
            currentFilter=-6;
            searchEdit.setHint(R.string.files);
            refreshSearchResults();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The chooser layout and the span count both depend on orientation, so both are rebuilt;
        // open popups are dismissed as well.
        setupConditionView(newConfig);
        updateLayoutManager(newConfig);
        DismissablePopup.dismissAll();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Emoji processing covers only the changed span, from start to start + count.
        EmojiTextProcessor.getInstance().process(this, s, start, count + start);
        // Trimming means input made only of spaces counts as empty, which shows the chooser again.
        this.keyword = s != null ? s.toString().trim() : "";
        // INVISIBLE rather than GONE keeps the space of the clear button in the layout.
        clearButton.setVisibility(TextUtils.isEmpty(keyword) ? View.INVISIBLE : View.VISIBLE);
        refreshSearchResults();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Returns the subset of allItems for a scope code by testing each item's parsed entities, its
     * alert date or its label id. Code 0, and any value outside -6 to -1 that is not positive,
     * returns every item and resets the hint as a side effect.
     */
    private List<SearchResult> filterNotes(long filterId) {
        List<SearchResult> result = new ArrayList<>();
        if (filterId == -1) {
            for (SearchResult item : allItems) {
                if (EditorDataUtils.hasDoodle(item.dataEntities)) {
                    result.add(item);
                }
            }
        } else if (filterId == -2) {
            for (SearchResult item : allItems) {
                if (EditorDataUtils.hasCheckList(item.dataEntities)) {
                    result.add(item);
                }
            }
        } else if (filterId == -3) {
            for (SearchResult item : allItems) {
                if (EditorDataUtils.hasImage(item.dataEntities, false)) {
                    result.add(item);
                }
            }
        } else if (filterId == -4) {
            for (SearchResult item : allItems) {
                // Reminders are recognised by a positive alert date, not by the parsed content.
                if (item.note.getAlertDate() > 0L) {
                    result.add(item);
                }
            }
        } else if (filterId == -5) {
            for (SearchResult item : allItems) {
                if (EditorDataUtils.hasAudio(item.dataEntities)) {
                    result.add(item);
                }
            }
        } else if (filterId == -6) {
            for (SearchResult item : allItems) {
                if (EditorDataUtils.hasFile(item.dataEntities)) {
                    result.add(item);
                }
            }
        } else if (filterId > 0) {
            for (SearchResult item : allItems) {
                if (item.note.getLabelId() == filterId) {
                    result.add(item);
                }
            }
            return result;
        }else{
            searchEdit.setHint(getString(R.string.search_your_notes));
            // Copies all items into a new list, so callers never change allItems itself.
            result.addAll(allItems);
        }
        return result;
    }

    /**
     * Combines scope and keyword: the keyword is lowercased once and tested against each scoped
     * item's entities. For example, with filter -2 and keyword "Milk", only checklist notes whose
     * content matches "milk" are kept.
     */
    public void refreshSearchResults() {
        List<SearchResult> scopedItems = filterNotes(currentFilter);
        List<Note> notes = new ArrayList<>();
        if (!TextUtils.isEmpty(keyword)) {
            String lowerText = keyword.toLowerCase();
            for (SearchResult item : scopedItems) {
                Note note = item.note;
                if (NoteUtils.containsText(item.dataEntities, lowerText)) {
                    notes.add(note);
                }
            }
        } else {
            for (SearchResult item : scopedItems) {
                notes.add(item.note);
            }
        }
        // The idle state shows no notes and never the empty placeholder; the chooser is visible
        // instead.
        if (currentFilter==0 && TextUtils.isEmpty(keyword)){
            notes.clear();
            adapter.setNotes(notes);
            emptyViewHelper.showContent();
            searchTypeLayout.setVisibility(View.VISIBLE);
        }else {
            // The keyword is passed along with the notes on every non-idle refresh.
            adapter.updateNotes(notes, keyword);
            // The empty placeholder follows the adapter's count after the update, not the size of
            // the list passed in.
            if (adapter.getItemCount() == 0) {
                emptyViewHelper.showEmpty();
            } else {
                emptyViewHelper.showContent();
            }
            searchTypeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses between a staggered grid and a linear list from the stored view type and tells the
     * adapter which mode is active. It does nothing before recyclerView is set.
     */
    public void updateLayoutManager(Configuration newConfig) {
        if (recyclerView != null) {
            int viewType = NotePreferences.getInstance().getViewAs();
            RecyclerView.LayoutManager layoutManager;
            // view type 2 shows the notes as a staggered grid
            if (viewType == 2) {
                boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
                // This starting value is always replaced below: a tablet gets 4 columns in
                // landscape and 3 in portrait, a phone 3 in landscape and 2 in portrait.
                int spanCount = 2;
                if (ScreenUtils.isTablet(this)) {
                    spanCount = isLandscape ? 4 : 3;
                } else {
                    spanCount = isLandscape ? 3 : 2;
                }
                layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
                adapter.setStaggered(true);
            } else {
                // Every view type other than 2 uses a single-column linear list.
                layoutManager = new CatchExceptionLinearLayoutManager(this);
                adapter.setStaggered(false);
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter.setViewType(viewType);
        }
    }


    /**
     * Pairs a note with its parsed content so that filtering and matching do not parse the note
     * again.
     */
    private static class SearchResult {
        public Note note;
        public List<DataEntity> dataEntities;

        public SearchResult(Note note, List<DataEntity> dataEntities) {
            this.note = note;
            this.dataEntities = dataEntities;
        }
    }

    /**
     * Carries both sorted lists from loadData to onDataLoaded as one result object.
     */
    private static class SearchLoadResult {
        public List<Label> labels;
        public List<SearchResult> results;

        public SearchLoadResult(List<Label> labels, List<SearchResult> results) {
            this.labels = labels;
            this.results = results;
        }
    }
}
