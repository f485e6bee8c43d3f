/*
 * Shows the subscription management screen: three expandable FAQ-style sections and a subscribe
 * button whose variant depends on AppConfig.enabled. Clicking a title flips its selected state,
 * and setDescribeVisible mirrors that state onto the matching description. A SyncStateEvent,
 * whether from the event bus or sent once by initViews itself, decides which of the two subscribe
 * buttons is visible. Both buttons open RemoveAdsActivity.
 */
package net.calrorex.notes.activity;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;

import app.image.AppConfig;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.StatusBarUtil;
import app.util2.ViewUtils;

import net.calrorex.notes.activity.base.BaseActivity;

import app.event.SyncStateEvent;

import note.notepad.todo.notebook.R;

import app.theme.Theme;
import app.theme.ThemeManager;

public class SubscriptionManagerActivity extends BaseActivity implements View.OnClickListener {

    private View subscribeButton;
    private View subscribeVipButton;

    private View title1View;
    private TextView describe1View;
    private View title2View;
    private TextView describe2View;
    private View title3View;
    private TextView describe3View;

    /**
     * Passes the inverse of the title's selected state to ViewUtils.setTextSelected for the paired
     * description. Call it after every change to the title's selection so the two stay in step.
     */
    private void setDescribeVisible(View titleView, TextView describeView) {
        boolean isSelected = titleView.isSelected();
        ViewUtils.setTextSelected(describeView, !isSelected);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subscription_manager;
    }

    /**
     * Titles take the primary text color, whether as text color on a TextView or as a tint on an
     * ImageView. Messages take the secondary text color. Dividers get a 0x1a-alpha overlay: black
     * on dark themes and white on light ones.
     */
    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        if ("subscriptionTitle".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTextColor());
            } else if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(theme.getTextColor()));
            }
            return true;
        } else if ("subscriptionMessage".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getSecondaryTextColor());
            }
            return true;
        } else if ("subscriptionDivider".equals(tag)) {
            view.setBackgroundColor(theme.isDark() ? 0x1a000000 : 0x1affffff);
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    /**
     * Exactly one of the two buttons is visible at a time: subscribe when AppConfig.enabled is
     * true, the VIP button otherwise. No other event type does anything here, and the base handler
     * is not called.
     */
    @Override
    public void onEvent(Object event) {
        if (event instanceof SyncStateEvent) {
            subscribeButton.setVisibility(AppConfig.enabled ? View.VISIBLE : View.GONE);
            subscribeVipButton.setVisibility(AppConfig.enabled ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarSpace(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        subscribeButton = view.findViewById(R.id.subscribe);
        // The button background is a rounded rectangle with a 4 dp radius in the theme's accent
        // color, built in code rather than taken from the layout.
        Drawable drawable = DrawableUtils.createRoundedBackground(ThemeManager.getInstance().getCurrentTheme().getAccentColor(), 0x26ffffff, DensityUtils.dpToPx(this, 4.0F));
        ViewUtils.setBackgroundCompat(subscribeButton, drawable);
        subscribeButton.setOnClickListener(this);
        subscribeVipButton = view.findViewById(R.id.subscribe_vip);
        subscribeVipButton.setOnClickListener(this);
        title1View = view.findViewById(R.id.title_1);
        title2View = view.findViewById(R.id.title_2);
        title3View = view.findViewById(R.id.title_3);
        describe1View = view.findViewById(R.id.describe_1);
        describe2View = view.findViewById(R.id.describe_2);
        describe3View = view.findViewById(R.id.describe_3);

        // The second description is parsed as HTML, and LinkMovementMethod is set so any links in
        // that string respond to taps.
        describe2View.setText(Html.fromHtml(getResources().getString(R.string.manage_subscription_describe_2)));
        describe2View.setMovementMethod(LinkMovementMethod.getInstance());

        describe3View.setText(getString(R.string.manage_subscription_describe_3, AppConfig.getSupportEmail()));

        // Only the first section starts selected; the other two take the opposite state from
        // setDescribeVisible.
        title1View.setSelected(true);
        setDescribeVisible(title1View, describe1View);
        setDescribeVisible(title2View, describe2View);
        setDescribeVisible(title3View, describe3View);
        title1View.setOnClickListener(this);
        title2View.setOnClickListener(this);
        title3View.setOnClickListener(this);

        // Sends a synthetic event so button visibility is correct before any real sync event
        // arrives.
        onEvent(new SyncStateEvent());
    }


    /**
     * Title clicks toggle their own section independently, so several sections can be selected at
     * once. Either subscribe button goes to the same purchase screen.
     */
    @Override
    public void onClick(View v) {
        if (v == title1View) {
            title1View.setSelected(!title1View.isSelected());
            setDescribeVisible(title1View, describe1View);
        } else if (v == title2View) {
            title2View.setSelected(!title2View.isSelected());
            setDescribeVisible(title2View, describe2View);
        } else if (v == title3View) {
            title3View.setSelected(!title3View.isSelected());
            setDescribeVisible(title3View, describe3View);
        } else if (v == subscribeButton || v == subscribeVipButton) {
            RemoveAdsActivity.start(this);
        }
    }
}
