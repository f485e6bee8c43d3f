package app.ids;

public final class StyleableIds {
    public static final int attrIndexB = 8;
    public static final int attrIndexC = 9;
    public static final int attrIndexD = 10;
    public static final int attrIndexE = 11;
    public static final int attrIndexF = 12;
    public static final int attrIndexG = 13;
    /**
     * Order matters here: 23 entries at positions 0 to 22, so the attrIndex values 8 to 13 all
     * fall inside this array.
     */
    public static final int[] attributeIds = {16842766, 2130968677, 2130968678, 2130968703, 2130969018, 2130969031, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969129, 2130969139, 2130969386, 2130969527, 2130969562, 2130969635, 2130969638, 2130969650, 2130969883};

    /** StickerView: 0 border alpha, 1 border colour, 2 bring to front on touch, 3 show border, 4 show icons. */
    public static final int[] StickerView = note.notepad.todo.notebook.R.styleable.StickerView;
}
