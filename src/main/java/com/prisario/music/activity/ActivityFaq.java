/*
 * Shows a themed list of frequently asked questions with a toolbar, a shortcut to the feedback
 * screen, and row actions for removing ads and for battery optimisation. The adapter gets its
 * items from FaqRepository once and reports button taps back here through FaqListener. applyTheme
 * styles views by their tag string and hands unknown tags to the base class. The list is rebound
 * on theme change, on resume and after a battery tap.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.FaqAdapter;

import app.image.AppConfig;

import net.calrorex.notes.activity.RemoveAdsActivity;
import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.theme.Theme;

import app.event.ToolbarTinter;

import app.util2.ContextUtil;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util.ColorUtils;
import app.util2.StatusBarUtil;
import app.util2.ClickUtil;
import app.util2.ToastUtils;

import app.permission.BatteryOptimizationHelper;

import app.feedback.FaqRepository;

public class ActivityFaq extends BaseActivity implements FaqAdapter.FaqListener {

    private FaqAdapter faqAdapter;

    /**
     * Static entry point that launches the screen through startActivitySafe instead of calling
     * startActivity directly.
     */
    public static void openFaq(Activity activity) {
        ContextUtil.startActivitySafe(activity, new Intent(activity, ActivityFaq.class));
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarSpace(view.findViewById(R.id.faq_status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.faq_toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setTitle(R.string.faq_title);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        View sendFeedback = view.findViewById(R.id.faq_send_feedback);
        sendFeedback.setOnClickListener(v -> {
            Intent intent = new Intent(this, ActivityFeedback.class);
            // With both flags, an ActivityFeedback already in the task is brought forward and
            // everything above it is cleared, instead of stacking a second copy.
            int flags = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP;
            intent.addFlags(flags);
            ContextUtil.startActivitySafe(this, intent);
        });

        RecyclerView faqList = view.findViewById(R.id.faq_list);
        faqList.setLayoutManager(new LinearLayoutManager(this));
        // The null guard keeps the existing adapter and its items if initViews runs again; the new
        // RecyclerView only gets the adapter reattached.
        if (faqAdapter == null) {
            faqAdapter = new FaqAdapter(getLayoutInflater(), this, this);
            faqAdapter.setItems(FaqRepository.getFaqItems());
        }
        faqList.setAdapter(faqAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_faq;
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        // Each matched tag claims its view and returns true. Light themes get dark translucent
        // fills and dark themes get light ones, so cards stay slightly off the page colour either
        // way.
        if ("faqCardBackground".equals(tag)) {
            float radius = DensityUtils.dpToPx(view.getContext(), 10);
            int fillColor = theme.isLight() ? 0x0D000000 : 0x0DFFFFFF;
            view.setBackground(DrawableUtils.createRoundedDrawable(radius, fillColor));
            return true;
        }
        if ("faqAnswerText".equals(tag)) {
            int color = theme.getTextColor();
            // Answer text uses the theme text colour at alpha 0x99 out of 0xFF, which makes it
            // dimmer than full text.
            int textColor = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 0x99);
            ((TextView) view).setTextColor(textColor);
            return true;
        }
        if ("faqIcon".equals(tag)) {
            int color = theme.getTextColor();
            ImageView imageView = (ImageView) view;
            ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(color));
            return true;
        }
        if ("faqHelpfulBtn".equals(tag)) {
            int cornerRadius = DensityUtils.dpToPx(view.getContext(), 48);
            int startColor = theme.isLight() ? 0x0D000000 : 0x1AFFFFFF;
            int endColor = theme.isLight() ? 0x1A000000 : 0x33FFFFFF;
            Drawable background = DrawableUtils.createGradientDrawable(startColor, endColor, cornerRadius);
            view.setBackground(background);
            return true;
        }
        if ("faqOutlineBtn".equals(tag)) {
            int color = theme.getThemeColor();
            int fillColor = theme.getRippleColor();
            int strokeWidth = DensityUtils.dpToPx(view.getContext(), 1.5f);
            // A radius of 1000 is far larger than a button's height, so the ends are drawn as full
            // half circles.
            Drawable drawable = DrawableUtils.createOutlineDrawable(1000, strokeWidth, color, fillColor);
            view.setBackground(drawable);
            TextView textView = (TextView) view;
            textView.setTextColor(color);
            return true;
        }
        if ("toolbar".equals(tag)) {
            ToolbarTinter.apply((Toolbar) view, theme);
            return true;
        }
        if ("buttonConfirm".equals(tag)) {
            Drawable normal = DrawableUtils.createGradientDrawable(
                    theme.getThemeColor(), 0x33FFFFFF, 1000
            );
            int rippleColor = androidx.core.graphics.ColorUtils.setAlphaComponent(theme.getThemeColor(), 0x4D);
            Drawable pressed = DrawableUtils.createRoundedDrawable(1000, rippleColor);
            // The normal and pressed backgrounds are combined into one state drawable that swaps
            // on view state.
            Drawable drawable = ColorUtils.stateDrawable(normal, pressed, null);
            view.setBackground(drawable);
            ColorStateList textColor = ColorUtils.stateColors(Color.WHITE, 0x80FFFFFF);
            ((TextView) view).setTextColor(textColor);
            return true;
        }
        // For this tag, only TextViews are recoloured; any other view falls through to the base
        // class.
        if ("itemTextColor".equals(tag) && view instanceof TextView) {
            ((TextView) view).setTextColor(theme.getTextColor());
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    public void onSubscribeClick() {
        // Taps that ClickUtil rejects do nothing.
        if (!ClickUtil.isValidClick()) return;

        // When AppConfig.enabled is false, a toast is shown instead of opening the remove-ads
        // screen.
        if (!AppConfig.enabled) {
            ToastUtils.show(this, R.string.faq_a_12_btn_subscribed);
            return;
        }
        RemoveAdsActivity.start(this);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Rebinds every row, so views created before the change are drawn again under the new
        // theme.
        if (faqAdapter != null) faqAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (faqAdapter != null) {
            // Rebinds all rows on each return to the screen, so anything a row reads while binding
            // is read again.
            faqAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBatteryClick() {
        if (!ClickUtil.isValidClick()) return;

        // If battery optimisation still applies, the exemption request starts. Otherwise a toast
        // says it is already on, and the rows are rebound to show the current state.
        if (!BatteryOptimizationHelper.isIgnoringBatteryOptimization(this)) {
            BatteryOptimizationHelper.requestIgnoreBatteryOptimization(this);
        } else {
            ToastUtils.show(this, R.string.faq_a_8_btn_battery_optimization_already_on);
            if (faqAdapter != null) faqAdapter.notifyDataSetChanged();
        }
    }

}
