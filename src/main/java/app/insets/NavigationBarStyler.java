package app.insets;

/**
 * 導覽列樣式控制介面
 */
public interface NavigationBarStyler {
    /**
     * Single-method contract that an implementer fulfils to colour the navigation bar.
     */
    void setNavigationBarColor(int color);
}
