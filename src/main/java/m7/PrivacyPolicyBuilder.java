package m7;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.util.Locale;

/**
 * What PrivacyPolicyActivity shows: a page from the web or from the assets, with its bar colours.
 * The Chinese page is taken when the device language is Chinese and one is set.
 */
public class PrivacyPolicyBuilder {
    private String title;
    private String url;
    private String chineseUrl;
    private String assetFile;
    private String chineseAssetFile;
    private int toolbarColor = 0xFFFFFFFF;
    private int toolbarTitleColor = 0xFF000000;
    private int pageColor = 0xFFFFFFFF;
    private boolean darkMode;

    public PrivacyPolicyBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public PrivacyPolicyBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public PrivacyPolicyBuilder setChineseUrl(String chineseUrl) {
        this.chineseUrl = chineseUrl;
        return this;
    }

    public PrivacyPolicyBuilder setAssetFile(String assetFile) {
        this.assetFile = assetFile;
        return this;
    }

    public PrivacyPolicyBuilder setChineseAssetFile(String chineseAssetFile) {
        this.chineseAssetFile = chineseAssetFile;
        return this;
    }

    /**
     * Only a plain colour drawable carries over to the page's bar.
     */
    public PrivacyPolicyBuilder setToolbarDrawable(Drawable drawable) {
        if (drawable instanceof ColorDrawable) {
            this.toolbarColor = ((ColorDrawable) drawable).getColor();
        }
        return this;
    }

    public PrivacyPolicyBuilder setToolbarTitleColor(int color) {
        this.toolbarTitleColor = color;
        return this;
    }

    public PrivacyPolicyBuilder setPageColor(int color) {
        this.pageColor = color;
        return this;
    }

    public PrivacyPolicyBuilder setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
        return this;
    }

    public String getPageUrl() {
        boolean chinese = "zh".equals(Locale.getDefault().getLanguage());
        if (assetFile != null) {
            String file = chinese && chineseAssetFile != null ? chineseAssetFile : assetFile;
            return "file:///android_asset/" + file;
        }
        return chinese && chineseUrl != null ? chineseUrl : url;
    }

    public Intent toIntent(Context context, Class<?> activityClass) {
        return new Intent(context, activityClass)
                .putExtra("title", title)
                .putExtra("url", getPageUrl())
                .putExtra("toolbarColor", toolbarColor)
                .putExtra("toolbarTitleColor", toolbarTitleColor)
                .putExtra("pageColor", pageColor)
                .putExtra("darkMode", darkMode);
    }
}
