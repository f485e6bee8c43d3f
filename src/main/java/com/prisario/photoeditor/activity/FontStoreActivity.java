/*
 * Shows a font store in which a horizontal strip of language tabs and a ViewPager of font list
 * pages stay in step, and lets the user import a font file from the system document picker. The
 * shared list `languages` drives both adapters, so tab index and page index always refer to the
 * same entry, and `currentPosition` is the single selection that both the tab clicks and the page
 * swipes update. Imported fonts are copied to the local font folder, checked, saved and announced
 * on two event buses. The activity then finishes with the font's path as its result.
 */
package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.view.recycler.CenterLayoutManager;

import app.download.DownloadUrls;
import app.bus.EventDispatcher;
import app.util.FontManager;
import app.font.FontRepository;
import app.decoration.SpacingDecoration;
import app.model2.FontDownloadEvent;
import fontpage.FontListPage;
import fonts.FontNameReader;
import fonts.FontValidator;
import app.media.UriUtils;
import fontstore.FontStoreSetup;
import app.util.EventBus;
import page.BasePage;
import storage.FileCopier;
import app.theme.ThemeManager;
import app.thread2.ThreadPools;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FileUtils;
import com.lb.library.StatusBarUtils;
import app.util2.ToastUtils;
import app.util2.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import net.calrorex.notes.activity.base.BaseActivity;

import note.notepad.todo.notebook.R;

public class FontStoreActivity extends BaseActivity {
    /**
     * Result extra key; `finishWithFont` stores the chosen font's path under it, not a display
     * name.
     */
    public static String EXTRA_FONT_NAME = "font_name";
    private ViewPager viewPager;
    private FontPagerAdapter fontPagerAdapter;
    private RecyclerView languageRecycler;
    private CenterLayoutManager layoutManager;
    private LanguageAdapter languageAdapter;
    /**
     * Index of the selected tab and page, shared by the page listener and the tab view holders;
     * starts at 0 to match the pager's first page.
     */
    private int currentPosition;
    private ActivityResultLauncher<String[]> fontPickerLauncher;
    /**
     * Display names built by `buildLanguageList`; both adapters return its size as their count, so
     * null gives zero tabs and zero pages.
     */
    private List<String> languages;

    /**
     * Returns the map's values, not its keys, so callers get display names. The map always ends
     * with the same 12 keys because every code is put unconditionally below. Only their order
     * changes, since re-putting a key in a LinkedHashMap keeps its first position.
     */
    private List<String> buildLanguageList() {
        List<String> languages = new ArrayList<>();
        languages.add("en");
        languages.add("ru");
        languages.add("hi");
        languages.add("ko");
        languages.add("fa");
        languages.add("ar");
        languages.add("ja");
        languages.add("fr");
        languages.add("es");
        languages.add("pt");
        languages.add("zh");
        languages.add("zh_TW");

        // 获取当前手机系统语言
        String phoneLang = Locale.getDefault().toString();
        // Keeps the two-letter language part, e.g. "ja_JP" becomes "ja", while `phoneLang` keeps
        // the region for the Chinese check.
        String locateLang = phoneLang.substring(0, 2);
        LinkedHashMap<String, String> languageMap = new LinkedHashMap<>();
        languageMap.put("en", "English");
        // English is inserted first unconditionally, so this branch only decides which entry, if
        // any, goes second. Example: a "ja_JP" locale gives the order en, ja, ru, hi, ko, fa, ar,
        // fr, es, pt, zh, zh_TW, while "de_DE" is not in the list and leaves the default order.
        if (!locateLang.equals(languages.get(0))) {
            // 设置中文语言，简体、繁體
            if (locateLang.equals("zh")) {
                // Only these two regions select the zh_TW key; any other "zh" locale, such as
                // "zh_CN", moves the "zh" key up instead.
                if (phoneLang.equals("zh_TW") || phoneLang.equals("zh_HK")) {
                    languageMap.put("zh_TW", "\u7e41\u4f53\u4e2d\u6587");
                } else {
                    languageMap.put("zh", "\u7b80\u4f53\u4e2d\u6587");
                }
            } else if (languages.contains(locateLang)) {
                // 先占位，使手机语言排在英语之后，名称在下面填入
                languageMap.put(locateLang, "");
            }
        }
        // These puts overwrite any placeholder with its real name without moving it, and they
        // append every key not yet present.
        languageMap.put("ru", "\u0420\u0443\u0441\u0441\u043a\u0438\u0439");
        languageMap.put("hi", "\u0939\u093f\u0928\u094d\u0926\u0940");
        languageMap.put("ko", "\ud55c\uad6d\uc5b4");
        languageMap.put("fa", "\u0641\u0627\u0631\u0633\u06cc");
        languageMap.put("ar", "\u0644\u063a\u0629 \u0639\u0631\u0628\u064a\u0629");
        languageMap.put("ja", "\u65e5\u672c\u8a9e");
        languageMap.put("fr", "Fran\u00e7ais");
        languageMap.put("es", "Espa\u00f1ol");
        languageMap.put("pt", "Portugu\u00eas");
        languageMap.put("zh", "\u7b80\u4f53\u4e2d\u6587");
        languageMap.put("zh_TW", "\u7e41\u4f53\u4e2d\u6587");

        List<String> languageList = new ArrayList<>();
        for (String s : languageMap.keySet()) {
            languageList.add(languageMap.get(s));
        }

        return languageList;
    }

    /**
     * The result comes back to `activity`'s onActivityResult with the given request code.
     */
    public static void start(BaseActivity activity, int code) {
        activity.startActivityForResult(new Intent(activity, FontStoreActivity.class), code);
    }

    /**
     * With a fragment the result is delivered to that fragment instead of the activity; a null
     * fragment falls back to `start`'s behaviour.
     */
    public static void startWithFragment(BaseActivity activity, Fragment fragment, int code) {
        Intent intent = new Intent(activity, FontStoreActivity.class);
        if (fragment != null) {
            fragment.startActivityForResult(intent, code);
        } else {
            activity.startActivityForResult(intent, code);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_font_store;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        StatusBarUtils.fitStatusBarSpace(findViewById(R.id.status_bar_space));

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setTitle(R.string.p_text);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 初始化字体选择器
        fontPickerLauncher = registerForActivityResult(new ActivityResultContracts.OpenDocument(), new ActivityResultCallback<Uri>() {
            @Override
            public void onActivityResult(Uri uri) {
                if (uri != null) {
                    // Copying and parsing the font run on the IO pool; only the final result is
                    // posted back to the UI thread.
                    ThreadPools.getIoExecutor().execute(() -> {
                        // The display name is reduced to its last path segment, and empty, "." or
                        // ".." are refused, so the copy target always stays directly inside the
                        // local font folder.
                        String filePath = toPlainFileName(UriUtils.getFileName(FontStoreActivity.this, uri));
                        if (filePath == null || filePath.isEmpty() || filePath.equals(".") || filePath.equals("..")) {
                            ToastUtils.showToast(FontStoreActivity.this, R.string.p_load_error);
                            return;
                        }
                        String localFontPath = DownloadUrls.localFontUrl + filePath;
                        Intent intent = new Intent();
                        // This intent only carries the source Uri to `FileCopier`; it is never
                        // started.
                        intent.setDataAndType(uri, "font/*");
                        FileCopier.Options options = new FileCopier.Options();
                        options.setMode(1);
                        options.setOutputPath(localFontPath);
                        if (FileCopier.copy(FontStoreActivity.this, intent, options).isSuccess()) {
                            // A copied file that fails validation is deleted so that no unusable
                            // file remains in the font folder.
                            if (!FontValidator.isValid(localFontPath)) {
                                FileUtils.delete(new File(localFontPath));
                                ToastUtils.showToast(FontStoreActivity.this, R.string.p_load_error);
                            } else {
                                FontEntity fontEntity = new FontEntity();
                                fontEntity.setPath(localFontPath);
                                fontEntity.setSource("Local");
                                fontEntity.setName(FontNameReader.read(localFontPath, false));
                                // A negative timestamp gives each later import a smaller value
                                // than earlier ones.
                                fontEntity.setSortOrder(-System.currentTimeMillis());
                                FontRepository.getInstance().save(fontEntity);
                                // Both buses get a separate event so that listeners on either one
                                // can reload their font lists.
                                EventBus.getInstance().post(new FontDownloadEvent());
                                EventDispatcher.getInstance().post(new FontDownloadEvent());

                                // `finishWithFont` calls setResult and finish, so it is moved to
                                // the UI thread.
                                runOnUiThread(() -> finishWithFont(fontEntity));
                            }
                        } else {
                            ToastUtils.showToast(FontStoreActivity.this, R.string.p_load_error);
                        }
                    });
                }
            }
        });

        ImageView addFontButton = rootView.findViewById(R.id.add_font_type);
        addFontButton.setOnClickListener(v -> openFontPicker());
        ViewUtils.setBackground(addFontButton, DrawableUtils.createPressedDrawable(ThemeManager.getInstance().getCurrentTheme().getAccentColor(), 0x33000000));

        languages = buildLanguageList();

        // 8dp spacing, converted to pixels, is used both as the gap and as the two edge paddings
        // of the tab strip.
        int spacing = DensityUtils.dp2px(this, 8.0F);
        languageRecycler = rootView.findViewById(R.id.rv_language_type);
        languageRecycler.addItemDecoration(new SpacingDecoration(spacing, true, false, spacing, spacing));
        layoutManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        languageRecycler.setLayoutManager(layoutManager);
        languageRecycler.setAdapter(languageAdapter = new LanguageAdapter(this));
        viewPager = rootView.findViewById(R.id.viewPager);
        viewPager.setAdapter(fontPagerAdapter = new FontPagerAdapter(this));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The guard stops a second refresh when a tab click already set `currentPosition`
                // before calling setCurrentItem, which fires this callback with the same index.
                if (currentPosition != position) {
                    currentPosition = position;
                    languageAdapter.refreshCheckState();
                    // Scrolls the tab strip so that the tab for the swiped-to page comes into
                    // view.
                    layoutManager.smoothScrollToPosition(languageRecycler, new RecyclerView.State(), position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        FontStoreSetup.init();
    }

    /**
     * Example: "dir/sub/font.ttf" gives "font.ttf"; null is passed through for the caller's
     * empty-name check.
     */
    private static String toPlainFileName(String fileName) {
        if (fileName == null) {
            return null;
        }
        return new File(fileName).getName();
    }

    /**
     * Filters by the generic font type only when the platform MIME map knows the "ttf" extension;
     * otherwise every file type is offered and validation happens after the copy.
     */
    public void openFontPicker() {
        // 打开系统字体选择器
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String mimeType = mimeTypeMap.getMimeTypeFromExtension("ttf");

        if (mimeType == null) {
            fontPickerLauncher.launch(new String[]{"*/*"});
        } else {
            fontPickerLauncher.launch(new String[]{"font/*"});
        }
    }

    /**
     * The result holds the path from `FontManager`, not the entity itself, so callers get only a
     * string.
     */
    public void finishWithFont(FontEntity fontEntity) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_FONT_NAME, FontManager.getFontPath(fontEntity));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * An inner class that reads the activity's `languages` and `currentPosition` directly, so a
     * click here changes the same state the pager listener uses.
     */
    private class TypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView typeText;

        public TypeViewHolder(View itemView) {
            super(itemView);
            typeText = itemView.findViewById(R.id.tv_type);
            itemView.setOnClickListener(this);
        }

        public void bindText(int position) {
            typeText.setText(languages.get(position));
            updateSelected(position);
        }

        @Override
        public void onClick(View v) {
            // Tapping the already selected tab does nothing, because of the check below.
            int position = getAdapterPosition();
            if (currentPosition != position) {
                currentPosition = position;
                // The jump is not animated. The resulting onPageSelected call sees an equal
                // `currentPosition` and skips its own refresh.
                viewPager.setCurrentItem(currentPosition, false);
                languageAdapter.refreshCheckState();
                layoutManager.smoothScrollToPosition(languageRecycler, new RecyclerView.State(), position);
            }
        }

        /**
         * Called both from a full bind and from the "check" payload bind, so the selection state
         * stays current without resetting the text.
         */
        public void updateSelected(int position) {
            typeText.setSelected(currentPosition == position);
        }
    }

    /**
     * Builds one page per entry in `languages`, passing that entry's display name to the page.
     */
    private class FontPagerAdapter extends PagerAdapter {
        private BaseActivity activity;

        public FontPagerAdapter(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return languages == null ? 0 : languages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // `attach` adds the page's view to the container, and the page object itself is
            // returned as the key that isViewFromObject later matches.
            FontListPage fontPage = new FontListPage(activity, languages.get(position));
            fontPage.attach(container);
            return fontPage;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // Matches the pager's child view to its page by comparing it with the page's content
            // view.
            return view == ((BasePage) o).getContentView();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            ((BasePage) object).destroy();
        }
    }

    /**
     * Tab strip adapter; its count equals the pager's count, so position n of each refers to the
     * same language.
     */
    public class LanguageAdapter extends RecyclerView.Adapter<TypeViewHolder> {
        private BaseActivity activity;

        public LanguageAdapter(BaseActivity activity) {
            this.activity = activity;
        }

        private void refreshCheckState() {
            // Sends the "check" payload to every item so that only the selected state is
            // re-applied, not the whole row.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @NonNull
        @Override
        public TypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TypeViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_rv_type, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull TypeViewHolder holder, int position) {
            holder.bindText(position);
        }

        @Override
        public void onBindViewHolder(@NonNull TypeViewHolder holder, int position, @NonNull List<Object> payloads) {
            // An empty payload list means a full bind, and the super call forwards it to the
            // two-argument onBindViewHolder; any payload just updates selection.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateSelected(position);
            }
        }

        @Override
        public int getItemCount() {
            // Same count rule as the pager adapter, keeping tabs and pages the same length.
            return languages == null ? 0 : languages.size();
        }
    }

}
