/*
 * A searchable dialog lists labels in two groups and, when one is tapped, opens the widget label
 * settings screen for it. The base group holds three fixed labels from LabelFactory; the category
 * group holds an all-notes label plus the stored labels, sorted by NoteSorter. onCreateContentView
 * builds the base group, wires the views and calls reload. loadData produces the category list,
 * and onDataLoaded stores it and refreshes. onQueryChanged filters both groups by the search
 * query, rebuilds both flexboxes and toggles the empty state and each group's visibility.
 */
package dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

import app.core.LabelFactory;
import app.core.NoteSorter;
import app.util2.DensityUtils;
import app.util2.ScreenUtils;
import app.dao.LabelDao;
import net.calrorex.notes.activity.WidgetSettingsLabelActivity;
import net.calrorex.notes.entity.Label;
import note.notepad.todo.notebook.R;
import app.theme.Theme;
import app.theme.ThemeManager;
import app.ixtator.EmptyStateView;

public class SelectLabelDialog extends SearchDialog {

    /**
     * The fixed group, rebuilt each time the content view is created.
     */
    private final List<Label> baseLabels = new ArrayList<Label>();
    /**
     * Filled by onDataLoaded. It is empty until loading finishes, so the first onQueryChanged
     * shows only the base labels.
     */
    private final List<Label> categoryLabels = new ArrayList<Label>();
    
    private View baseCategoryContainer;
    private View categoryContainer;
    private FlexboxLayout categoryFlexbox;
    private FlexboxLayout baseCategoryFlexbox;
    private TextView baseCategoryView;
    private TextView categoryView;
    private EmptyStateView emptyStateView;

    /**
     * Rebuilds the chips from scratch on every call. Labels with an empty title are skipped here
     * but still count as non-empty in the checks in onQueryChanged.
     */
    private void showCategoryLabels(List<Label> labels) {
        final Theme theme = ThemeManager.getInstance().getCurrentTheme();
        final boolean isDarkBackground = theme.isDarkBackground();
        categoryView.setTextColor(isDarkBackground ? 0xffffffff : 0xcc000000);
        categoryFlexbox.removeAllViews();
        
        for (Label label : labels) {
            final String title = label.getTitle();
            if (TextUtils.isEmpty(title)) {
                continue;
            }
            categoryFlexbox.addView(createLabelView(label, isDarkBackground));
        }
    }
    
    // 构建基础标签列表
    private List<Label> buildBaseLabels() {
        List<Label> base = new ArrayList<>();
        base.add(LabelFactory.createPinLabel(activity));
        base.add(LabelFactory.createFavoriteLabel(activity));
        base.add(LabelFactory.createRemindersLabel(activity));
        return base;
    }

    private View createLabelView(final Label label, boolean isDarkBackground) {
        // Inflated without a parent, so the layout params are set explicitly: a 10dp right margin,
        // a 36dp height and a 16dp top margin.
        final TextView labelView = (TextView) getLayoutInflater().inflate(R.layout.layout_label_item, null);
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = DensityUtils.dpToPx(activity, 10);
        lp.height = DensityUtils.dpToPx(activity, 36);
        lp.topMargin = DensityUtils.dpToPx(activity, 16);
        labelView.setLayoutParams(lp);
        labelView.setText(label.getTitle());
        labelView.setBackgroundResource(isDarkBackground ? R.drawable.search_item_selector_night : R.drawable.search_item_selector);
        labelView.setTextColor(isDarkBackground ? 0xccffffff : 0xcc000000);
        labelView.setVisibility(View.VISIBLE);
        labelView.setOnClickListener(v -> onLabelSelected(label));
        return labelView;
    }

    /**
     * Launches the settings screen with the label id and the skin id from the arguments, using -1
     * if the skin id is absent. With no arguments it only logs. The dialog closes in both cases.
     */
    private void onLabelSelected(Label label) {
        final Bundle bundle = getArguments();
        if (bundle != null) {
            long labelTag = label.getId();
            int skinId = bundle.getInt("KEY_SKIN_ID", -1);
            WidgetSettingsLabelActivity.launch(activity, labelTag, skinId);
        } else {
            Log.w("myout", "Invalid arguments!");
        }
        dismiss();
    }

    private void showBaseLabels(List<Label> labels) {
        final Theme theme = ThemeManager.getInstance().getCurrentTheme();
        final boolean isDarkBackground = theme.isDarkBackground();
        baseCategoryView.setTextColor(isDarkBackground ? 0xffffffff : 0xcc000000);
        baseCategoryFlexbox.removeAllViews();

        for (Label label : labels) {
            final String title = label.getTitle();
            if (TextUtils.isEmpty(title)) {
                continue;
            }
            baseCategoryFlexbox.addView(createLabelView(label, isDarkBackground));
        }
    }

    @Override
    protected Object loadData(Object object) {
        List<Label> labels = new ArrayList<Label>();
        // The all-notes label is added before sorting, so where it appears depends on NoteSorter.
        labels.add(LabelFactory.createAllNotesLabel(activity));
        labels.addAll(LabelDao.getInstance().getAllLabels());
        return NoteSorter.sortLabels(labels);
    }

    @Override
    protected void onDataLoaded(Object param, Object result) {
        categoryLabels.clear();
        // The result is the sorted list returned by loadData.
        categoryLabels.addAll((List) result);
        onQueryChanged();
    }

    public static SelectLabelDialog newInstance(int skinId) {
        final SelectLabelDialog dialog = new SelectLabelDialog();
        final Bundle bundle = new Bundle();
        bundle.putInt("KEY_SKIN_ID", skinId);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getMaxHeight(Configuration config) {
        // Caps the height at 80% of the screen in landscape and 60% otherwise. For example, a
        // 2000px screen in portrait gives 1200px.
        float fraction = config.orientation == Configuration.ORIENTATION_LANDSCAPE ? 0.8F : 0.6F;
        return (int) (ScreenUtils.getScreenHeight(activity) * fraction);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        final View contentView = inflater.inflate(R.layout.dialog_select_label, parent, false);
        // Clears the list before adding so a recreated view does not show the base labels twice.
        baseLabels.clear();
        baseLabels.addAll(buildBaseLabels());
        
        initTitle(contentView, R.string.select_a_label);
        initSearch(contentView);

        baseCategoryContainer = contentView.findViewById(R.id.base_category_layout);
        baseCategoryView = baseCategoryContainer.findViewById(R.id.category);
        baseCategoryView.setText(R.string.base_category);
        baseCategoryFlexbox = baseCategoryContainer.findViewById(R.id.fl_category);

        categoryContainer = contentView.findViewById(R.id.category_layout);
        categoryFlexbox = categoryContainer.findViewById(R.id.fl_category);
        categoryView = categoryContainer.findViewById(R.id.category);
        
        emptyStateView = new EmptyStateView(contentView.findViewById(com.haibin.calendarview.R.id.scrollView), contentView.findViewById(R.id.layout_list_empty));
        emptyStateView.setEmptyMessage(getString(R.string.label_all_list_empty));
        searchEdit.setHint(getString(R.string.search_your_label));
        // The first call shows the base labels at once. reload then fetches the stored labels,
        // which appear through onDataLoaded.
        onQueryChanged();
        reload();
        return contentView;
    }

    @Override
    public void onQueryChanged() {
        List<Label> baseList = new ArrayList<Label>();
        List<Label> categoryList = new ArrayList<Label>();
        
        boolean hasKey = !TextUtils.isEmpty(query);
        if (hasKey) {
            // The query is lowercased once, and the lowered form is passed to
            // LabelFactory.matchesTitle for every label.
            String lowerCaseQuery = query.toLowerCase();
            for (Label label : baseLabels) {
                if (LabelFactory.matchesTitle(label, lowerCaseQuery)) { 
                    baseList.add(label);
                }
            }
            
            for (Label label : categoryLabels) {
                if (LabelFactory.matchesTitle(label, lowerCaseQuery)) {
                    categoryList.add(label);
                }
            }
            
        } else {
            baseList.addAll(baseLabels);
            categoryList.addAll(categoryLabels);
        }
        
        showBaseLabels(baseList);
        showCategoryLabels(categoryList);
        // The empty state shows only when both lists are empty. Each group's container is hidden
        // separately when its own list is empty.
        if (baseList.isEmpty() && categoryList.isEmpty()) {
            emptyStateView.showEmpty();
        } else {
            emptyStateView.showContent();
        }
        
        baseCategoryContainer.setVisibility(baseList.isEmpty() ? View.GONE : View.VISIBLE);
        categoryContainer.setVisibility(categoryList.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
