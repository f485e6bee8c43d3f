/*
 * Shows purchase options for a monthly subscription and a lifetime product and reflects the
 * purchase state reported by BillingManager. initViews wires the views, replays the cached info
 * for both product ids through productListener, requests a purchase refresh and registers the
 * listener, and onDestroy unregisters it. productListener switches the main flipper between the
 * offer page and the owned page and fills in prices. The selected plan, kept in
 * isPermanentSelected and in the layouts' selected state, decides which product the continue
 * button launches.
 */
package net.calrorex.notes.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.prisario.privacy.PrivacyPolicyActivity;
import com.lb.library.AndroidUtil;

import m7.PrivacyPolicyBuilder;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

import app.billing.BillingManager;
import app.billing.ProductStateListener;

import app.util2.Logger2;
import app.util2.StatusBarUtil;

public class RemoveAdsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Child 0 is the purchase offer. Child 1 is the page shown once either product is owned.
     */
    private ViewFlipper mainFlipper;
    /**
     * Child 0 holds the monthly option. Child 1 is displayed from initViews until a non-empty
     * price arrives, and permanentFlipper works the same way for the lifetime option.
     */
    private ViewFlipper subscribeFlipper;
    private ViewFlipper permanentFlipper;
    private TextView monthPriceText;
    private TextView permanentPriceText;
    private TextView discountLifeTimeText;
    private View discountFlag;
    private View subscribeLayout;
    private View permanentLayout;
    private TextView monthlyTips;

    /**
     * True means lifetime. It defaults to true and survives recreation under "SelectedType".
     */
    private boolean isPermanentSelected;

    /**
     * Follows the latest reported state of the monthly product, so it can turn false again.
     */
    private boolean hasMonthVip;
    /**
     * Latched: once a lifetime purchase is reported, later reports do not clear it until initViews
     * resets it.
     */
    private boolean hasLifetimeVip;

    /**
     * Called for both product ids. The ownership flags are updated before the page choice, so one
     * report can flip the page based on the other product's earlier state.
     */
    private final ProductStateListener productListener = (code, info) -> {
        if (Logger2.DEBUG) {
            Log.d("OnProductInfoListener", ": " + code + "," + info.isPurchased());
            Log.d("OnProductInfoListener", ": " + info.getFormattedPrice() + "," + info.getPriceAmountMicros());
        }
        if ("easynotetab_subs_month".equals(info.getProductId())) {
            hasMonthVip = info.isPurchased();
        } else if ("easynotetab_lifetime_vip".equals(info.getProductId())) {
            if (!hasLifetimeVip) {
                hasLifetimeVip = info.isPurchased();
            }
        }
        // Either product owned shows page 1. For example, monthly reported false while lifetime is
        // latched true still shows page 1.
        if (hasLifetimeVip || hasMonthVip) {
            mainFlipper.setDisplayedChild(1);
        } else {
            mainFlipper.setDisplayedChild(0);
        }

        if ("easynotetab_subs_month".equals(info.getProductId())) {
            // The option only replaces its placeholder child once a non-empty price is known, but
            // the text is set either way.
            if (!TextUtils.isEmpty(info.getFormattedPrice())) {
                subscribeFlipper.setDisplayedChild(0);
            }
            monthPriceText.setText(info.getFormattedPrice());
        } else if ("easynotetab_lifetime_vip".equals(info.getProductId())) {
            if (!TextUtils.isEmpty(info.getFormattedPrice())) {
                permanentFlipper.setDisplayedChild(0);
                discountFlag.setVisibility(View.VISIBLE);
            }
            permanentPriceText.setText(info.getFormattedPrice());
            // Crossed-out original price: twice the lifetime price
            float discount = info.getPriceAmountMicros() / 1000.0f / 1000.0f * 2.0f;
            // Any exception while reading or formatting hides the crossed-out price instead of
            // failing the callback.
            try {
                discountLifeTimeText.setVisibility(View.VISIBLE);
                String currency = info.getPriceCurrencyCode();
                String symbol = currency == null ? "" : currency;
                discountLifeTimeText.setText(symbol + String.format("%.2f", discount));
            } catch (Exception e) {
                discountLifeTimeText.setVisibility(View.GONE);
            }
        }
    };

    public static void start(Activity activity) {
        AndroidUtil.start(activity, RemoveAdsActivity.class);
    }

    /**
     * Keeps the two layouts' selected state opposite, which onClick later reads to pick the
     * product.
     */
    private void selectPlan(boolean permanent) {
        isPermanentSelected = permanent;
        permanentLayout.setSelected(permanent);
        subscribeLayout.setSelected(!permanent);
        // The monthly tip appears only when the monthly option is displayed with a price and is
        // the selected plan. Otherwise it is INVISIBLE, so it still keeps its space.
        if (subscribeFlipper.getDisplayedChild() == 0) {
            // Monthly price is loaded: show the tip only for the monthly plan
            if (!isPermanentSelected) {
                monthlyTips.setVisibility(View.VISIBLE);
            } else {
                monthlyTips.setVisibility(View.INVISIBLE);
            }
        } else {
            monthlyTips.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Underlines the terms and privacy texts in one term layout and routes their clicks to
     * onClick. It is called for the offer page and the owned page, since each has its own
     * term_layout.
     */
    private void setupTermLinks(View termLayout) {
        TextView termsTextView = termLayout.findViewById(R.id.term_of_us_text);
        termsTextView.getPaint().setFlags(termsTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        termsTextView.setOnClickListener(this);
        TextView privacyTextView = termLayout.findViewById(R.id.privacy_policy_text);
        privacyTextView.getPaint().setFlags(termsTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyTextView.setOnClickListener(this);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            isPermanentSelected = savedInstanceState.getBoolean("SelectedType", true);
        } else {
            isPermanentSelected = true;
        }
        // Reset so the state comes only from reports made to this instance's listener.
        hasLifetimeVip = false;
        hasMonthVip = false;

        rootView.findViewById(R.id.close_activity_button).setOnClickListener(this);
        View billingRestore = findViewById(R.id.billing_restore_button);
        billingRestore.setOnClickListener(this);

        mainFlipper = rootView.findViewById(R.id.view_flipper);
        View purchaseLayout = mainFlipper.findViewById(R.id.purchase_layout);
        View vipLayout = mainFlipper.findViewById(R.id.vip_layout);
        View termLayout1 = purchaseLayout.findViewById(R.id.term_layout);
        setupTermLinks(termLayout1);
        View termLayout2 = vipLayout.findViewById(R.id.term_layout);
        setupTermLinks(termLayout2);
        subscribeFlipper = purchaseLayout.findViewById(R.id.subscribe_view_flipper);
        subscribeLayout = subscribeFlipper.findViewById(R.id.subscribe_layout);
        monthPriceText = subscribeLayout.findViewById(R.id.month_price_text);
        subscribeLayout.setOnClickListener(this);
        subscribeFlipper.setDisplayedChild(1);
        permanentFlipper = purchaseLayout.findViewById(R.id.permanent_view_flipper);
        permanentLayout = permanentFlipper.findViewById(R.id.permanently_layout);
        permanentPriceText = permanentLayout.findViewById(R.id.permanently_price_text);
        discountLifeTimeText = permanentLayout.findViewById(R.id.discount_life_time_text);
        // The crossed-out original price is drawn struck through.
        discountLifeTimeText.setPaintFlags(discountLifeTimeText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        permanentLayout.setOnClickListener(this);

        permanentFlipper.setDisplayedChild(1);
        View continueBtn = purchaseLayout.findViewById(R.id.purchase_continue);
        continueBtn.setOnClickListener(this);
        discountFlag = purchaseLayout.findViewById(R.id.discount_flag);
        monthlyTips = purchaseLayout.findViewById(R.id.monthly_purchase_tips);
        discountFlag.setVisibility(View.INVISIBLE);
        // Applied before any price is known, so the monthly tip starts hidden here.
        selectPlan(isPermanentSelected);
        // Replays the cached product info at once, so prices and owned state can show without
        // waiting for a callback.
        productListener.onProductStateChanged(3, BillingManager.getInstance().getProductInfo("easynotetab_lifetime_vip"));
        productListener.onProductStateChanged(3, BillingManager.getInstance().getProductInfo("easynotetab_subs_month"));
        BillingManager.getInstance().refreshPurchases();
        // Registered after the replay and removed in onDestroy, so the shared BillingManager list
        // does not keep holding this activity.
        BillingManager.getInstance().getProductStateListeners().add(productListener);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remove_ads;
    }

    @Override
    protected void setupWindow(Bundle savedInstanceState) {
        StatusBarUtil.applyTranslucentBars(this, true, true);
        StatusBarUtil.applyBarColors(this, true, 0, true, 0);
    }

    @Override
    protected boolean canHandleLabel() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.subscribe_layout) {
            selectPlan(false);
        } else if (v.getId() == R.id.permanently_layout) {
            selectPlan(true);
        } else if (v.getId() == R.id.close_activity_button) {
            onBackPressed();
        } else if (v.getId() == R.id.billing_restore_button) {
            // Restore only asks for a refresh, and the results come back through productListener.
            BillingManager.getInstance().refreshPurchases();
        } else if (v.getId() == R.id.privacy_policy_text) {
            PrivacyPolicyActivity.start(this, new PrivacyPolicyBuilder()
                    .setTitle(getString(R.string.privacy_policy_title))
                    .setChineseUrl("https://privacy.example/notes/AppPrivacy_cn.html")
                    .setUrl("https://privacy.example/notes/AppPrivacy.html")
                    .setToolbarDrawable(new ColorDrawable(Color.WHITE))
                    .setToolbarTitleColor(Color.BLACK)
                    .setPageColor(Color.WHITE)
                    .setDarkMode(false));

        } else if (v.getId() == R.id.term_of_us_text) {
            PrivacyPolicyActivity.start(this, new PrivacyPolicyBuilder()
                    .setAssetFile("Terms.html")
                    .setChineseAssetFile("Terms_cn.html")
                    .setTitle(getString(R.string.terms_of_use))
                    .setToolbarDrawable(new ColorDrawable(Color.WHITE))
                    .setToolbarTitleColor(Color.BLACK)
                    .setPageColor(Color.WHITE)
                    .setDarkMode(false));
        } else if (v.getId() == R.id.purchase_continue) {
            // The monthly plan is bought only while no lifetime purchase is latched, but lifetime
            // can be bought whenever it is selected.
            if (subscribeLayout.isSelected()) {
                if (!hasLifetimeVip) {
                    BillingManager.getInstance().launchPurchase(this, "easynotetab_subs_month");
                }
            } else if (permanentLayout.isSelected()) {
                BillingManager.getInstance().launchPurchase(this, "easynotetab_lifetime_vip");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the add in initViews.
        BillingManager.getInstance().getProductStateListeners().remove(productListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("SelectedType", isPermanentSelected);
    }
}
