package view.insets;

/**
 * A container that pads itself for the status bar and the navigation bar; InsetsDecorator paints
 * the padded edges it enables.
 */
public interface TranslucentBarHost {

    boolean isStatusBarPadding();

    boolean isNavigationBarPadding();
}
