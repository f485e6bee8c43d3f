package app.adrequest;

import app.skin.Style;

/**
 * Settings of a NativeAdLoader request: the skin its dialog is drawn with.
 */
public class NativeAdRequestBuilder {
    private Style skin;

    public NativeAdRequestBuilder setSkin(Style skin) {
        this.skin = skin;
        return this;
    }

    public Style getSkin() {
        return skin;
    }
}
