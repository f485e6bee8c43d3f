/*
 * Shows a four-page pager of widget tips, each an image with a caption, along with previous and
 * next arrows and a row of indicator dots. onCreateView builds the tip list, fills the pager
 * adapter and the dots, then calls onPageSelected(0) so the caption, dots and arrows match the
 * first page. Later page changes, by swipe or by arrow, go through the same onPageSelected. The
 * root view is a square-measuring frame whose ratio is reset on each configuration change, and
 * DialogHelper is notified when the view is destroyed.
 */
package app.dialog;

import app.common.ColorUtils2;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.ScreenUtils;
import app.util2.ViewUtils;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import popup.DialogHelper;
import app.skin.SkinManager;
import app.skin.Style;

import com.welmerix.common.view.square.SquareFrameLayout;

import dialog3.ThemedDialogFragment;

import java.util.ArrayList;
import java.util.List;

import note.notepad.todo.notebook.R;

public class WidgetTipsDialog extends ThemedDialogFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Caption and image for each page; its size also bounds the arrow steps and the caption
     * lookup.
     */
    private List<TipItem> tips;

    private TextView messageView;

    private ViewPager pager;
    private ImageView prevButton;
    private ImageView nextButton;
    private LinearLayout indicatorLayout;

    /**
     * Root view of the layout, kept so its measuring ratio can be changed on rotation.
     */
    private com.welmerix.common.view.square.SquareFrameLayout squareLayout;

    private void updateSquare(Configuration config) {
        if (squareLayout != null) {
            com.welmerix.common.view.square.SquareMeasureFactory.MeasureStrategy square;
            if (ScreenUtils.isLandscape(config)) {
                // 0.5625 equals 9/16 and is used in landscape, and 1.56 is used in portrait, so
                // the frame's proportion switches with orientation.
                square = com.welmerix.common.view.square.SquareMeasureFactory.createStrategy(0, 0.5625F);
            } else {
                square = com.welmerix.common.view.square.SquareMeasureFactory.createStrategy(0, 1.56F);
            }
            squareLayout.setSquare(square);
        }
    }

    @Override
    public boolean apply(Style style, Object original, View view) {
        // Views tagged dialogArrow get a tint list keyed on the enabled state, so setEnabled in
        // onPageSelected changes their color, plus a state background in the accent tint.
        // Returning true marks the view as styled; all other views go to the base class.
        if ("dialogArrow".equals(original)) {
            int contrastWithBackground = style.getSubtitleTint();
            int accentTint = style.getTitleTint();
            androidx.core.widget.ImageViewCompat.setImageTintList((ImageView) view, ColorUtils2.createEnabledColorList(accentTint, contrastWithBackground));
            ViewUtils.setBackground(view, DrawableUtils.createStateDrawable(0, style.getAccentTint()));
            return true;
        }
        return super.apply(style, original, view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        int index;
        // Each arrow steps one page and ignores steps past either end; left on page 0 computes -1
        // and does nothing.
        if (id == R.id.dialog_widget_left) {
            index = pager.getCurrentItem() - 1;
            if (index >= 0) {
                pager.setCurrentItem(index);
            }
        } else if (id == R.id.dialog_widget_right) {
            index = pager.getCurrentItem() + 1;
            if (index < tips.size()) {
                pager.setCurrentItem(index);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the ratio for the new orientation.
        updateSquare(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_widget, container, false);
        // The inflated root must be a SquareFrameLayout for this cast to succeed.
        squareLayout = (com.welmerix.common.view.square.SquareFrameLayout) view;
        updateSquare(activity.getResources().getConfiguration());
        messageView = view.findViewById(R.id.dialog_message);
        prevButton = view.findViewById(R.id.dialog_widget_left);
        prevButton.setOnClickListener(this);
        nextButton = view.findViewById(R.id.dialog_widget_right);
        nextButton.setOnClickListener(this);
        pager = view.findViewById(R.id.dialog_widget_pager);
        pager.addOnPageChangeListener(this);
        // The adapter is attached while empty; setTips later copies the tips into it and notifies
        // the pager.
        TipsPagerAdapter adapter = new TipsPagerAdapter();
        pager.setAdapter(adapter);
        tips = new ArrayList<>();
        // Four tips; the number of dots and the arrow limits follow this list's size.
        tips.add(new TipItem(R.string.dlg_add_widget_tips_1, R.mipmap.widget_tips_01));
        tips.add(new TipItem(R.string.dlg_add_widget_tips_2, R.mipmap.widget_tips_02));
        tips.add(new TipItem(R.string.dlg_add_widget_tips_3, R.mipmap.widget_tips_03));
        tips.add(new TipItem(R.string.dlg_add_widget_tips_4, R.mipmap.widget_tips_04));
        adapter.setTips(tips);
        indicatorLayout = view.findViewById(R.id.dialog_widget_indicator);
        int size = DensityUtils.dp2px(activity, 6.0F);
        int margin = DensityUtils.dp2px(activity, 10.0F);
        // one indicator dot per tip page
        for (int i = 0; i < tips.size(); i++) {
            AppCompatImageView imageView = new AppCompatImageView(activity);
            imageView.setImageResource(R.drawable.shape_indicator_circle);
            // Each dot gets a tint list keyed on the selected state, so setSelected in
            // onPageSelected recolors it.
            androidx.core.widget.ImageViewCompat.setImageTintList(imageView, ColorUtils2.createSelectedColorList(SkinManager.getInstance().getStyle().getHintTint(), SkinManager.getInstance().getStyle().getSubtitleTint()));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
            // Margins go only between dots, not before the first one; with 4 dots that makes 3
            // gaps of 10dp.
            if (i > 0) {
                layoutParams.leftMargin = margin;
            }
            indicatorLayout.addView(imageView, layoutParams);
        }
        // Sets the caption, dots and arrow states for the first page, which the pager shows after
        // setAdapter.
        onPageSelected(0);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Tells DialogHelper the dialog closed before the base class tears down the view.
        DialogHelper.onDialogClosed(activity);
        super.onDestroyView();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float fraction, int offset) {
    }

    @Override
    public void onPageSelected(int position) {
        // Selects only the dot whose index equals position and clears all the others.
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            indicatorLayout.getChildAt(i).setSelected(i == position);
        }
        messageView.setText(tips.get(position).titleRes);
        // The left arrow is disabled on the first page and the right arrow on the last; with 4
        // tips, page 3 disables the right arrow.
        prevButton.setEnabled(position > 0);
        nextButton.setEnabled(position < tips.size() - 1);
    }

    private class TipsPagerAdapter extends PagerAdapter {
        /**
         * The adapter's own list, cleared and refilled by setTips.
         */
        private final List<TipItem> tipItems = new ArrayList<>();

        public void setTips(List<TipItem> tips) {
            tipItems.clear();
            tipItems.addAll(tips);
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the view returned by instantiateItem, so it can be removed from the
            // container directly.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return tipItems.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TipItem item = tipItems.get(position);
            // Each page's layout root is used directly as an ImageView for the tip image.
            View view = getLayoutInflater().inflate(R.layout.dialog_widget_item, container, false);
            ((ImageView) view).setImageResource(item.iconRes);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so an identity check is enough.
            return view == object;
        }
    }

    private class TipItem {

        /**
         * A string resource for the caption and a mipmap resource for the page image.
         */
        private int titleRes, iconRes;

        public TipItem(int titleRes, int iconRes) {
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }
    }
}
