/*
 * Supplies one DefaultStyle, built at construction, and no tag handler, so dispatch finds nothing
 * to fall back on.
 */
package app.skin;

class DefaultStyleProvider implements StyleProvider {

    private final Style defaultStyle;

    DefaultStyleProvider() {
        defaultStyle = new DefaultStyle();
    }

    @Override
    public TagApplier getHandler() {
        return null;
    }

    @Override
    public Style getStyle() {
        return defaultStyle;
    }
}
