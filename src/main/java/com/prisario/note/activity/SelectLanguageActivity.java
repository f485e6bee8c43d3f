/*
 * Shows the supported locales in a list, preselects the one saved in NotePreferences, and stores
 * the user's pick when the start button is tapped. The activity owns the current selection. The
 * adapter and each row reach that selection only through OnLanguageSelectListener, which both
 * changes it and reports which locale is checked. Back press, toolbar navigation and the start
 * button all go through handleBack. That either finishes the screen or, when the screen was opened
 * by startFrom from the guide or full native ad screen, shows a native ad and then opens
 * MainActivity.
 */
package com.prisario.note.activity;

import app.util.CollectionUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.common.LayoutDirUtils;
import app.util2.Logger2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AdManager;
import app.core.NotePreferences;
import app.theme.ThemeManager;
import app.ui2.LocaleUtils;

import com.prisario.adv.BannerAdsContainer;
import com.prisario.guide.activity.FullNativeAdActivity;
import com.prisario.guide.activity.GuideActivity;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.calrorex.notes.activity.MainActivity;
import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class SelectLanguageActivity extends BaseActivity {

    /**
     * Set to true only when the launch extra names GuideActivity or FullNativeAdActivity; it picks
     * the banner group and decides whether leaving goes on to MainActivity.
     */
    private boolean fromOtherActivity = false;
    private List<Locale> locales;
    private LanguageAdapter languageAdapter;
    /**
     * The locale shown as checked. refreshChecked compares it by reference, so it must be one of
     * the instances held in locales.
     */
    private Locale selectedLocale;

    /**
     * Back press, the toolbar icon and the start button all call this, so every exit behaves the
     * same way.
     */
    private void handleBack() {
        if (fromOtherActivity) {
            openMainActivity();
        } else {
            finish();
        }
    }

    private void openMainActivity() {
        // MainActivity is started only inside this Runnable, so navigation waits until
        // showNativeFeatureAd invokes the callback.
        AdManager.showNativeFeatureAd(SelectLanguageActivity.this, false, new Runnable() {
            @Override
            public void run() {
                Intent intent = LayoutDirUtils.copyIntent(getIntent());
                intent.setClass(SelectLanguageActivity.this, MainActivity.class);
                startActivity(intent);
                AndroidUtil.end(SelectLanguageActivity.this);
            }
        });
    }


    public static void start(BaseActivity activity) {
        activity.startActivity(new Intent(activity, SelectLanguageActivity.class));
    }

    /**
     * Puts the caller's class name under KEY_TARGET_CLASS_NAME, which initViews checks to set
     * fromOtherActivity, and then ends the caller with AndroidUtil.end.
     */
    public static void startFrom(Activity activity) {
        Intent intent = LayoutDirUtils.copyIntent(activity.getIntent());
        intent.setClass(activity, SelectLanguageActivity.class);
        intent.putExtra("KEY_TARGET_CLASS_NAME", activity.getClass().getName());
        activity.startActivity(intent);
        AndroidUtil.end(activity);
    }


    @Override
    protected void initViews(View root, Bundle savedInstanceState) {
        // This is null when the screen was opened through start(), so fromOtherActivity stays
        // false.
        String fromClassName = getIntent().getStringExtra("KEY_TARGET_CLASS_NAME");
        if (fromClassName != null &&
                (fromClassName.equals(GuideActivity.class.getName()) || fromClassName.equals(FullNativeAdActivity.class.getName()))) {
            fromOtherActivity = true;
        }
        if (Logger2.DEBUG) {
            Log.e("SelectLanguageActivity", "executeAfterDataSucceed mFromClassName:" + fromClassName);
        }
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        BannerAdsContainer bannerAdsContainer = root.findViewById(R.id.main_adv_banner_layout);
        // In the onward flow the toolbar gets no back icon and a separate banner group is used;
        // otherwise the screen behaves as a normal back-navigable page.
        if (fromOtherActivity) {
            bannerAdsContainer.setGroupName("ADMOB_BANNER_THIRD");
        } else {
            toolbar.setNavigationIcon(R.drawable.vector_menu_back);
            bannerAdsContainer.setGroupName("ADMOB_BANNER");
        }
        toolbar.setTitle(R.string.select_language);
        toolbar.setNavigationOnClickListener(v -> handleBack());

        RecyclerView recyclerView = root.findViewById(R.id.recycler_language);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        languageAdapter = new LanguageAdapter(this);
        languageAdapter.setListener(languageSelectListener);
        recyclerView.setAdapter(languageAdapter);

        locales = LocaleUtils.getSupportedLocales();

        // These are read once here, and the click listener below compares against these captured
        // values rather than re-reading preferences at click time.
        String localLanguage = NotePreferences.getInstance().getLocalLanguage();
        String localCountry = NotePreferences.getInstance().getLocalCountry();
        View btnStart = root.findViewById(R.id.btn_start);
        btnStart.setBackground(DrawableUtils.createSelectorDrawable(ThemeManager.getInstance().getCurrentTheme().getPrimaryColor(),
                0x60FFFFFF, DensityUtils.dp2px(this, 10)));
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preferences are written only when language or country differs from the saved
                // pair. For example, saved "en" with an empty country against a picked "en"/"US"
                // differs by country, so both values are stored.
                if (selectedLocale != null && (!selectedLocale.getLanguage().equals(localLanguage) || !selectedLocale.getCountry().equals(localCountry))) {
                    NotePreferences.getInstance().setLocalLanguage(selectedLocale.getLanguage());
                    NotePreferences.getInstance().setLocalCountry(selectedLocale.getCountry());
                }
                handleBack();
            }
        });

        // Picks the first locale whose language matches the saved one. If no country was saved,
        // any country is accepted; otherwise the country must match too. For example, saved
        // "pt"/"BR" skips a "pt"/"PT" entry.
        if (!TextUtils.isEmpty(localLanguage)) {
            for (Locale locale : locales) {
                if (localLanguage.equals(locale.getLanguage())) {
                    if (TextUtils.isEmpty(localCountry)) {
                        selectedLocale = locale;
                        break;
                    } else if (localCountry.equals(locale.getCountry())) {
                        selectedLocale = locale;
                        break;
                    }

                }
            }
        } else {
            selectedLocale = locales.get(0);
        }
        // A saved language that is missing from the list falls back to the first locale. Both
        // fallbacks call get(0), so getSupportedLocales is expected to return at least one locale.
        if (selectedLocale == null) {
            selectedLocale = locales.get(0);
        }
        languageAdapter.setLocales(locales);
        int index = locales.indexOf(selectedLocale);
        // Position 0 is already visible, so the list only scrolls for later entries.
        if (index > 0) {
            recyclerView.scrollToPosition(index);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_language;
    }

    /**
     * Only the old and new rows are refreshed. notifyItemChanged rebinds them, which re-runs
     * refreshChecked, and the -1 checks skip locales that are not in the list.
     */
    private final OnLanguageSelectListener languageSelectListener = new OnLanguageSelectListener() {
        @Override
        public void onLocaleSelected(View view, Locale locale) {
            int preSelectPosition = locales.indexOf(selectedLocale);
            selectedLocale = locale;
            if (preSelectPosition != -1) {
                languageAdapter.notifyItemChanged(preSelectPosition);
            }
            int selectIndex = locales.indexOf(selectedLocale);
            if (selectIndex != -1) {
                languageAdapter.notifyItemChanged(selectIndex);
            }
        }

        @Override
        public Locale getSelectedLocale() {
            return selectedLocale;
        }
    };


    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Keeps its own copy of the locales and passes the listener to each holder at creation, so
     * setListener must run before rows are created, as initViews does before setAdapter.
     */
    public static class LanguageAdapter extends RecyclerView.Adapter<LanguageViewHolder> {
        private final Context context;
        private final List<Locale> locales = new ArrayList<>();
        private OnLanguageSelectListener listener;

        public LanguageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void onBindViewHolder(LanguageViewHolder holder, int position) {
            // Positions outside the list leave the holder unbound instead of throwing.
            if (position >= 0 && position < getItemCount()) {
                holder.bindLocale(locales.get(position));
            }
        }

        @Override
        public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_first_launch_language, parent, false);
            LanguageViewHolder holder = new LanguageViewHolder(view);
            holder.setListener(listener);
            return holder;
        }

        /**
         * A null or empty argument leaves the list empty; every change triggers a full
         * notifyDataSetChanged.
         */
        public void setLocales(List<Locale> newLocales) {
            locales.clear();
            if (CollectionUtils.size(newLocales) > 0) {
                locales.addAll(newLocales);
            }
            notifyDataSetChanged();
        }

        public void setListener(OnLanguageSelectListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.size(locales);
        }
    }

    /**
     * Only the title view is clickable. The check box state is recomputed from the listener on
     * each bind rather than stored.
     */
    public static class LanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final AppCompatCheckBox checkBox;
        private final TextView titleView;
        private Locale locale;
        private OnLanguageSelectListener listener;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            titleView.setOnClickListener(this);
            checkBox = itemView.findViewById(R.id.item_check);
            boolean light = ThemeManager.getInstance().getCurrentTheme().isLight();
            LocaleUtils.tintCheckBox(itemView.getContext(), checkBox, R.drawable.vector_language_item_checked, R.drawable.vector_language_item_uncheck);
            // The background selector uses translucent black shades on light themes and
            // translucent white shades on dark ones, so the pressed effect stays visible on either
            // background.
            titleView.setBackground(DrawableUtils.createSelectorDrawable(light ? 0x0D000000 : 0x0DFFFFFF, light ? 0x1A000000 : 0x1AFFFFFF, DensityUtils.dp2px(itemView.getContext(), 10)));
            titleView.setTextColor(light ? Color.BLACK : Color.WHITE);
        }

        public void bindLocale(Locale locale) {
            this.locale = locale;
            titleView.setText(LocaleUtils.getLanguageName(locale));
            refreshChecked();
        }

        public void setListener(OnLanguageSelectListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onLocaleSelected(v, locale);
            }
        }

        public void refreshChecked() {
            // This is a reference comparison, so a locale equal to the selection but held as a
            // different instance shows as unchecked.
            checkBox.setChecked(listener != null && locale == listener.getSelectedLocale());
        }
    }

    /**
     * This is the one link between the rows and the activity's selection: it reports clicks and
     * answers which locale is checked.
     */
    public interface OnLanguageSelectListener {
        void onLocaleSelected(View view, Locale locale);

        Locale getSelectedLocale();
    }
}
