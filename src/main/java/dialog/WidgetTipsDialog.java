/*
 * Walks the user through four widget tips, each an image page in a ViewPager with a caption, a row
 * of indicator dots and left and right arrows. onCreateView builds the tip list, hands a copy to
 * TipsPagerAdapter and creates one dot per tip. It then calls onPageSelected(0) to set the first
 * caption, dot and arrow states. Swipes and arrow clicks both change the pager's page, and
 * onPageSelected keeps caption, dots and arrows in step with it. The root frame's aspect ratio
 * switches between portrait and landscape values on creation and on configuration changes.
 */
package dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welmerix.common.view.square.SquareFrameLayout;
import com.welmerix.common.view.square.SquareMeasureFactory;

import java.util.ArrayList;
import java.util.List;

import note.notepad.todo.notebook.R;

import app.dialog.ThemedDialogFragment;

import app.util.ColorUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.ScreenUtils;
import app.util2.ViewUtils;

import popup.DialogActions;

import app.theme.Theme;
import app.theme.ThemeManager;

public class WidgetTipsDialog extends ThemedDialogFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private List<TipItem> tips;
    private ViewPager tipPager;
    private LinearLayout indicatorLayout;
    private ImageView leftButton;
    private ImageView rightButton;
    private SquareFrameLayout squareFrame;
    private TextView messageView;

    /**
     * Holds its own copy of the tips, so later changes to the dialog's list do not reach the pager
     * until setTips is called again. Each page view serves as its own key object, which is why
     * isViewFromObject compares by identity and destroyItem removes the object directly.
     */
    private class TipsPagerAdapter extends PagerAdapter {
        private final List<TipItem> tips = new ArrayList<>();

        public void setTips(List<TipItem> list) {
            this.tips.clear();
            this.tips.addAll(list);
            notifyDataSetChanged();
        }

        @Override // androidx.viewpager.widget.PagerAdapter
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override // androidx.viewpager.widget.PagerAdapter
        public int getCount() {
            return this.tips.size();
        }

        @Override // androidx.viewpager.widget.PagerAdapter
        public Object instantiateItem(ViewGroup container, int position) {
            TipItem tipItem = this.tips.get(position);
            // The item layout's root must be an ImageView, as the cast below assumes.
            View viewInflate = WidgetTipsDialog.this.getLayoutInflater().inflate(R.layout.dialog_widget_item, container, false);
            ((ImageView) viewInflate).setImageResource(tipItem.imageRes);
            container.addView(viewInflate);
            return viewInflate;
        }

        @Override // androidx.viewpager.widget.PagerAdapter
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * The constructor takes the caption string resource first, then the image resource shown on
     * the page.
     */
    private class TipItem {
        private int imageRes;
        private int titleRes;

        public TipItem(int titleRes, int imageRes) {
            this.titleRes = titleRes;
            this.imageRes = imageRes;
        }
    }

    /**
     * The check covers a configuration change arriving while the root frame is not yet assigned.
     * Landscape uses ratio 0.5625, portrait 1.56.
     */
    private void updateSquare(Configuration configuration) {
        if (this.squareFrame != null) {
            SquareMeasureFactory.MeasureStrategy square = SquareMeasureFactory.createStrategy(0, ScreenUtils.isLandscape(configuration) ? 0.5625f : 1.56f);
            this.squareFrame.setSquare(square);
        }
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        // Arrow views tagged dialogArrow get a tint built from the primary and accent colors and a
        // background in the surface color; other tags use the base handling.
        if (!"dialogArrow".equals(tag)) {
            return super.applyTheme(theme, tag, view);
        }
        int accentColor = theme.getAccentColor();
        int primaryColor = theme.getPrimaryColor();
        ImageViewCompat.setImageTintList((ImageView) view, ColorUtils.createThemeTint(primaryColor, accentColor));
        ViewUtils.setBackground(view, DrawableUtils.createBackground(0, theme.getSurfaceColor()));
        return true;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        int id = view.getId();
        int next = -1;
        // The arrows stop at the ends instead of wrapping: left does nothing on the first tip, and
        // right does nothing on the last. With four tips, right from index 3 gives 4, which is not
        // below 4, so the pager does not move.
        if (id == R.id.dialog_widget_left) {
            int currentItem = this.tipPager.getCurrentItem() + (-1);
            if (currentItem >= 0) {
                this.tipPager.setCurrentItem(currentItem);
                return;
            }
            return;
        }
        if (id == R.id.dialog_widget_right && (next = this.tipPager.getCurrentItem() + 1) < this.tips.size()) {
            this.tipPager.setCurrentItem(next);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updateSquare(configuration);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View viewInflate = layoutInflater.inflate(R.layout.dialog_widget, viewGroup, false);
        // The inflated root itself is the SquareFrameLayout, so it must be assigned before
        // updateSquare runs.
        this.squareFrame = (SquareFrameLayout) viewInflate;
        updateSquare(this.activity.getResources().getConfiguration());
        this.messageView = (TextView) viewInflate.findViewById(R.id.dialog_message);
        ImageView imageView = (ImageView) viewInflate.findViewById(R.id.dialog_widget_left);
        this.leftButton = imageView;
        imageView.setOnClickListener(this);
        ImageView imageView2 = (ImageView) viewInflate.findViewById(R.id.dialog_widget_right);
        this.rightButton = imageView2;
        imageView2.setOnClickListener(this);
        ViewPager viewPager = (ViewPager) viewInflate.findViewById(R.id.dialog_widget_pager);
        this.tipPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        TipsPagerAdapter tipsPagerAdapter = new TipsPagerAdapter();
        this.tipPager.setAdapter(tipsPagerAdapter);
        ArrayList arrayList = new ArrayList();
        this.tips = arrayList;
        arrayList.add(new TipItem(R.string.dlg_add_widget_tips_1, R.mipmap.widget_tips_01));
        this.tips.add(new TipItem(R.string.dlg_add_widget_tips_2, R.mipmap.widget_tips_02));
        this.tips.add(new TipItem(R.string.dlg_add_widget_tips_3, R.mipmap.widget_tips_03));
        this.tips.add(new TipItem(R.string.dlg_add_widget_tips_4, R.mipmap.widget_tips_04));
        // The tips must be filled before setTips and before the dot loop, because both read their
        // count.
        tipsPagerAdapter.setTips(this.tips);
        this.indicatorLayout = (LinearLayout) viewInflate.findViewById(R.id.dialog_widget_indicator);
        // Dots are 6dp square with a 10dp gap before every dot but the first. Their tint list is
        // built from the current theme's inactive and accent colors, and onPageSelected toggles
        // each dot's selected state.
        int dotSize = DensityUtils.dpToPx(this.activity, 6.0f);
        int dotGap = DensityUtils.dpToPx(this.activity, 10.0f);
        for (int i = 0; i < this.tips.size(); i++) {
            AppCompatImageView appCompatImageView = new AppCompatImageView(this.activity);
            appCompatImageView.setImageResource(R.drawable.shape_indicator_circle);
            ImageViewCompat.setImageTintList(appCompatImageView, ColorUtils.createThemeTintStates(ThemeManager.getInstance().getCurrentTheme().getInactiveColor(), ThemeManager.getInstance().getCurrentTheme().getAccentColor()));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotSize, dotSize);
            if (i > 0) {
                layoutParams.leftMargin = dotGap;
            }
            this.indicatorLayout.addView(appCompatImageView, layoutParams);
        }
        // Sets the first page's caption, dot and arrow states directly, since no page change has
        // happened yet to trigger the listener.
        onPageSelected(0);
        return viewInflate;
    }

    @Override
    public void onDestroyView() {
        DialogActions.cancel(this.activity);
        super.onDestroyView();
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public void onPageScrollStateChanged(int state) {
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Relies on one indicator dot per tip, so that position is valid for both the dots and the
     * tip list.
     */
    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public void onPageSelected(int position) {
        for (int i = 0; i < this.indicatorLayout.getChildCount(); i++) {
            this.indicatorLayout.getChildAt(i).setSelected(i == position);
        }
        // The caption comes from the tip at the same position as the page.
        this.messageView.setText(this.tips.get(position).titleRes);
        // Example: on the last of four tips (position 3) the left arrow is enabled and the right
        // one disabled.
        this.leftButton.setEnabled(position > 0);
        this.rightButton.setEnabled(position < this.tips.size() - 1);
    }
}
