/*
 * Contract for components that accept a navigation bar color as an int.
 */
package app.ui.insets;

public interface NavigationBarColorSetter {

    void setNavigationBarColor(int color);
}
