/*
 * A focusable PopupWindow that closes on outside touches, with rows taken from createItems.
 * inflateContent inflates the layout and passes it to onContentCreated, which adds the rows and
 * then sets the background, size, focus and animation. show inflates first if that has not
 * happened yet, places the popup over the anchor through computeLocation and dims the window
 * behind. Subclasses adjust the popup through the protected hooks, and measureWidth depends on the
 * rows already being in contentView.
 */
package app.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisario.base.activity.BActivity;

import java.util.ArrayList;
import java.util.List;

import app.theme.Theme;
import app.theme.ThemeAware;
import app.theme.ThemeManager;
import note.notepad.todo.notebook.R;

/**
 * Popup menu of PopupItem rows. The content is the layout of getLayoutId (or a plain list), with
 * one row per item of createItems in its popup_list container. A popup built with init true
 * inflates its content at once; otherwise the subclass calls inflateContent when its own fields
 * are set.
 */
public abstract class BaseListPopup<T extends BActivity> extends PopupWindow implements ThemeAware {
    /**
     * The owning activity: it inflates the rows, resolves their strings and supplies the window
     * manager used for dimming.
     */
    protected final T activity;
    /**
     * Null until inflateContent runs; show checks it so that content is inflated only once.
     */
    protected View contentView;
    protected View anchorView;
    /**
     * Empty until onContentCreated replaces it with the result of createItems.
     */
    protected List<PopupItem> items = new ArrayList<>();

    public BaseListPopup(T activity, boolean init) {
        super(activity);
        this.activity = activity;
        setFocusable(true);
        setOutsideTouchable(true);
        // With init false the subclass must call inflateContent (or leave it to show) once the
        // fields that createItems reads are set, because code here runs before the subclass
        // constructor body.
        if (init) {
            inflateContent();
        }
    }

    protected void inflateContent() {
        int layoutId = getLayoutId();
        // A layout id of 0 falls back to the plain list layout; inflating with no parent means the
        // root's layout params are not applied.
        contentView = LayoutInflater.from(activity).inflate(layoutId != 0 ? layoutId : R.layout.popup_list_layout, null);
        onContentCreated(contentView);
    }

    protected void onContentCreated(View contentView) {
        // createItems runs once per inflation, and any earlier items are replaced.
        items = createItems();
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        ViewGroup list = contentView.findViewById(R.id.popup_list);
        // A custom layout without a popup_list container gets no rows but is still shown and
        // sized.
        if (list != null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            for (final PopupItem item : items) {
                View row = inflater.inflate(R.layout.popup_list_item, list, false);
                // Every row is forced to getItemHeight, which is 48dp by default.
                row.getLayoutParams().height = getItemHeight(activity);
                bindIcon(row.findViewById(R.id.popup_item_icon), item, theme);
                bindText(row.findViewById(R.id.popup_item_text), item, theme);
                // A disabled row, such as a section row, keeps its listener but does not react to
                // taps.
                row.setEnabled(!item.isDisabled());
                row.setOnClickListener(v -> onItemClick(item));
                list.addView(row);
            }
        }
        setContentView(contentView);
        Drawable background = getPopupBackground();
        setBackgroundDrawable(background);
        // Width is measured only after the rows are added, so the popup fits its widest row;
        // height defaults to wrap content.
        setWidth(measureWidth(items));
        setHeight(measureHeight(items));
        // Replaces the constructor's setFocusable(true) with isTouchModal, so a subclass that
        // returns false there lets touches reach the window behind.
        setFocusable(isTouchModal());
        int animStyle = getAnimStyleRes();
        // 0 keeps the PopupWindow's default animation.
        if (animStyle != 0) {
            setAnimationStyle(animStyle);
        }
    }

    protected int getLayoutId() {
        return 0;
    }

    protected abstract List<PopupItem> createItems();

    /**
     * By default a click only closes the popup; subclasses override this to act on the item.
     */
    protected void onItemClick(PopupItem item) {
        dismiss();
    }

    protected Drawable getPopupBackground() {
        return ThemeManager.getInstance().getCurrentTheme().loadDialogTheme(activity);
    }

    protected boolean isDimBehind() {
        return true;
    }

    /**
     * Whether touches outside the popup are kept from the window behind (the popup takes focus).
     */
    @Override
    public boolean isTouchModal() {
        return true;
    }

    protected boolean shouldAlignToEnd() {
        return false;
    }

    /**
     * 48dp converted with the display density, for example 144 px at density 3.0.
     */
    protected int getItemHeight(Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics());
    }

    protected int getAnimStyleRes() {
        return 0;
    }

    protected int getGravity() {
        return Gravity.TOP | Gravity.START;
    }

    protected String getTextById(int id) {
        return activity.getString(id);
    }

    protected void bindIcon(ImageView iconView, PopupItem item, Theme theme) {
        if (item.getIconRes() != 0) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(item.getIconRes());
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    protected void bindText(TextView textView, PopupItem item, Theme theme) {
        textView.setText(item.getText(activity));
        textView.setTextColor(theme.getPopupTextColor());
    }

    /**
     * The content's own width, measured without limits.
     */
    protected int measureWidth(List<PopupItem> items) {
        // UNSPECIFIED lets every row take its natural width. This needs contentView to be inflated
        // already.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return contentView.getMeasuredWidth();
    }

    protected int measureHeight(List<PopupItem> items) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Screen position of the popup's top-left corner: over the anchor, from its start or, with
     * shouldAlignToEnd, ending at its end.
     */
    protected int[] computeLocation(View anchor) {
        int[] pos = new int[2];
        anchor.getLocationOnScreen(pos);
        if (shouldAlignToEnd()) {
            // Moves the popup left so that its right edge meets the anchor's: an anchor at x 500
            // with width 200 and a popup 300 wide gives x 400.
            pos[0] = pos[0] + anchor.getWidth() - getWidth();
        }
        return pos;
    }

    public void show(View anchor) {
        anchorView = anchor;
        // Content is still missing here when the popup was built with init false.
        if (contentView == null) {
            inflateContent();
        }
        int[] pos = computeLocation(anchor);
        // With the default TOP|START gravity the coordinates are the anchor's own screen corner,
        // so the popup covers the anchor.
        showAtLocation(anchor, getGravity(), pos[0], pos[1]);
        if (isDimBehind()) {
            // The root of the content is the popup window's own view, so the dim flag is set on
            // the popup's window params after it is shown.
            View container = getContentView().getRootView();
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            if (container.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) container.getLayoutParams();
                params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                // Darkens the windows behind by 30 percent.
                params.dimAmount = 0.3f;
                windowManager.updateViewLayout(container, params);
            }
        }
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        // Returns false so that tagged views inside the popup keep the default styling.
        return false;
    }
}
