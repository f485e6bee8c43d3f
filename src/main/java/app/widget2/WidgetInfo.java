package app.widget2;

/**
 * One entry of the widget list: its provider, title and preview image.
 */
public class WidgetInfo {
    private final Class<?> providerClass;
    private final int titleRes;
    private final int previewRes;

    public WidgetInfo(Class<?> providerClass, int titleRes, int previewRes) {
        this.providerClass = providerClass;
        this.titleRes = titleRes;
        this.previewRes = previewRes;
    }

    public Class<?> getProviderClass() {
        return providerClass;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getPreviewRes() {
        return previewRes;
    }
}
