/*
 * Re-exports, under the same names, the styleable arrays and attribute indexes generated in R for
 * the translucent-bar frame, linear and constraint layouts, the square view and the title layout.
 * A view passes an array to obtainStyledAttributes and reads the returned TypedArray at the index
 * constants that follow it.
 */
package app.resid;

import note.notepad.todo.notebook.R;

/**
 * The styleable attribute arrays and indexes of the app's custom views.
 */
public final class StyleableResIds {
    /**
     * Each array goes with the index constants that follow it; an index is only valid in a
     * TypedArray obtained with its own array.
     */
    public static final int[] TranslucentBarFrameLayout = R.styleable.TranslucentBarFrameLayout;
    public static final int TranslucentBarFrameLayout_allowStatusBarPadding = R.styleable.TranslucentBarFrameLayout_allowStatusBarPadding;
    public static final int TranslucentBarFrameLayout_allowNavigationBarPadding = R.styleable.TranslucentBarFrameLayout_allowNavigationBarPadding;
    public static final int TranslucentBarFrameLayout_consumeSystemWindowInsets = R.styleable.TranslucentBarFrameLayout_consumeSystemWindowInsets;
    /**
     * The linear layout has the same three attributes as the frame layout, but these indexes
     * belong to its own array and must not be mixed with the frame layout's.
     */
    public static final int[] TranslucentBarLinearLayout = R.styleable.TranslucentBarLinearLayout;
    public static final int TranslucentBarLinearLayout_allowStatusBarPadding = R.styleable.TranslucentBarLinearLayout_allowStatusBarPadding;
    public static final int TranslucentBarLinearLayout_allowNavigationBarPadding = R.styleable.TranslucentBarLinearLayout_allowNavigationBarPadding;
    public static final int TranslucentBarLinearLayout_consumeSystemWindowInsets = R.styleable.TranslucentBarLinearLayout_consumeSystemWindowInsets;
    /**
     * The constraint layout repeats the same three attributes, again with indexes that apply only
     * to its own array.
     */
    public static final int[] TranslucentBarConstraintLayout = R.styleable.TranslucentBarConstraintLayout;
    public static final int TranslucentBarConstraintLayout_allowStatusBarPadding = R.styleable.TranslucentBarConstraintLayout_allowStatusBarPadding;
    public static final int TranslucentBarConstraintLayout_allowNavigationBarPadding = R.styleable.TranslucentBarConstraintLayout_allowNavigationBarPadding;
    public static final int TranslucentBarConstraintLayout_consumeSystemWindowInsets = R.styleable.TranslucentBarConstraintLayout_consumeSystemWindowInsets;
    /**
     * The square view has two attributes, a measure type and a measure scale.
     */
    public static final int[] SquareView = R.styleable.SquareView;
    public static final int SquareView_measureType = R.styleable.SquareView_measureType;
    public static final int SquareView_measureScale = R.styleable.SquareView_measureScale;
    /**
     * The title layout's attributes cover the title text and the left and right icons; each icon
     * has colour, padding and visibility indexes, and the title has colour, size and visibility
     * ones.
     */
    public static final int[] TitleLayout = R.styleable.TitleLayout;
    public static final int TitleLayout_title = R.styleable.TitleLayout_title;
    public static final int TitleLayout_titleColor = R.styleable.TitleLayout_titleColor;
    public static final int TitleLayout_titleSize = R.styleable.TitleLayout_titleSize;
    public static final int TitleLayout_titleVisible = R.styleable.TitleLayout_titleVisible;
    public static final int TitleLayout_leftIcon = R.styleable.TitleLayout_leftIcon;
    public static final int TitleLayout_leftIconColor = R.styleable.TitleLayout_leftIconColor;
    public static final int TitleLayout_leftIconPadding = R.styleable.TitleLayout_leftIconPadding;
    public static final int TitleLayout_leftIconVisible = R.styleable.TitleLayout_leftIconVisible;
    public static final int TitleLayout_rightIcon = R.styleable.TitleLayout_rightIcon;
    public static final int TitleLayout_rightIconColor = R.styleable.TitleLayout_rightIconColor;
    public static final int TitleLayout_rightIconPadding = R.styleable.TitleLayout_rightIconPadding;
    public static final int TitleLayout_rightIconVisible = R.styleable.TitleLayout_rightIconVisible;
}
