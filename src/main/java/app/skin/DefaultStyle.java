package app.skin;

/**
 * The style used before a provider is installed: AbstractStyle's values as they are.
 */
class DefaultStyle extends AbstractStyle {
}
