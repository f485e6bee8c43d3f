/*
 * Per-side switches for navigation-bar padding. The implementer decides what each flag changes.
 */
package app.insets;

/**
 * 導覽列 Padding 控制介面
 */
public interface NavigationBarPadding {
    void setAllowNavigationBarPaddingLeft(boolean allow);
    void setAllowNavigationBarPaddingRight(boolean allow);
    void setAllowNavigationBarPaddingBottom(boolean allow);
}
