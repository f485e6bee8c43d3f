/*
 * Gathers attribute arrays and index constants used when a custom view reads its declared
 * attributes. Most fields re-export values from the app's generated R.styleable class. By
 * Android's naming convention, an array such as CustomSeekBar lists attribute ids, and each
 * CustomSeekBar_name constant is that attribute's position in the array, which TypedArray getters
 * take as their index. A separate literal array and six literal index constants sit alongside the
 * generated values.
 */
package app.ids;

public final class StyleableIds {
    /**
     * Six consecutive index constants, 8 through 13. attributeIds below has 23 entries, so each of
     * them falls inside it.
     */
    public static final int attrIndexB = 8;
    public static final int attrIndexC = 9;
    public static final int attrIndexD = 10;
    public static final int attrIndexE = 11;
    public static final int attrIndexF = 12;
    public static final int attrIndexG = 13;
    /**
     * A TypedArray obtained from an attribute array is read by position, so reordering these
     * entries would change what each position returns.
     */
    public static final int[] attributeIds = {16842766, 2130968677, 2130968678, 2130968703, 2130969018, 2130969031, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969129, 2130969139, 2130969386, 2130969527, 2130969562, 2130969635, 2130969638, 2130969650, 2130969883};

    /** StickerView: 0 border alpha, 1 border colour, 2 bring to front on touch, 3 show border, 4 show icons. */
    public static final int[] StickerView = note.notepad.todo.notebook.R.styleable.StickerView;

    /**
     * Each CUSTOM_SEEKBAR index below only has meaning against this array. Using it with
     * FILTER_SEEKBAR_ATTRS could read a different attribute, because each styleable array orders
     * its own entries.
     */
    public static final int[] CUSTOM_SEEKBAR_ATTRS = note.notepad.todo.notebook.R.styleable.CustomSeekBar;
    public static final int CUSTOM_SEEKBAR_DOUBLE_ORIENTATION = note.notepad.todo.notebook.R.styleable.CustomSeekBar_seekDoubleOrientation;
    public static final int CUSTOM_SEEKBAR_MAX = note.notepad.todo.notebook.R.styleable.CustomSeekBar_seekMax;
    public static final int CUSTOM_SEEKBAR_PROGRESS = note.notepad.todo.notebook.R.styleable.CustomSeekBar_seekProgress;
    public static final int CUSTOM_SEEKBAR_TRACK_HEIGHT = note.notepad.todo.notebook.R.styleable.CustomSeekBar_seekTrackHeight;
    public static final int CUSTOM_SEEKBAR_CORNER_RADIUS = note.notepad.todo.notebook.R.styleable.CustomSeekBar_seekCornerRadius;
    public static final int CUSTOM_SEEKBAR_THUMB_RADIUS = note.notepad.todo.notebook.R.styleable.CustomSeekBar_seekThumbRadius;
    public static final int CUSTOM_SEEKBAR_BACKGROUND_COLOR = note.notepad.todo.notebook.R.styleable.CustomSeekBar_seekBackgroundColor;
    public static final int CUSTOM_SEEKBAR_PROGRESS_COLOR = note.notepad.todo.notebook.R.styleable.CustomSeekBar_seekProgressColor;
    public static final int CUSTOM_SEEKBAR_THUMB_COLOR = note.notepad.todo.notebook.R.styleable.CustomSeekBar_seekThumbColor;
    /**
     * Only the CustomSeekBar group exposes a show-ticks index; the FilterSeekBar group below has
     * none.
     */
    public static final int CUSTOM_SEEKBAR_SHOW_TICKS = note.notepad.todo.notebook.R.styleable.CustomSeekBar_seekShowTicks;
    public static final int CUSTOM_SEEKBAR_SHOW_LABEL = note.notepad.todo.notebook.R.styleable.CustomSeekBar_seekShowLabel;
    public static final int CUSTOM_SEEKBAR_LABEL_BUBBLE = note.notepad.todo.notebook.R.styleable.CustomSeekBar_seekLabelBubble;
    public static final int CUSTOM_SEEKBAR_BUBBLE_COLOR = note.notepad.todo.notebook.R.styleable.CustomSeekBar_seekBubbleColor;
    public static final int CUSTOM_SEEKBAR_LABEL_TEXT_COLOR = note.notepad.todo.notebook.R.styleable.CustomSeekBar_seekLabelTextColor;
    public static final int CUSTOM_SEEKBAR_LABEL_OFFSET = note.notepad.todo.notebook.R.styleable.CustomSeekBar_seekLabelOffset;

    /**
     * FilterSeekBar repeats the seek attribute names, but it has its own array and its own
     * generated positions. Pair each FILTER_SEEKBAR index only with this array.
     */
    public static final int[] FILTER_SEEKBAR_ATTRS = note.notepad.todo.notebook.R.styleable.FilterSeekBar;
    public static final int FILTER_SEEKBAR_DOUBLE_ORIENTATION = note.notepad.todo.notebook.R.styleable.FilterSeekBar_seekDoubleOrientation;
    public static final int FILTER_SEEKBAR_MAX = note.notepad.todo.notebook.R.styleable.FilterSeekBar_seekMax;
    public static final int FILTER_SEEKBAR_PROGRESS = note.notepad.todo.notebook.R.styleable.FilterSeekBar_seekProgress;
    public static final int FILTER_SEEKBAR_TRACK_HEIGHT = note.notepad.todo.notebook.R.styleable.FilterSeekBar_seekTrackHeight;
    public static final int FILTER_SEEKBAR_CORNER_RADIUS = note.notepad.todo.notebook.R.styleable.FilterSeekBar_seekCornerRadius;
    public static final int FILTER_SEEKBAR_THUMB_RADIUS = note.notepad.todo.notebook.R.styleable.FilterSeekBar_seekThumbRadius;
    public static final int FILTER_SEEKBAR_BACKGROUND_COLOR = note.notepad.todo.notebook.R.styleable.FilterSeekBar_seekBackgroundColor;
    public static final int FILTER_SEEKBAR_PROGRESS_COLOR = note.notepad.todo.notebook.R.styleable.FilterSeekBar_seekProgressColor;
    public static final int FILTER_SEEKBAR_THUMB_COLOR = note.notepad.todo.notebook.R.styleable.FilterSeekBar_seekThumbColor;
    public static final int FILTER_SEEKBAR_SHOW_LABEL = note.notepad.todo.notebook.R.styleable.FilterSeekBar_seekShowLabel;
    public static final int FILTER_SEEKBAR_LABEL_BUBBLE = note.notepad.todo.notebook.R.styleable.FilterSeekBar_seekLabelBubble;
    public static final int FILTER_SEEKBAR_BUBBLE_COLOR = note.notepad.todo.notebook.R.styleable.FilterSeekBar_seekBubbleColor;
    public static final int FILTER_SEEKBAR_LABEL_TEXT_COLOR = note.notepad.todo.notebook.R.styleable.FilterSeekBar_seekLabelTextColor;
    public static final int FILTER_SEEKBAR_LABEL_OFFSET = note.notepad.todo.notebook.R.styleable.FilterSeekBar_seekLabelOffset;
}
