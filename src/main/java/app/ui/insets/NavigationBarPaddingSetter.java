/*
 * Contract for turning navigation bar padding on or off separately for the bottom, left and right
 * edges.
 */
package app.ui.insets;

public interface NavigationBarPaddingSetter {
    void setAllowNavigationBarPaddingBottom(boolean allow);

    void setAllowNavigationBarPaddingLeft(boolean allow);

    void setAllowNavigationBarPaddingRight(boolean allow);
}
