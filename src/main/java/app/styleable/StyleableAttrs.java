/*
 * Aliases for the R.styleable arrays of the editor's custom views, each under the name its view
 * reads. Only arrays are exposed here and no index constants.
 */
package app.styleable;

import note.notepad.todo.notebook.R;

/**
 * The attribute arrays that custom views read in their constructors, by the names the views use.
 */
public class StyleableAttrs {
    /**
     * The field names drop the Editor prefix that the R entries carry, and some use other names
     * entirely, so a rename must be made in every view that reads the field.
     */
    public static final int[] audioSeekBarAttrs = R.styleable.EditorAudioSeekBar;
    /**
     * attrIds164 is the square card view's array.
     */
    public static final int[] attrIds164 = R.styleable.EditorSquareCardView;
    public static final int[] dialogButtonAttrs = R.styleable.EditorDialogButtonLayout;
    public static final int[] BrushSupplierItemView = R.styleable.EditorBrushSupplierItemView;
    public static final int[] AudioWaveDecorationView = R.styleable.EditorAudioWaveDecorationView;
    public static final int[] RoundAngleImageView = R.styleable.EditorRoundAngleImageView;
    public static final int[] RecordWaveView = R.styleable.EditorRecordWaveView;
    public static final int[] BrushSettingChildLayout = R.styleable.EditorBrushSettingChildLayout;
    public static final int[] customViewPager = R.styleable.EditorCustomViewPager;
    public static final int[] AspectRatioFrameLayout = R.styleable.EditorAspectRatioFrameLayout;
    public static final int[] ViewPagerIndicator = R.styleable.EditorViewPagerIndicator;
}
