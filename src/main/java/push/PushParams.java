package push;

import android.app.Activity;

import setup.PushSetup;

/**
 * What the app hands the push module: its icons, the activity a notification opens, the bundled
 * config asset and the URL of the remote config.
 */
public class PushParams {
    private final int largeIcon;
    private final int smallIcon;
    private final Class<? extends Activity> launchActivity;
    private final String assetFile;
    private final String configUrl;

    private PushParams(Builder builder) {
        this.largeIcon = builder.icon;
        this.smallIcon = builder.smallIcon;
        this.launchActivity = builder.launchActivity;
        this.assetFile = builder.assetFile;
        this.configUrl = PushSetup.resolveUrl(builder.configUrl);
    }

    public int getLargeIcon() {
        return largeIcon;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public Class<? extends Activity> getLaunchActivity() {
        return launchActivity;
    }

    public String getAssetFile() {
        return assetFile;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public static class Builder {
        private int icon;
        private int smallIcon;
        private Class<? extends Activity> launchActivity;
        private String assetFile;
        private String configUrl;

        public Builder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public Builder setSmallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        public Builder setLaunchActivity(Class<? extends Activity> launchActivity) {
            this.launchActivity = launchActivity;
            return this;
        }

        public Builder setAssetFile(String assetFile) {
            this.assetFile = assetFile;
            return this;
        }

        public Builder setConfigUrl(String configUrl) {
            this.configUrl = configUrl;
            return this;
        }

        public PushParams build() {
            return new PushParams(this);
        }
    }
}
