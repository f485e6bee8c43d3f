/*
 * Abstract base for a bottom-style search dialog. A subclass calls initTitle and initSearch on its
 * layout and overrides onQueryChanged, which runs after every text edit with the trimmed text
 * already in query. The clear button empties the field, and that edit goes through the same
 * watcher path. The height is 70% of the screen in portrait and 80% in landscape, with only the
 * top corners rounded. Theming tries the widget theme rules first and then the parent's.
 */
package dialog;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.ThemedFragment;
import app.image.AppConfig;
import net.calrorex.notes.activity.WidgetSelectBaseActivity;
import note.notepad.todo.notebook.R;
import app.theme.Theme;
import app.theme.ThemeManager;
import app.util2.DensityUtils;
import app.util2.KeyboardUtil;
import app.util2.ScreenUtils;

public abstract class SearchDialog extends ThemedFragment implements View.OnClickListener, TextWatcher {
    protected EditText searchEdit;
    protected ImageView clearButton;
    /**
     * Trimmed search text; empty, never null, after any edit.
     */
    protected String query = "";

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        // Widget-selection theme rules take precedence over the parent's handling.
        if (WidgetSelectBaseActivity.applyWidgetTheme(activity, theme, tag, view)) {
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    public boolean isThemeEnabled() {
        // Only pages listed by AppConfig.isSkinnedPage follow AppConfig.enabled; every other page
        // returns false.
        if (AppConfig.isSkinnedPage(this)) {
            return AppConfig.enabled;
        }
        return false;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Visibility is decided before trimming, so a field holding only spaces shows the clear
        // button while query becomes "".
        query = s != null ? s.toString() : "";
        clearButton.setVisibility(TextUtils.isEmpty(query) ? View.INVISIBLE : View.VISIBLE);
        query = query.trim();
        // Depends on initSearch having run, since clearButton is set only there.
        onQueryChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    protected void onQueryChanged() {}

    @Override
    protected float getDimAmount() {
        return 0.5f;
    }

    @Override
    protected int getDialogHeight(Configuration newConfig) {
        // Example: a 2000 px tall screen in portrait gives 1400 px; in landscape the factor is
        // 0.8.
        float factor = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 0.8f : 0.7f;
        return (int) (ScreenUtils.getScreenHeight(activity) * factor);
    }

    @Override
    protected boolean isExpanded() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Emptying the field fires afterTextChanged, which hides the clear button and reports an
        // empty query.
        searchEdit.setText("");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    protected void initSearch(View view) {
        View searchLayout = view.findViewById(R.id.search_layout);
        clearButton = searchLayout.findViewById(R.id.search_clear);
        clearButton.setOnClickListener(this);
        searchEdit = searchLayout.findViewById(R.id.search_edit_text);
        searchEdit.addTextChangedListener(this);
        // The search key only hides the keyboard and consumes the action; any other action returns
        // false for default handling.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtil.hideSoftInput(searchEdit, activity);
                return true;
            }
            return false;
        });
    }

    protected void initTitle(View view, int title) {
        View titleLayout = view.findViewById(R.id.title_layout);
        ((TextView) titleLayout.findViewById(R.id.dialog_title)).setText(title);
        titleLayout.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        int radius = DensityUtils.dpToPx(activity, 16.0f);
        // White on light backgrounds, a dark grey otherwise, with a 16 dp radius.
        int color = ThemeManager.getInstance().getCurrentTheme().isLightBackground() ? Color.WHITE : 0xFF202225;
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        float cornersRadius = radius;
        // Only the top corners are rounded
        background.setCornerRadii(new float[]{cornersRadius, cornersRadius, cornersRadius, cornersRadius, 0, 0, 0, 0});
        return background;
    }
}
