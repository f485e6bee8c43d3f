package loader;

import config.ConfigEntry;

/**
 * One config request: the config and the version file beside it, the policy that reads the
 * version, and the callback. The tag names it for TaskManager.cancel.
 */
public class RequestBuilder2<T> {
    final String tag;
    final BaseConfigLoader<T> configLoader;
    final BaseConfigLoader<ConfigEntry> versionLoader;
    final ConfigPolicy<ConfigEntry> limitCache;
    final ApiCallback<T> callback;

    private RequestBuilder2(Builder<T> builder) {
        tag = builder.tag;
        configLoader = builder.configLoader;
        versionLoader = builder.versionLoader;
        limitCache = builder.limitCache;
        callback = builder.callback;
    }

    public String getTag() {
        return tag;
    }

    public static class Builder<T> {
        private String tag;
        private BaseConfigLoader<T> configLoader;
        private BaseConfigLoader<ConfigEntry> versionLoader;
        private ConfigPolicy<ConfigEntry> limitCache;
        private ApiCallback<T> callback;

        public Builder<T> tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder<T> configLoader(BaseConfigLoader<T> configLoader) {
            this.configLoader = configLoader;
            return this;
        }

        public Builder<T> versionLoader(BaseConfigLoader<ConfigEntry> versionLoader) {
            this.versionLoader = versionLoader;
            return this;
        }

        public Builder<T> limitCache(ConfigPolicy<ConfigEntry> limitCache) {
            this.limitCache = limitCache;
            return this;
        }

        public Builder<T> callback(ApiCallback<T> callback) {
            this.callback = callback;
            return this;
        }

        public RequestBuilder2<T> build() {
            return new RequestBuilder2<>(this);
        }
    }
}
