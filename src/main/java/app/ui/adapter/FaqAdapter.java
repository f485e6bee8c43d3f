/*
 * Shows FAQ entries as expandable cards, each with an optional action button and helpful/unhelpful
 * feedback buttons. The expanded flag and the feedback state live on each FaqItem, not in the
 * adapter. Click handlers change the item and call updateState on their own row without notifying
 * the adapter, and the state is still there when the row is rebound. bindItem sets the question,
 * answer and detail text and applies the theme. updateState redraws the expand panel, arrow, card
 * background, feedback tint and action button. An item's order value picks its action: 1 is
 * battery optimization and 2 is subscription.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import app.feedback.FaqItem;
import app.feedback.FaqTextUtils;
import app.image.AppConfig;
import app.permission.BatteryOptimizationHelper;
import app.util2.DensityUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;

import note.notepad.todo.notebook.R;

import app.theme.Theme;
import app.theme.ThemeAware;
import app.theme.ThemeManager;

public class FaqAdapter extends BaseListAdapter<FaqItem, FaqAdapter.FaqViewHolder> {

    public interface FaqListener {
        void onBatteryClick();

        void onSubscribeClick();
    }

    /**
     * Passed to ThemeManager.applyTheme on every full bind.
     */
    private final ThemeAware themeData;

    /**
     * May be null, in which case action button clicks do nothing.
     */
    private final FaqListener faqListener;

    @Override
    public FaqViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_faq, parent, false);
        return new FaqViewHolder(this, view);
    }

    public FaqAdapter(LayoutInflater inflater, ThemeAware themeData, FaqListener faqListener) {
        super(inflater);
        this.themeData = themeData;
        this.faqListener = faqListener;
    }

    /**
     * An inner class so the click handlers can reach faqListener through outerAdapter().
     */
    public class FaqViewHolder extends BaseViewHolder<FaqItem> {

        private final View card;
        private final View header;
        private final TextView questionView;
        private final ImageView arrowView;

        private final View expandPanel;
        private final TextView answerView;
        private final TextView answerExtraView;

        private final TextView actionButton;
        private final View helpfulButton;
        private final View unhelpfulButton;

        private final ImageView helpfulIcon;
        private final TextView helpfulText;
        private final ImageView unhelpfulIcon;
        private final TextView unhelpfulText;

        public FaqViewHolder(BaseListAdapter<FaqItem, ? extends BaseViewHolder<FaqItem>> adapter, View itemView) {
            super(adapter, itemView);
            // 去除底层默认点击事件
            itemView.setOnClickListener(null);

            card = itemView.findViewById(R.id.faq_card);
            header = itemView.findViewById(R.id.faq_header);
            questionView = itemView.findViewById(R.id.faq_question);
            arrowView = itemView.findViewById(R.id.faq_arrow);

            expandPanel = itemView.findViewById(R.id.faq_expand_panel);
            answerView = itemView.findViewById(R.id.faq_answer);
            answerExtraView = itemView.findViewById(R.id.faq_answer_extra);

            actionButton = itemView.findViewById(R.id.faq_btn_action);
            helpfulButton = itemView.findViewById(R.id.faq_btn_helpful);
            unhelpfulButton = itemView.findViewById(R.id.faq_btn_unhelpful);

            helpfulIcon = itemView.findViewById(R.id.faq_btn_helpful_icon);
            helpfulText = itemView.findViewById(R.id.faq_btn_helpful_text);
            unhelpfulIcon = itemView.findViewById(R.id.faq_btn_unhelpful_icon);
            unhelpfulText = itemView.findViewById(R.id.faq_btn_unhelpful_text);

            // Flipping the flag on the item rather than the view means a recycled row gets the
            // same expansion back when this item is bound again.
            header.setOnClickListener(v -> {
                if (item == null) return;
                item.setExpanded(!item.isExpanded());
                updateState();
            });

            actionButton.setOnClickListener(v -> {
                // Orders other than 1 and 2 do nothing, which matches bindActionButton hiding the
                // button for them.
                if (item == null || outerAdapter().faqListener == null) return;
                if (item.getOrder() == 1) {
                    outerAdapter().faqListener.onBatteryClick();
                } else if (item.getOrder() == 2) {
                    outerAdapter().faqListener.onSubscribeClick();
                }
            });

            helpfulButton.setOnClickListener(v -> {
                if (item == null) return;
                // Feedback codes are 1 for helpful and 2 for unhelpful, the same values
                // applyFeedbackTint reads; pressing the same button again sets the code again and
                // shows the toast again.
                item.setState(1);
                updateState();
                ToastUtils.show(v.getContext(), R.string.faq_helpful_thanks, Toast.LENGTH_SHORT);
            });

            unhelpfulButton.setOnClickListener(v -> {
                if (item == null) return;
                item.setState(2);
                updateState();
                ToastUtils.show(v.getContext(), R.string.faq_unhelpful_thanks, Toast.LENGTH_SHORT);
            });
        }

        private void bindActionButton(FaqItem item) {
            int actionType = item.getOrder();
            if (actionType == 1) {
                // Checked again on every updateState, so a rebind after the user changes the
                // battery setting shows the current label.
                boolean isIgnoring = BatteryOptimizationHelper.isIgnoringBatteryOptimization(itemView.getContext());
                actionButton.setText(isIgnoring ? R.string.faq_a_8_disabled : R.string.faq_a_8_btn_battery_optimization);
                ViewUtils.setGone(actionButton, false);
            } else if (actionType == 2) {
                // AppConfig.enabled true shows the subscribe-now label and false shows the
                // subscribed label.
                actionButton.setText(AppConfig.enabled ?
                        R.string.faq_a_12_btn_subscribe_now : R.string.faq_a_12_btn_subscribed);
                ViewUtils.setGone(actionButton, false);
            } else {
                ViewUtils.setGone(actionButton, true);
            }
        }

        private void tintFeedbackButton(ImageView icon, TextView text, int color) {
            ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(color));
            text.setTextColor(color);
        }

        private void applyCardBackground() {
            // 根据主题调整卡片背景颜色
            Theme theme = ThemeManager.getInstance().getTheme();
            // Corner radius of 10dp in pixels; a new drawable is built on every updateState so it
            // follows the current theme.
            int dp10 = DensityUtils.dpToPx(itemView.getContext(), 10f);
            int colorStart;

            if (theme.isLightTheme()) {
                // A faint black tint on light themes and a slightly stronger white tint on dark
                // themes.
                colorStart = 0x08000000;
            } else {
                colorStart = 0x1AFFFFFF;
            }

            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(dp10);
            bg.setColor(colorStart);
            card.setBackground(bg);
        }

        private void applyFeedbackTint(int status) {
            Theme theme = ThemeManager.getInstance().getTheme();
            // 从主题获取正常颜色
            int normalColor = ColorUtils.setAlphaComponent(theme.getTextColor(), 128);
            int activeColor = theme.getAccentColor();
            // Any other status, such as 0, leaves both buttons in the normal colour.
            boolean helpfulActive = status == 1;
            boolean unhelpfulActive = status == 2;
            tintFeedbackButton(helpfulIcon, helpfulText, helpfulActive ? activeColor : normalColor);
            tintFeedbackButton(unhelpfulIcon, unhelpfulText, unhelpfulActive ? activeColor : normalColor);
        }

        @Override
        public void updateState() {
            // item is null until the first bind, and the click handlers guard against that in the
            // same way.
            if (item == null) return;
            boolean expanded = item.isExpanded();
            expandPanel.setVisibility(expanded ? View.VISIBLE : View.GONE);
            arrowView.setSelected(expanded);
            applyCardBackground();
            applyFeedbackTint(item.getState());
            bindActionButton(item);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bindItem(FaqItem item) {
            // getQuestion is a string resource id that is resolved here.
            questionView.setText(itemView.getResources().getString(item.getQuestion()));
            CharSequence answer = FaqTextUtils.getAnswerText(itemView.getContext(), item);
            answerView.setText(answer);

            // 处理附加文本
            CharSequence extraText = FaqTextUtils.getDetailText(itemView.getContext(), item);
            // The extra view is hidden explicitly when there is no detail text, because a recycled
            // row may still show text from an earlier item.
            if (extraText != null) {
                answerExtraView.setText(extraText);
                ViewUtils.setGone(answerExtraView, false);
            } else {
                ViewUtils.setGone(answerExtraView, true);
            }

            // Runs after the text is set, on every full bind, so the themed colours apply to the
            // newly bound views.
            ThemeManager.getInstance().applyTheme(itemView, themeData);
        }

        private FaqAdapter outerAdapter() {
            return FaqAdapter.this;
        }
    }
}
