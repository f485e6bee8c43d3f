/*
 * Pairs a Style with an optional TagApplier; SkinManager treats null as no fallback handler.
 */
package app.skin;

public interface StyleProvider {

    TagApplier getHandler();

    Style getStyle();
}
